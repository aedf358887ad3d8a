package com.teldatec.game.game;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Parcel;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class PuzzleActivity extends GameActivity
{
	private AdView adView;
	public RelativeLayout layout;

	private ImageButton btnBanner;
	private ImageView imageView;
	private ArrayList<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();

	private long mStartTime = 0, nGameScore = 0;
	private String mGameScore = "", mGameTime = "";
	private int mSeconds = 0;
	public boolean bIsGameOver = false;
	private boolean bHint = false, bSlowTimer = false, bFastTimer = false, bBonus = false;
	
	private int nHintCount = 0;
	private int nAutoCount = 0;
	private int nSlowTimerCount = 0;
	private int nBonusCount = 0;
	private int nEndingAnimationCount = 0;
	
	private boolean bSoundOn = false;
	private boolean bNoSound = false;
	private boolean bAuto = false;

	private String banner_type = "admob";

	private Bitmap mbitmap;
	private String mHint, mLevel;

	private AlertDialog mWaitDialog = null;

	private final Map<String, Snapshot> loadedSnapshots = new HashMap<>();
    private String mContents = "";
	 
    private void SavedGames() {
        // An open wait dialog means a save or load is still running, so a repeated request is
        // ignored.
        if (mWaitDialog != null && mWaitDialog.isShowing()) return;
        mWaitDialog = createDialogWait(false);
        mWaitDialog.show();
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames Start");
        Map<String, String> detailsMap = new HashMap<>();
        // The screenshot becomes the snapshot's cover image.
        Bitmap image = getScreenShot2(layout);
        detailsMap.put("description", MainApplication.GetString("txtSavedGame"));
        mContents = WriteContents();
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames : " + MainApplication.GetSavedGameName());
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames : " + mContents);
        SaveSnapshot(MainApplication.GetSavedGameName(), mContents, image, detailsMap);
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames End");
    }

	private boolean hasOnlyAllowedKeys(Map<String,?> inputMap, String... allowedKeys) {
    	// An empty map passes, since no key fails the check.
    	Set<String> keysToCheck = new HashSet<>(Arrays.asList(allowedKeys));
    	for (String key: inputMap.keySet()) {
        	if (!keysToCheck.contains(key)) {
			    MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "INVALID_METADATA_SET : You can not set the metadata " +
                          key + "; only " + keysToCheck + " are allowed.");
			    return false;
        	}
    	}
        return true;
    }

	private void SaveSnapshot(String inputFileName, String data,  Bitmap bitmap, Map<String, String> metadataSet) {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SaveSnapshot Start");
  
        // Only "description" may be set. Any other key aborts the save without touching the
        // snapshot.
        if (!hasOnlyAllowedKeys(metadataSet, "description")) {
            return;
        }

        String description = metadataSet.get("description");
        if (description != null) {
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
            if (acct != null) {
                SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, acct);
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SaveSnapshot : " + inputFileName);
                // A save works only for a name that InitSnapshot or LoadSnapshot has already put
                // in loadedSnapshots.
                Snapshot snapshot = loadedSnapshots.get(inputFileName);
                if (snapshot == null) {
			        MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "SaveSnapshot : The snapshot with name " + inputFileName + " was not opened before.");
                    return;
                }
                SnapshotContents contents = snapshot.getSnapshotContents();
                // Written with the platform default charset, the same one LoadSnapshot uses to
                // turn the bytes back into a String.
                contents.writeBytes(data.getBytes());
                SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
                SnapshotMetadataChange metadataChange = builder
                        .setCoverImage(bitmap)
                        .setDescription(description)
						.build();
                // Completion is asynchronous. Both listeners set the flag so the wait dialog
                // closes on success and on failure alike.
                snapshotsClient.commitAndClose(snapshot, metadataChange)
                        .addOnSuccessListener(meta -> {
						    MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SaveSnapshot SAVE_SUCCESS");
						    bLoadOrSaveComplete  = true;
                        })
                        .addOnFailureListener(e -> {
                            MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "SaveSnapshot SAVE_SNAPSHOT_ERROR : " + e.toString());
						    bLoadOrSaveComplete  = true;
                        });
            } else {
				MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "SaveSnapshot account is null");
            }
        } else {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "SaveSnapshot description is null");
        }
		
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SaveSnapshot End");
    }

	private void InitSnapshot() {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "InitSnapshot Display a progress dialog...");

		if (MainApplication.GetSavedGameName() == null) {
	        // A random 281-bit number written in base 13 gives a name that another install is
	        // unlikely to reuse.
	        MainApplication.SetSavedGameName("snapshotTemp-" + new BigInteger(281, new Random()).toString(13));
		}
		
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task;
		GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        if (acct != null) {
            SnapshotsClient snapshotsClient =Games.getSnapshotsClient(this, acct);
            // Passing true creates the snapshot when none exists under this name.
            task = snapshotsClient.open(MainApplication.GetSavedGameName(), true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
            task.addOnFailureListener(e -> {
                MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "InitSnapshot Error while opening Snapshot.");
				// Placeholder so that a later save finds an entry for this name
				Snapshot dummySnapshot = new Snapshot() {
    				@Override
        			public SnapshotMetadata getMetadata() {
            			return null;
        			}

    				@Override
        			public SnapshotContents getSnapshotContents() {
            			return null;
        			}

		            @Override
		            public Snapshot freeze() {
		                return null;
		            }

		            @Override
		            public boolean isDataValid() {
		                return false;
		            }

		            @Override
		            public int describeContents() {
		                return 0;
		            }

		            @Override
		            public void writeToParcel(Parcel p, int flags) { }
				};
				loadedSnapshots.put(MainApplication.GetSavedGameName(), dummySnapshot);
            }).continueWith(task1 -> {
				// getData() is null when the result is a conflict. That case also registers a
				// placeholder, so SaveSnapshot still finds an entry.
				Snapshot data = task1.getResult().getData();
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "InitSnapshot Opening the snapshot.");
                if(data != null){
					MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot",  "InitSnapshot Extract the raw data from the snapshot. : " + MainApplication.GetSavedGameName());
                    loadedSnapshots.put(MainApplication.GetSavedGameName(), data);
                } else {
					MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "InitSnapshot Error while reading Snapshot. : " + MainApplication.GetSavedGameName());
					Snapshot dummySnapshot = new Snapshot() {
    					@Override
        				public SnapshotMetadata getMetadata() {
            				return null;
        				}

    					@Override
        				public SnapshotContents getSnapshotContents() {
            				return null;
        				}

		            	@Override
		            	public Snapshot freeze() {
		                	return null;
		            	}

		            	@Override
		            	public boolean isDataValid() {
		                	return false;
		            	}

		            	@Override
		            	public int describeContents() {
		                	return 0;
		            	}

		            	@Override
		            	public void writeToParcel(Parcel p, int flags) { }
					};
					loadedSnapshots.put(MainApplication.GetSavedGameName(), dummySnapshot);
                }
				return null;
            }).addOnCompleteListener(task1 -> {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "InitSnapshot Dismiss progress dialog...");
            });
        }
	}

	private void LoadSnapshot() {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "LoadSnapshot Start " + MainApplication.GetSavedGameName());

        Task<SnapshotsClient.DataOrConflict<Snapshot>> task;
		GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        if (acct != null) {
            SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, acct);
            task = snapshotsClient.open(MainApplication.GetSavedGameName(), true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);
            task.addOnFailureListener(e -> {
                MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "LoadSnapshot Error while opening Snapshot.");
            }).continueWith(task1 -> {
				Snapshot data = task1.getResult().getData();
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "LoadSnapshot Opening the snapshot.");
                if(data != null){
                    SnapshotContents contents = data.getSnapshotContents();
                    // The bytes are decoded with the platform default charset, matching the
                    // encoding in SaveSnapshot.
                    mContents = new String(contents.readFully());
					MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "LoadSnapshot Opening the snapshot." + mContents);
                    ReadContents();
                    // Stored after ReadContents so that a later save can commit to the same opened
                    // snapshot.
                    loadedSnapshots.put(MainApplication.GetSavedGameName(), data);
                } else {
					MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "LoadSnapshot Error while reading Snapshot.");
                }
                return null;
            }).addOnCompleteListener(task1 -> {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "LoadSnapshot Dismiss progress dialog...");
            });
        }
	}

	private AlertDialog createDialogWait(boolean bLoad) {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "createDialogWait Start");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (bLoad) builder.setMessage(MainApplication.GetString("txtLoadingGameWait"));
        else builder.setMessage(MainApplication.GetString("txtSavingGameWait"));
		builder.setCancelable(false);
		checkDialogWait();

		return builder.create();
	}
	
	// Polls every second and closes the wait dialog once loading or saving has finished
	private void checkDialogWait() {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "checkDialogWait Start");

        if (mWaitDialog != null && mWaitDialog.isShowing()) {
			if(bLoadOrSaveComplete) mWaitDialog.dismiss();
		}
		new Handler().postDelayed(this::checkDialogWait, 1000);
	}

	private boolean bLoadOrSaveComplete = false;

	private void ReadContents() {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "ReadContents Start");
  
        try 
        {
            InputStream instream = new ByteArrayInputStream(mContents.getBytes());
            BufferedReader br = new BufferedReader(new InputStreamReader(instream)); 
            int content;
            StringBuilder sb = new StringBuilder();
        
            while ((content = br.read()) != -1)
            {
                sb.append((char)content);
            }
            
            // Only the header fields are taken here. Piece state is applied in a second pass
            // below, after setPieces has created the pieces it matches against.
            String[] array = sb.toString().split("<break_line>");
			mbitmap = Base64ToBitmap(array[1]);
			mHint = array[2];
			mLevel = array[3];
			mGameScore = array[4];
			mGameTime = array[5];
            br.close();
        } 
        catch (Exception e) 
        {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "contents", "ReadContents Exception : " + e.toString());
        }
		
		CleanResource();
		
		InitSnapshot();
		
		resetTimer();
		startTimer();
		
		nEndingAnimationCount = 0;
		bIsGameOver = false;
		
		// App type 1 starts a restored game with no item effects active.
		if(MainApplication.GetAppType() == 1) {			
			bFastTimer = false;
			bSlowTimer = false;
			bAuto = false;
			
			bBonus = false;
			bHint = false;
		}
		
		if( layout.getChildCount() > 0 ) {
			layout.removeAllViewsInLayout();
			if( MainApplication.GetAppType() == 1 ) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "GameType == GAME_TYPE_BUBBLE");
			} else {
				if( !IsADS() ) {
					
				} else {
					layout.addView(btnBanner);
					if(banner_type == null) MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == null");
					else if(banner_type.contains("none")) MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == none");
					else if(banner_type.contains("admob")) layout.addView(adView);
					else if(banner_type.contains("applovin")) MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == applovin");
					else if(banner_type.contains("facebook")) MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == facebook");
				}
			}
		}

		InitLayout();
		// Pieces must exist before the second parsing pass, which only updates pieces already in
		// the list.
		setPieces(Integer.parseInt(mLevel));
		MakeFocusTimer();
		
		if( mHint.contains("1") ) {
			imageView.setImageBitmap(mbitmap);
		} else {
			imageView.setImageBitmap(null);
		}

		DrawPage();
		// The next-page button is enabled only when there are more than 10 pieces.
		if( pieces.size() > 10 ) {
			DrawPrev(false);
			DrawNext(true);
		} else {
			DrawPrev(false);
			DrawNext(false);
		}

		// Load and save buttons appear only online, for app types 0 and 2, and when load/save mode
		// is on.
		if( !MainApplication.IsOfflineMode() && (MainApplication.GetAppType() == 0 || MainApplication.GetAppType() == 2) && MainApplication.IsLoadSaveMode() ) {
			DrawLoad();
			DrawSave();
		}

		if( MainApplication.GetAppType() == 1 ) {
			DrawItemIcon("hint", "hint", 10, nHintCount);
			DrawItemIcon("auto", "auto", 10, nAutoCount);
			DrawItemIcon("slowtimer", "slowtimer", 10, nSlowTimerCount);
			DrawItemIcon("bonus", "bonus", 10, nBonusCount);
		}

		resetTimer();
		startTimer();
		
		ShowTitleBar(true);
		
        try 
        {
            InputStream instream = new ByteArrayInputStream(mContents.getBytes());
            BufferedReader br = new BufferedReader(new InputStreamReader(instream)); 
            int content;
            StringBuilder sb = new StringBuilder();
        
            while ((content = br.read()) != -1)
            {
                sb.append((char)content);
            }
            
            String[] array = sb.toString().split("<break_line>");
			
			// The piece section is split on newlines only here, so the line breaks that
			// Base64.DEFAULT puts into the image field never reach this split.
			String[] piecearray = array[6].split("\n");
            RelativeLayout.LayoutParams savedlp;
			int rWidth = 210, rHeight = 210;
			
			for(int i = 0 ; i < pieces.size() ; i++) {
				PuzzlePiece piece = pieces.get(i);
				if(i == 0) {
					savedlp = (RelativeLayout.LayoutParams)piece.getLayoutParams();
					// The first piece's size becomes the default size for every restored piece.
					// Free pieces override it with their own origin size below.
					rWidth = savedlp.width;
					rHeight = savedlp.height;
				}
				
				// Match the saved line by the piece's grid coordinates
				for(int j = 0 ; j < pieces.size() ; j++) {
					// Reads piecearray[j] for every j below pieces.size(), so the save needs at
					// least as many piece lines as there are pieces. Otherwise the exception ends
					// the restore loop and later pieces keep their fresh state.
					String[] rArray = piecearray[j].split(" ");
					if(piece.xCoord == Integer.parseInt(rArray[8]) && piece.yCoord == Integer.parseInt(rArray[9])) {
						piece.position = Integer.parseInt(rArray[0]);
						piece.bIsFree = Boolean.parseBoolean(rArray[1]);
						piece.canMove = Boolean.parseBoolean(rArray[2]);
						piece.bIsFocus = Boolean.parseBoolean(rArray[3]);
						piece.originWidth = Integer.parseInt(rArray[4]);
						piece.originHeight = Integer.parseInt(rArray[5]);
						piece.pieceWidth = Integer.parseInt(rArray[6]);
						piece.pieceHeight = Integer.parseInt(rArray[7]);
						
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rWidth, rHeight);
						lp.leftMargin = Integer.parseInt(rArray[10]);
						lp.topMargin = Integer.parseInt(rArray[11]);
						if(piece.bIsFree) {
							lp.width = piece.originWidth;
							lp.height = piece.originHeight;
						}
						// When the right edge passes that width, rightMargin is set past it by a
						// fifth of the width, e.g. leftMargin 600 and originWidth 200 give 800 +
						// 40 = 840.
						if( (lp.leftMargin + piece.originWidth) > MorningApplication.GetDisplayWidth(700) ) lp.rightMargin = (lp.leftMargin + piece.originWidth) + (piece.originWidth / 5);
						piece.setLayoutParams(lp);
			
						if( piece.bIsFree && piece.position == 0 ) {
							DrawPiece0(piece);
						}
                    }
                }
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "ReadContents : " + piecearray[i]);
			}
            br.close();
        } 
        catch (Exception e) 
        {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "contents", "ReadContents Exception2 : " + e.toString());
        }
		
		refreshPieceList();

		nGameScore = Integer.parseInt(mGameScore);
		// Rebuilds the start time so the running clock resumes from the saved seconds, e.g. a
		// saved time of 75 puts mStartTime 75000 ms before now.
		mStartTime = System.currentTimeMillis() - (Integer.parseInt(mGameTime) * 1000L);
		mSeconds = Integer.parseInt(mGameTime);
		
		DrawScore();
		DrawTime(0);
				
		DrawSound();
		
		if(IsSound()) {
			if(!bNoSound) {
				bSoundOn = true;
			}
		}
		
		// Lets the polling in checkDialogWait close the wait dialog.
		bLoadOrSaveComplete  = true;
		
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "ReadContents End");
	}

	private String WriteContents(){
		Locale en = Locale.US;
		// Locale.US keeps the digits ASCII so Integer.parseInt can read them back after loading.
		mGameScore = String.format(en, "%d", nGameScore);
		mGameTime = String.format(en, "%d", mSeconds);
		
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "WriteContents Start");
		
        // Layout is field 0 name, 1 PNG as Base64, 2 hint, 3 level, 4 score, 5 seconds, 6 piece
        // lines, each followed by "<break_line>". ReadContents reads fields 1 to 6 by these
        // positions.
        StringBuilder mContent = new StringBuilder(MainApplication.GetSavedGameName());
		mContent.append("<break_line>");
        mContent.append(BitmapToBase64(mbitmap));
		mContent.append("<break_line>");
        mContent.append(mHint);
		mContent.append("<break_line>");
        mContent.append(mLevel);
        mContent.append("<break_line>");
        mContent.append(mGameScore);
        mContent.append("<break_line>");
        mContent.append(mGameTime);
        mContent.append("<break_line>");
		RelativeLayout.LayoutParams lp;
		String inner = "";
		
		for(int i = 0 ; i < pieces.size() ; i++) {
			PuzzlePiece piece = pieces.get(i);
			lp = (RelativeLayout.LayoutParams)piece.getLayoutParams();
			Locale en1 = Locale.US;
			// One line per piece, 12 space-separated fields: position, three flags, origin size,
			// piece size, x and y grid coordinates, left and top margin. ReadContents reads them
			// back by these indexes.
			if(lp != null) inner = String.format(en1, "%d %b %b %b %d %d %d %d %d %d %d %d\n", piece.position, piece.bIsFree, piece.canMove, piece.bIsFocus, 
				piece.originWidth, piece.originHeight, piece.pieceWidth, piece.pieceHeight, piece.xCoord, piece.yCoord,
				lp.leftMargin, lp.topMargin);
			mContent.append(inner);
		}
		mContent.append("<break_line>");
		
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "WriteContents End : " + mContent);
		
		return mContent.toString();
	}

	private static Bitmap Base64ToBitmap(String strBit) throws IllegalArgumentException {
        // Drops everything up to the first comma, so a data-URI prefix is tolerated. With no
        // comma, indexOf gives -1 and the whole string is decoded.
        byte[] encodeByte = Base64.decode(strBit.substring(strBit.indexOf(",") + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
    }

	private static String BitmapToBase64(Bitmap bitmap ) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream .toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}

	public AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Converts pixels to dp for the adaptive banner, e.g. 1080 px at density 2.625 gives 411
		// dp.
		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
	
}
