package com.teldatec.game.game;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.tasks.Task;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;
import java.util.ArrayList;

public class PuzzleActivity extends GameActivity 	
{
	public RelativeLayout 		layout;		
	private String mLevel;
	private int nHintCount = 0;
	private int nAutoCount = 0;
	private int nSlowTimerCount = 0;
	private int nBonusCount = 0;	

	// A missing sound value counts as sound off
	private boolean 						IsSound() 			{ String strSound = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("sound", "true"); return strSound != null && strSound.contains("true"); 			}
	// A missing removeADS value counts as ads shown
	private boolean 						IsADS()				{ String strAds = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("removeADS", "false"); return strAds == null || strAds.contains("false"); 			}
	
	private ImageButton btnAppClassic = null; 
	private ImageButton btnAppBubble = null; 
	private ImageButton btnAppContest = null;		
	private ImageButton btnAppStar = null;
	private ImageButton btnAppAnimal = null;

	private AlertDialog 	mDialog = null;
	
	private final ArrayList<RainInfo> lstInfo = new ArrayList<>();
	
	/**
	 * True when any running entry in lstInfo reports the point inside its area. Null and stopped
	 * entries are skipped, so an empty list gives false.
	 */
	private boolean IsRainArea2(int x, int y)
	{
		for(int i = 0; i < lstInfo.size(); i++)
		{			
			RainInfo info = lstInfo.get(i);
			if(info != null)
			{			
				if(info .bRunning == true)
				{
					if(info .CheckArea2(x, y) == true)
					{								
						return true;
					}
				}
			}
		}
		
		return false;
	}	
	
	private void DrawFriend()
	{
		// nIndex grows only for buttons actually added, so the shown buttons pack into slots 0, 1,
		// 2… with no gaps, whichever apps are skipped.
		int nIndex = 0;
		if(MainApplication.IsAppID("classic") == false) { DrawClassicApp( nIndex++ ); }
		if(MainApplication.IsAppID("bubble") == false) 	{ DrawBubbleApp( nIndex++ ); }
		if(MainApplication.IsAppID("animal") == false) 	{ DrawAnimalApp( nIndex++ ); }
		if(MainApplication.IsAppID("star") == false) 	{ DrawStarApp( nIndex++ ); }
		if(MainApplication.IsAppID("contest") == false) { DrawContestApp( nIndex++ ); }
	}
	
	/**
	 * Uses the same IsAppID checks as DrawFriend, so it removes exactly the buttons that method
	 * can add. DrawFriend never checks for existing buttons, so this must run before drawing them
	 * again or duplicates pile up.
	 */
	private void RemoveFriend()
	{
		layout = findViewById(R.id.layout);

		// Nulling the field after removal makes a second call a no-op for that button.
		if(MainApplication.IsAppID("classic") == false) { if(btnAppClassic != null) { layout.removeView(btnAppClassic); btnAppClassic = null; } }
		if(MainApplication.IsAppID("bubble") == false) 	{ if(btnAppBubble != null) { layout.removeView(btnAppBubble); btnAppBubble = null; } }
		if(MainApplication.IsAppID("animal") == false) 	{ if(btnAppAnimal != null) { layout.removeView(btnAppAnimal); btnAppAnimal = null; } }
		if(MainApplication.IsAppID("star") == false) 	{ if(btnAppStar != null) { layout.removeView(btnAppStar); btnAppStar = null; } }
		if(MainApplication.IsAppID("contest") == false) { if(btnAppContest != null) { layout.removeView(btnAppContest); btnAppContest = null; } }
	}

	private void DrawClassicApp(int nIndex)
	{
		btnAppClassic = new ImageButton(this);
		btnAppClassic.setBackgroundColor(Color.TRANSPARENT);
		btnAppClassic.setContentDescription("AppLink1");
		layout = findViewById(R.id.layout);
		layout.addView(btnAppClassic);
		
		RelativeLayout.LayoutParams albumLayout = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
		// Each slot is 150 units wide, with a 24-unit gap before it. For nIndex 2: 2*150 + 3*24 =
		// 372 units from the left, before GetDisplayWidth converts them.
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		// Measured up from GetSystemHeight. Lifting by 150 sets the 150-high button flush with the
		// bottom. Lifting by 250 leaves a 100-unit strip below it, which happens only while ads
		// are shown and the app type is not 1.
		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150));
			else
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(250));
		}
		else { albumLayout.topMargin = (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150)); }

		btnAppClassic.setLayoutParams(albumLayout);
		
		btnAppClassic.setOnClickListener(v -> {
			// A null launch intent means the package is not installed, so a notice dialog asks
			// first. Otherwise the store page opens directly.
			if(getPackageManager().getLaunchIntentForPackage("com.teldatec.picturepuzzles") == null)	
				{ mDialog = createDialogClassic();	mDialog.show(); }
			else
			{
				MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawClassic");
				MorningApplication.OpenStore("com.teldatec.picturepuzzles");
			}				
		});
		
		// The logo is stretched into a transparent square the size of the button. If GetBitmap
		// returns null, the button stays an empty transparent image that can still be clicked.
		final Bitmap btnBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
		final Canvas btnCanvas = new Canvas(btnBitmap);
		btnCanvas.drawColor(Color.TRANSPARENT);
		
		final Paint btnPaint = new Paint();
		btnPaint.setStyle(Paint.Style.FILL);
		btnPaint.setAntiAlias(true);
		
		Bitmap bitmap = MainApplication.GetBitmap("logo_classic");
		if(bitmap != null)
		   btnCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0 , MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150)), null );
	
		btnAppClassic.setImageBitmap(btnBitmap);
	}

	private void DrawBubbleApp(int nIndex)
	{
		btnAppBubble = new ImageButton(this);
		btnAppBubble.setBackgroundColor(Color.TRANSPARENT);
		btnAppBubble.setContentDescription("AppLink3");
		layout = findViewById(R.id.layout);
		layout.addView(btnAppBubble);

		RelativeLayout.LayoutParams albumLayout = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
		// Same slot arithmetic as the classic button: nIndex*150 + (nIndex+1)*24 units.
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		// Same bottom placement rule as the classic button: 250 units up with ads and app type
		// other than 1, otherwise 150.
		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150));
			else
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(250));
		}
		else { albumLayout.topMargin = (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150)); }

		btnAppBubble.setLayoutParams(albumLayout);
		btnAppBubble.setOnClickListener(v -> {
			// Bubble's install check and store link use the same package name.
			if(getPackageManager().getLaunchIntentForPackage("com.teldatec.morningjigsawbubble") == null)	
				{ mDialog = createDialogBubble();	mDialog.show(); }
			else
			{
				MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawBubble");
				MorningApplication.OpenStore("com.teldatec.morningjigsawbubble");
			}				
		});
		
		final Bitmap btnBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
		final Canvas btnCanvas = new Canvas(btnBitmap);
		btnCanvas.drawColor(Color.TRANSPARENT);
		
		final Paint btnPaint = new Paint();
		btnPaint.setStyle(Paint.Style.FILL);
		btnPaint.setAntiAlias(true);
		
		Bitmap bitmap = MainApplication.GetBitmap("logo_bubble");
		if(bitmap != null)
		   btnCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0 , MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150)), null );
		btnAppBubble.setImageBitmap(btnBitmap);
	}
			
	private void DrawStarApp(int nIndex)
	{
		btnAppStar = new ImageButton(this);
		btnAppStar.setBackgroundColor(Color.TRANSPARENT);
		btnAppStar.setContentDescription("AppLink5");
		layout = findViewById(R.id.layout);
		layout.addView(btnAppStar);
		
		RelativeLayout.LayoutParams albumLayout = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
		// Same slot arithmetic and bottom placement as the other link buttons. Changing one
		// without the others misaligns the row.
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150));
			else
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(250));
		}
		else { albumLayout.topMargin = (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150)); }

		btnAppStar.setLayoutParams(albumLayout);
		
		btnAppStar.setOnClickListener(v -> {
			// The star button checks and opens the "morningjigsawkorean" package.
			if(getPackageManager().getLaunchIntentForPackage("com.teldatec.morningjigsawkorean") == null)	
				{ mDialog = createDialogStar();	mDialog.show(); }
			else
			{
				MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawStar");
				MorningApplication.OpenStore("com.teldatec.morningjigsawkorean");
			}				
		});
		
		final Bitmap btnBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
		final Canvas btnCanvas = new Canvas(btnBitmap);
		btnCanvas.drawColor(Color.TRANSPARENT);
		
		final Paint btnPaint = new Paint();
		btnPaint.setStyle(Paint.Style.FILL);
		btnPaint.setAntiAlias(true);
	
		Bitmap bitmap = MainApplication.GetBitmap("logo_star");
		if(bitmap != null)
		   btnCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0 , MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150)), null );
		
		btnAppStar.setImageBitmap(btnBitmap);
	}	
	
	private void DrawContestApp(int nIndex)
	{
		btnAppContest = new ImageButton(this);
		btnAppContest.setBackgroundColor(Color.TRANSPARENT);
		btnAppContest.setContentDescription("AppLink6");
		layout = findViewById(R.id.layout);
		layout.addView(btnAppContest);
		
		RelativeLayout.LayoutParams albumLayout = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
		// Same slot arithmetic and bottom placement as the other link buttons.
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150));
			else
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(250));
		}
		else { albumLayout.topMargin = (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150)); }

		btnAppContest.setLayoutParams(albumLayout);
		btnAppContest.setOnClickListener(v -> {
			// The contest button checks and opens the "morningjigsawlevel" package.
			if(getPackageManager().getLaunchIntentForPackage("com.teldatec.morningjigsawlevel") == null)	
				{ mDialog = createDialogContest();	mDialog.show(); }
			else
			{
				MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawContest");
				MorningApplication.OpenStore("com.teldatec.morningjigsawlevel");
			}
		});

		final Bitmap btnBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
		final Canvas btnCanvas = new Canvas(btnBitmap);
		btnCanvas.drawColor(Color.TRANSPARENT);
		
		final Paint btnPaint = new Paint();
		btnPaint.setStyle(Paint.Style.FILL);
		btnPaint.setAntiAlias(true);
	
		Bitmap bitmap = MainApplication.GetBitmap("logo_contest");
		if(bitmap != null)
	   		btnCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0 , MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150)), null );
		
		btnAppContest.setImageBitmap(btnBitmap);
	}	
	
	private void DrawAnimalApp(int nIndex)
	{
		btnAppAnimal = new ImageButton(this);
		btnAppAnimal.setBackgroundColor(Color.TRANSPARENT);
		btnAppAnimal.setContentDescription("AppLink6");
		layout = findViewById(R.id.layout);
		layout.addView(btnAppAnimal);
		
		RelativeLayout.LayoutParams albumLayout = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
		// Same slot arithmetic and bottom placement as the other link buttons.
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150));
			else
				albumLayout.topMargin	= (int)(nSystemHeight- MorningApplication.GetDisplayHeight(250));
		}
		else { albumLayout.topMargin = (int)(nSystemHeight- MorningApplication.GetDisplayHeight(150)); }

		btnAppAnimal.setLayoutParams(albumLayout);
		btnAppAnimal.setOnClickListener(v -> {
			// The animal button checks and opens the "morningjigsawearth" package.
			if(getPackageManager().getLaunchIntentForPackage("com.teldatec.morningjigsawearth") == null)	
				{ mDialog = createDialogAnimal();	mDialog.show(); }
			else
			{
				MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawAnimal");
				MorningApplication.OpenStore("com.teldatec.morningjigsawearth");
			}
		});

		final Bitmap btnBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
		final Canvas btnCanvas = new Canvas(btnBitmap);
		btnCanvas.drawColor(Color.TRANSPARENT);
		
		final Paint btnPaint = new Paint();
		btnPaint.setStyle(Paint.Style.FILL);
		btnPaint.setAntiAlias(true);
	
		Bitmap bitmap = MainApplication.GetBitmap("logo_animal");
		if(bitmap != null)
	   		btnCanvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0 , MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150)), null );
		
		btnAppAnimal.setImageBitmap(btnBitmap);
	}
	
	/**
	 * Built fresh on each click when the classic app is not installed. "Yes" logs the event, then
	 * opens the store. Both buttons dismiss through mDialog, the field set just before show().
	 */
	private AlertDialog createDialogClassic() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setTitle(MainApplication.GetString("txtNotice"));
		builder.setMessage(MainApplication.GetString("txtNotInstall"));
		builder.setCancelable(true);
		builder.setIcon(MainApplication.GetDrawable("logo_classic"));
		builder.setPositiveButton(MainApplication.GetString("txtYes"),  (dialog, id) -> {
			MainApplication.WriteEvent("select_link", "link_type", "morningjigsawclassic");
			MorningApplication.OpenStore("com.teldatec.picturepuzzles"); 
    		// setDismiss tolerates a null or already-closed dialog.
    		setDismiss(mDialog);
		});				
		
		builder.setNegativeButton(MainApplication.GetString("txtNo"), 	(dialog, id) -> setDismiss(mDialog));
		return builder.create();
	}
	
	/**
	 * Same layout as the classic dialog; only the icon, event label and package differ.
	 */
	private AlertDialog createDialogBubble() 
	{ 
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	
		builder.setTitle(MainApplication.GetString("txtNotice")); 
		builder.setMessage(MainApplication.GetString("txtNotInstall")); 
		builder.setCancelable(true);
		builder.setIcon(MainApplication.GetDrawable("logo_bubble"));
		builder.setPositiveButton(MainApplication.GetString("txtYes"),  (dialog, id) -> {
			MainApplication.WriteEvent("select_link", "link_type", "morningjigsawbubble");
			MorningApplication.OpenStore("com.teldatec.morningjigsawbubble"); 
    		setDismiss(mDialog);
		});				
			
		builder.setNegativeButton(MainApplication.GetString("txtNo"), 	(dialog, id) -> setDismiss(mDialog));
		return builder.create(); 
	}	

	/**
	 * The event label says "star" but the store package opened is "morningjigsawkorean", matching
	 * the star button.
	 */
	private AlertDialog createDialogStar() 
	{ 
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	
		builder.setTitle(MainApplication.GetString("txtNotice")); 
		builder.setMessage(MainApplication.GetString("txtNotInstall")); 
		builder.setCancelable(true);
		builder.setIcon(MainApplication.GetDrawable("logo_star"));
		builder.setPositiveButton(MainApplication.GetString("txtYes"),  (dialog, id) -> {
			MainApplication.WriteEvent("select_link", "link_type", "morningjigsawstar");
			MorningApplication.OpenStore("com.teldatec.morningjigsawkorean"); 
    		setDismiss(mDialog);
		});				
			
		builder.setNegativeButton(MainApplication.GetString("txtNo"), 	(dialog, id) -> setDismiss(mDialog));
		return builder.create(); 
	}
	
	/**
	 * The event label says "contest" but the package opened is "morningjigsawlevel", matching the
	 * contest button.
	 */
	private AlertDialog createDialogContest() 
	{ 
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	
		builder.setTitle(MainApplication.GetString("txtNotice")); 
		builder.setMessage(MainApplication.GetString("txtNotInstall")); 
		builder.setCancelable(true);
		builder.setIcon(MainApplication.GetDrawable("logo_contest"));
		builder.setPositiveButton(MainApplication.GetString("txtYes"),  (dialog, id) -> {
			MainApplication.WriteEvent("select_link", "link_type", "morningjigsawcontest");
			MorningApplication.OpenStore("com.teldatec.morningjigsawlevel"); 
    		setDismiss(mDialog);
		});				
			
		builder.setNegativeButton(MainApplication.GetString("txtNo"), 	(dialog, id) -> setDismiss(mDialog));
		return builder.create(); 
	}	

	/**
	 * The event label says "animal" but the package opened is "morningjigsawearth", matching the
	 * animal button.
	 */
	private AlertDialog createDialogAnimal() 
	{ 
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
	
		builder.setTitle(MainApplication.GetString("txtNotice")); 
		builder.setMessage(MainApplication.GetString("txtNotInstall")); 
		builder.setCancelable(true);
		builder.setIcon(MainApplication.GetDrawable("logo_animal"));
		builder.setPositiveButton(MainApplication.GetString("txtYes"),  (dialog, id) -> {
			MainApplication.WriteEvent("select_link", "link_type", "morningjigsawanimal");
			MorningApplication.OpenStore("com.teldatec.morningjigsawearth"); 
    		setDismiss(mDialog);
		});				
			
		builder.setNegativeButton(MainApplication.GetString("txtNo"), 	(dialog, id) -> setDismiss(mDialog));
		return builder.create(); 
	}	

	/**
	 * Dismisses only a dialog that exists and is still showing, so a repeated or late call does
	 * nothing.
	 */
	private void setDismiss(Dialog dialog) 
	{ 
		if (dialog != null && dialog.isShowing()) 
		{ 
			dialog.dismiss(); 
		} 
	} 

	/**
	 * Reads the four item counts stored as strings under item1 to item4. The order is hint, auto,
	 * slow timer, bonus.
	 */
	private void LoadItemCount() 
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String strHint = prefs.getString("item1", "0");
		if(strHint == null) 
			strHint = "0";
		
		// parseInt throws NumberFormatException if a stored value is not a decimal integer. Only a
		// null string is replaced by "0" first.
		nHintCount = Integer.parseInt(strHint);

		String strAuto = prefs.getString("item2", "0");
		if(strAuto == null) 
			strAuto = "0";		
		nAutoCount = Integer.parseInt(strAuto);
		
		String strSlow = prefs.getString("item3", "0");
		if(strSlow == null) 
			strSlow = "0";
		nSlowTimerCount = Integer.parseInt(strSlow);
		
		String strBonus = prefs.getString("item4", "0");
		if(strBonus == null) 
			strBonus = "0";
		
		nBonusCount = Integer.parseInt(strBonus);
		
		if (MainApplication.IsStoreBuild()) 
		{
			// Zero and negative stored counts both count as empty. In a store build each one
			// becomes 9000.
			if (nHintCount <= 0) 
				nHintCount = 9000;

			if (nAutoCount <= 0) 
				nAutoCount = 9000;

			if (nSlowTimerCount <= 0) 
				nSlowTimerCount = 9000;

			if (nBonusCount <= 0) 
				nBonusCount = 9000;
		} 
		else 
		{
			// Outside a store build, an empty count falls back to the number parsed from mLevel.
			// mLevel must hold a decimal integer string here, or parseInt throws.
			if (nHintCount <= 0) 
				nHintCount = Integer.parseInt(mLevel);

			if (nAutoCount <= 0) 
				nAutoCount = Integer.parseInt(mLevel);

			if (nSlowTimerCount <= 0) 
				nSlowTimerCount = Integer.parseInt(mLevel);

			if (nBonusCount <= 0) 
				nBonusCount = Integer.parseInt(mLevel);
		}
	}
	
	/**
	 * Opens the Play Games saved-game picker for the last signed-in account. The chosen snapshot
	 * arrives later as an activity result.
	 */
	private void LoadGames() 
	{
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames Start");

		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(PuzzleActivity.this);
		// With no signed-in Google account no picker is shown, and only a log line is written.
		if (account != null) 
		{
			SnapshotsClient snapshotsClient = Games.getSnapshotsClient(PuzzleActivity.this, account);
			// Arguments after the title are: no "add new" button, deleting allowed, and at most 5
			// snapshots listed.
			Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent(MainApplication.GetString("txtSavedGamesTitle"), false, true, 5);

			// The picker opens asynchronously. The "SavedGames End" log below is written before
			// this listener runs.
			intentTask.addOnSuccessListener(intent -> 
			{
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "onShowSavedGamesUI addOnSuccessListener");
				// 9009 is the request code the picker result comes back with. The code that reads
				// that result must check this same value.
				startActivityForResult(intent, 9009);
			}).addOnFailureListener(e -> MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "onShowSavedGamesUI addOnFailureListener : " + e.toString()));
		} 
		else 
		{
			MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "onShowSavedGamesUI account != null");
		}

		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames End");
	}
}
