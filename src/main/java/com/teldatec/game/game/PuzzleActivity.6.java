package com.teldatec.game.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;
import java.util.Locale;
import java.util.Random;

public class PuzzleActivity extends GameActivity
{
	public RelativeLayout layout;
	private ImageView imageView;
	private ImageButton btnControlBar;
	private ImageButton btnScore;
	private ImageButton btnHint;
	private ImageButton btnAuto;
	private ImageButton btnSlowtimer;
	private ImageButton btnBonus;
	private ImageButton btnTime;

	private String stopWatchTime = "00:00:00";
	private boolean bSlowTimer = false;
	private boolean bFastTimer = false;

	private int nHintCount = 0;
	private int nAutoCount = 0;
	private int nSlowTimerCount = 0;
	private int nBonusCount = 0;

	private ImageButton btnSound;
	private boolean bSoundOn = false;

	private void DrawTime(int nMode)
	{
		RelativeLayout.LayoutParams layoutParams1 =	new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(280),	MorningApplication.GetDisplayHeight(80));
		layoutParams1.leftMargin = MorningApplication.GetDisplayWidth(280);
		layoutParams1.topMargin = 0;
		btnTime.setLayoutParams(layoutParams1);

		Bitmap imgBitmap1 = Bitmap.createBitmap(
				MorningApplication.GetDisplayWidth(280),
				MorningApplication.GetDisplayHeight(80), Bitmap.Config.ARGB_8888);

		Canvas canvas1 = new Canvas(imgBitmap1);
		// 0xffffffff & 0x00000000 is 0 (fully transparent), so the new bitmap keeps a transparent
		// background.
		canvas1.drawColor(0xffffffff & 0x00000000);

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setAntiAlias(true);
		// Slow-timer colour takes precedence when both flags are set.
		if(bSlowTimer==true)
			paint1.setColor(Color.rgb(0x88, 0xaa, 0xff));
		else if(bFastTimer==true)
			paint1.setColor(Color.rgb(0xff, 0x0, 0x0));
		else
			paint1.setColor(Color.rgb(255, 255, 255));

		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.rgb(0, 0, 0));
		paint2.setAlpha(175);

		
		String strWrite1 = String.format(Locale.US, " %s %s", MainApplication.GetString("txtTimeTitle"),stopWatchTime);
		Rect imageRect1 = new Rect(0, 0,  MorningApplication.GetDisplayWidth(280), MorningApplication.GetDisplayHeight(80));
		paint1.setTextSize(GetTitleFont());
		Rect writeRect1 = new Rect();
		paint1.getTextBounds(strWrite1, 0, strWrite1.length(), writeRect1);
		canvas1.drawRect(new Rect(MorningApplication.GetDisplayWidth(0),
				MorningApplication.GetDisplayHeight(0),
				MorningApplication.GetDisplayWidth(280),
				MorningApplication.GetDisplayHeight(80)), paint2);

		switch (nMode) {
			case 0:
			{
				// Baseline at the box bottom minus half the spare height roughly centres the text
				// vertically. Mode 1 leaves only the dark backdrop, with no text.
				canvas1.drawText(
						strWrite1,
						0,
						(float) MorningApplication.GetDisplayHeight(80)
								- (float) ((imageRect1.height() - writeRect1.height()) / 2.0),
						paint1);
			}
			break;
			case 1:
				break;
		}
		
		btnTime.setImageBitmap(imgBitmap1);
	}
	/**
	 * Uses the largest font that fits both the time label ("00:00:00" template) and the score
	 * label ("000000" template) into 240x60. Taking the minimum keeps the two boxes at one text
	 * size.
	 */
	private int GetTitleFont()
	{
		int nTemp1,nTemp2;
		String strWrite1 = String.format(Locale.US, " %s %s",MainApplication.GetString("txtTimeTitle"), "00:00:00");
		nTemp1 = MainApplication.GetFontRect(new Rect(0,0,MorningApplication.GetDisplayWidth(280)-MorningApplication.GetDisplayWidth(40),MorningApplication.GetDisplayHeight(80)-MorningApplication.GetDisplayHeight(20)),strWrite1);
		strWrite1 = String.format(Locale.US, " %s %s",MainApplication.GetString("txtScoreTitle"), "000000");
		nTemp2 = MainApplication.GetFontRect(new Rect(0,0,MorningApplication.GetDisplayWidth(280)-MorningApplication.GetDisplayWidth(40),MorningApplication.GetDisplayHeight(80)-MorningApplication.GetDisplayHeight(20)),strWrite1);
		return Math.min(nTemp1, nTemp2);
	}

	/**
	 * Returns early while btnSound is null, so it is harmless before InitLayout has created the
	 * button.
	 */
	private void DrawSound()
	{
		if (btnSound == null) {
			return;
		}
		
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				MorningApplication.GetDisplayWidth(160),
				MorningApplication.GetDisplayHeight(80));
		layoutParams1.leftMargin = MorningApplication.GetDisplayWidth(280) * 2;
		layoutParams1.topMargin = 0;
		btnSound.setLayoutParams(layoutParams1);

		Bitmap imgBitmap1 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(160),
								MorningApplication.GetDisplayHeight(80), Bitmap.Config.ARGB_8888);

		Canvas canvas1 = new Canvas(imgBitmap1);
		canvas1.drawColor(0xffffffff & 0x00000000);

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setAntiAlias(true);
		paint1.setColor(Color.rgb(255, 255, 255));
		paint1.setTypeface(Typeface.create("Arial", Typeface.BOLD));
		paint1.setAlpha(175);

		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.rgb(255, 255, 255));

		if (bSoundOn == false)
		{
			Paint paint3 = new Paint();
			paint3.setStyle(Paint.Style.FILL);
			paint3.setAntiAlias(true);
			paint3.setColor(Color.rgb(0, 0, 0));
			paint3.setAlpha(175);

			String strWrite1 = "||||||||||";
			Rect imageRect1 = new Rect(0, 0,  MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(40));
			// Text size is fitted to the full 10-bar string, so any bar count from 1 to 10 stays
			// inside the 100x40 area at a constant bar width.
			paint1.setTextSize(MainApplication.GetFontRect(imageRect1,strWrite1));

			Bitmap bmpItem = MainApplication.GetBitmap("play");
			Rect writeRect1 = new Rect();
			paint1.getTextBounds(strWrite1, 0, strWrite1.length(), writeRect1);

			canvas1.drawRect(new Rect(MorningApplication.GetDisplayWidth(0),
					MorningApplication.GetDisplayHeight(0),
					MorningApplication.GetDisplayWidth(160),
					MorningApplication.GetDisplayHeight(80)), paint3);

			canvas1.drawBitmap(
					bmpItem,
					null,
					new Rect(
							MorningApplication.GetDisplayWidth(110),
							MorningApplication.GetDisplayHeight(20),
							MorningApplication.GetDisplayWidth(150),
							MorningApplication.GetDisplayHeight(60)), paint2);

			canvas1.drawText(
					"",
					0,
					(float) MorningApplication.GetDisplayHeight(50)
							- (float) ((imageRect1.height() - writeRect1.height()) / 2.0),
					paint1);

		}
		else
		{
			StringBuilder sbTemp = new StringBuilder();
			// Sound on shows a random level meter of 1 to 10 bars, redrawn on each call, beside
			// the "stop" icon. Sound off shows the "play" icon and an empty bar area.
			int nCount = new Random().nextInt(10)+1;

			for(int i=0;i<nCount;i++)
			{
				sbTemp.append("|");
			}
			
			Paint paint3 = new Paint();
			paint3.setStyle(Paint.Style.FILL);
			paint3.setAntiAlias(true);
			paint3.setColor(Color.rgb(0, 0, 0));
			paint3.setAlpha(175);

			String strWrite1 = "||||||||||";
			Rect imageRect1 = new Rect(0, 0,  MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(40));
			paint1.setTextSize(MainApplication.GetFontRect(imageRect1,strWrite1));

			Bitmap bmpItem = MainApplication.GetBitmap("stop");
			Rect writeRect1 = new Rect();
			paint1.getTextBounds(strWrite1, 0, strWrite1.length(), writeRect1);

			canvas1.drawRect(new Rect(MorningApplication.GetDisplayWidth(0),
					MorningApplication.GetDisplayHeight(0),
					MorningApplication.GetDisplayWidth(160),
					MorningApplication.GetDisplayHeight(80)), paint3);

			canvas1.drawBitmap(
					bmpItem,
					null,
					new Rect(
							MorningApplication.GetDisplayWidth(110),
							MorningApplication.GetDisplayHeight(20),
							MorningApplication.GetDisplayWidth(150),
							MorningApplication.GetDisplayHeight(60)), paint2);

			canvas1.drawText(
					sbTemp.toString(),
					0,
					(float) MorningApplication.GetDisplayHeight(50)
							- (float) ((imageRect1.height() - writeRect1.height()) / 2.0),
					paint1);

		}
		
		btnSound.setImageBitmap(imgBitmap1);
	}

	/**
	 * Replaces the layout params set in InitLayout: the bar becomes 150 tall and ends at the
	 * system height. Because InitLayout calls this after setting 135-high params, the 150 values
	 * are the ones that apply.
	 */
	private void DrawControlBar()
	{
		int nSystemHeight = MorningApplication.GetSystemHeight();

		RelativeLayout.LayoutParams layoutParams1 =	new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(720),	MorningApplication.GetDisplayHeight(150));
		layoutParams1.leftMargin = 0;
		layoutParams1.topMargin = nSystemHeight-MorningApplication.GetDisplayHeight(150);
		btnControlBar.setLayoutParams(layoutParams1);

		Bitmap imgBitmap1 = Bitmap.createBitmap(	MorningApplication.GetDisplayWidth(720),	MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

		Canvas canvas1 = new Canvas(imgBitmap1);
		canvas1.drawColor(0xffffffff & 0x00000000);

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setAntiAlias(true);
		paint1.setColor(Color.rgb(255, 255, 255));

		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.FILL);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.rgb(0, 0, 0));
		// Alpha 25 of 255 gives only a faint dark band behind the item buttons.
		paint2.setAlpha(25);
		
		canvas1.drawRect(new Rect(MorningApplication.GetDisplayWidth(0),
				MorningApplication.GetDisplayHeight(0),
				MorningApplication.GetDisplayWidth(720),
				MorningApplication.GetDisplayHeight(150)), paint2);


		btnControlBar.setImageBitmap(imgBitmap1);
	}

	/**
	 * Requires layout to be assigned beforehand, since every button is added to it. The top row is
	 * score (0–280), time (280–560) and sound (560–720), filling the 720 width above the 720x720
	 * image view that starts at 80.
	 */
	private void InitLayout()
	{
		imageView = (ImageView) findViewById(R.id.imageView);
		
		 RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(
				 																MorningApplication.GetDisplayWidth(720),
																				MorningApplication.GetDisplayHeight(720));

		 layoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
		 layoutParams.topMargin = MorningApplication.GetDisplayHeight(80);

		 layoutParams.width = MorningApplication.GetDisplayWidth(720);
		 layoutParams.height = MorningApplication.GetDisplayHeight(720);
		 imageView.setContentDescription("MainImageView");
		 imageView.setLayoutParams(layoutParams);
		 
		 btnScore = new ImageButton(getApplicationContext());
		 btnScore.setBackgroundColor(Color.TRANSPARENT);
		 btnScore.setContentDescription("Score2");
		 // View ids 1000–1007 are assigned across the buttons and must stay distinct.
		 btnScore.setId(1005);
		 btnScore.setClickable(false);
		 
		 RelativeLayout.LayoutParams layoutParams2 =	new RelativeLayout.LayoutParams(	MorningApplication.GetDisplayWidth(280),
																												MorningApplication.GetDisplayHeight(80));
		 layoutParams2.leftMargin = MorningApplication.GetDisplayWidth(0);
		 layoutParams2.topMargin = MorningApplication.GetDisplayHeight(0);
		 btnScore.setLayoutParams(layoutParams2);
		 layout.addView(btnScore);

		 btnTime = new ImageButton(getApplicationContext());
		 btnTime.setBackgroundColor(Color.TRANSPARENT);
		 btnTime.setContentDescription("Time");
		 btnTime.setId(1006);
		 btnTime.setClickable(false);
		 RelativeLayout.LayoutParams layoutParams3 =	new RelativeLayout.LayoutParams(	MorningApplication.GetDisplayWidth(280),
				 																	MorningApplication.GetDisplayHeight(80));
		 layoutParams3.leftMargin = MorningApplication.GetDisplayWidth(280);
		 layoutParams3.topMargin = MorningApplication.GetDisplayHeight(0);
		 btnTime.setLayoutParams(layoutParams3);
		 layout.addView(btnTime);

		 //sound
		 btnSound = new ImageButton(getApplicationContext());
		 btnSound.setBackgroundColor(Color.TRANSPARENT);
		 btnSound.setContentDescription("Sound");
		 btnSound.setId(1007);
		 btnSound.setClickable(true);
		 btnSound.setOnClickListener(PuzzleActivity.this::onSoundClick);
		 RelativeLayout.LayoutParams layoutParams4 =	new RelativeLayout.LayoutParams(	MorningApplication.GetDisplayWidth(160),
				 																	MorningApplication.GetDisplayHeight(80));
		 layoutParams4.leftMargin = MorningApplication.GetDisplayWidth(560);
		 layoutParams4.topMargin = MorningApplication.GetDisplayHeight(0);
		 btnSound.setLayoutParams(layoutParams4);
		 layout.addView(btnSound);

		 // The draw calls come after the matching addView and setLayoutParams. DrawTime and
		 // DrawSound set their own layout params again with the same positions.
		 DrawScore();
		 DrawTime(0);
		 DrawSound();
		 
		if(MainApplication.GetAppType()==1)
		{
			 //Control Bar
			 btnControlBar = new ImageButton(getApplicationContext());
			 btnControlBar.setBackgroundColor(Color.TRANSPARENT);
			 btnControlBar.setContentDescription("ControlBar");
			 btnControlBar.setId(1004);
			 btnControlBar.setClickable(false);
			 int nSystemHeight = MorningApplication.GetSystemHeight();
			 RelativeLayout.LayoutParams layoutParams5 =	new RelativeLayout.LayoutParams(	MorningApplication.GetDisplayWidth(720),	MorningApplication.GetDisplayHeight(135));
			 layoutParams5.leftMargin = MorningApplication.GetDisplayWidth(0);
			 layoutParams5.topMargin = nSystemHeight -MorningApplication.GetDisplayHeight(135);
			 btnControlBar.setLayoutParams(layoutParams5);
			 layout.addView(btnControlBar);
			 DrawControlBar();
			 
			 btnHint = new ImageButton(getApplicationContext());
			 btnHint.setBackgroundColor(Color.TRANSPARENT);
			 btnHint.setContentDescription("Hint");
			 btnHint.setId(1000);
			 btnHint.setClickable(true);
			 btnHint.setOnClickListener(PuzzleActivity.this::onItemHintClick);
			 RelativeLayout.LayoutParams layoutParams6 =	new RelativeLayout.LayoutParams(	MorningApplication.GetDisplayWidth(120),	MorningApplication.GetDisplayHeight(120));
			 // The four 120-wide item buttons sit at 48, 216, 384 and 552, a 168 step. That leaves
			 // 48 before, between and after: 48*5 + 120*4 = 720.
			 layoutParams6.leftMargin = MorningApplication.GetDisplayWidth(48);
			 layoutParams6.topMargin = nSystemHeight -MorningApplication.GetDisplayHeight(135);
			 btnHint.setLayoutParams(layoutParams6);
			 // no=10 draws a full ring. A count of 0 still draws the ring but no badge.
			 DrawItemIcon("hint","hint",10,nHintCount);
			 layout.addView(btnHint);

			 btnAuto = new ImageButton(getApplicationContext());
			 btnAuto.setBackgroundColor(Color.TRANSPARENT);
			 btnAuto.setContentDescription("Auto");
			 btnAuto.setId(1001);
			 btnAuto.setClickable(true);
			 btnAuto.setOnClickListener(PuzzleActivity.this::onItemAutoClick);
			 RelativeLayout.LayoutParams layoutParams7 =	new RelativeLayout.LayoutParams(	MorningApplication.GetDisplayWidth(120),	MorningApplication.GetDisplayHeight(120));
			 layoutParams7.leftMargin = MorningApplication.GetDisplayWidth(216);
			 layoutParams7.topMargin = nSystemHeight -MorningApplication.GetDisplayHeight(135);
			 btnAuto.setLayoutParams(layoutParams7);
			 DrawItemIcon("auto","auto",10,nAutoCount);
			 layout.addView(btnAuto);

			 btnSlowtimer = new ImageButton(getApplicationContext());
			 btnSlowtimer.setBackgroundColor(Color.TRANSPARENT);
			 btnSlowtimer.setContentDescription("Slowtimer");
			 btnSlowtimer.setId(1002);
			 btnSlowtimer.setClickable(true);
			 btnSlowtimer.setOnClickListener(PuzzleActivity.this::onItemSlowTimerClick);
			 RelativeLayout.LayoutParams layoutParams8 =	new RelativeLayout.LayoutParams(	MorningApplication.GetDisplayWidth(120),	MorningApplication.GetDisplayHeight(120));
			 layoutParams8.leftMargin = MorningApplication.GetDisplayWidth(384);
			 layoutParams8.topMargin = nSystemHeight -MorningApplication.GetDisplayHeight(135);
			 btnSlowtimer.setLayoutParams(layoutParams8);
			 DrawItemIcon("slowtimer","slowtimer",10,nSlowTimerCount);
			 layout.addView(btnSlowtimer);

			 btnBonus = new ImageButton(getApplicationContext());
			 btnBonus.setBackgroundColor(Color.TRANSPARENT);
			 btnBonus.setContentDescription("Bonus");
			 btnBonus.setId(1003);
			 btnBonus.setClickable(true);
			 btnBonus.setOnClickListener(PuzzleActivity.this::onItemBonusClick);
			 RelativeLayout.LayoutParams layoutParams9 =	new RelativeLayout.LayoutParams(	MorningApplication.GetDisplayWidth(120),	MorningApplication.GetDisplayHeight(120));
			 layoutParams9.leftMargin = MorningApplication.GetDisplayWidth(552);
			 layoutParams9.topMargin = nSystemHeight -MorningApplication.GetDisplayHeight(135);
			 btnBonus.setLayoutParams(layoutParams9);
			 DrawItemIcon("bonus","bonus",10,nBonusCount);
			 layout.addView(btnBonus);
		}
	}
	/**
	 * Renders one item button: a translucent tinted disc, a solid arc of no*36 degrees from 12
	 * o'clock (no=10 gives a full 360° ring), the item bitmap in the middle half, and a count
	 * badge at the top right when count > 0. A negative count skips both the arc and the badge.
	 */
	private void DrawItemIcon(String typename,String itemname, int no, int count)
	{
		Bitmap imgBitmap1 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(120),MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

		Canvas canvas1 = new Canvas(imgBitmap1);
		// Draws fully transparent (value 0), leaving the bitmap's transparent background
		// unchanged.
		canvas1.drawColor(0xffffffff & 0x00000000); //(ARGB) 32bit

		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.FILL);

		int nColor = 0;
		// The test is whether typename occurs inside the literal, not the reverse. The checks are
		// separate ifs, so a later match overrides an earlier one; callers pass the exact names
		// "hint", "auto", "slowtimer", "bonus".
		if("hint".contains(typename)==true)
		{
			nColor = ContextCompat.getColor(getApplicationContext(),R.color.colorGreen);
		}
		if("auto".contains(typename)==true)
		{
			nColor = ContextCompat.getColor(getApplicationContext(),R.color.colorBlue);
		}
		if("slowtimer".contains(typename)==true)
		{
			nColor = ContextCompat.getColor(getApplicationContext(),R.color.colorRed);
		}
		if("bonus".contains(typename)==true)
		{
			nColor = ContextCompat.getColor(getApplicationContext(),R.color.colorViolet);
		}
		
		paint2.setColor(nColor);
		paint2.setAntiAlias(true);
		paint2.setAlpha(100);

		int padding = MorningApplication.GetDisplayWidth(5);
		int radius = Math.min(canvas1.getWidth() / 2, canvas1.getHeight() / 2);
		canvas1.drawCircle(canvas1.getWidth() / 2.0f, canvas1.getHeight() / 2.0f, radius-padding, paint2);

		if( count>=0)
		{
			Bitmap imgBitmap2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(120),MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

			Canvas canvas2 = new Canvas(imgBitmap2);
			// 0xffffffff & 0xffffffff is opaque white, but nothing from canvas2 is shown; only its
			// size is used.
			canvas2.drawColor(0xffffffff & 0xffffffff); //(ARGB) 32bit

			Paint paint3 = new Paint();
			paint3.setStyle(Paint.Style.FILL);
			
			nColor = 0;
			if("hint".contains(typename))
			{
				nColor = ContextCompat.getColor(getApplicationContext(),R.color.colorGreen);
			}
			if("auto".contains(typename))
			{
				nColor = ContextCompat.getColor(getApplicationContext(),R.color.colorYellow);
			}
			if("slowtimer".contains(typename))
			{
				nColor = ContextCompat.getColor(getApplicationContext(),R.color.colorRed);
			}
			if("bonus".contains(typename))
			{
				nColor = ContextCompat.getColor(getApplicationContext(),R.color.colorViolet);
			}
			paint3.setColor(nColor);
			paint3.setAntiAlias(true);

			int startAngle = -90;
			// canvas2 has the same 120x120 size as canvas1 and only supplies the arc bounds. The
			// arc fills the whole bitmap with full alpha, so it reaches past the padded
			// translucent disc.
			int sweepAngle = no*36;
			canvas1.drawArc(new RectF(0, 0, canvas2.getWidth(), canvas2.getHeight()), startAngle, sweepAngle, true, paint3);
		}

		Bitmap bmpItem = MainApplication.GetBitmap(itemname);

		canvas1.drawBitmap(
				bmpItem,
				null,
				new Rect(
						canvas1.getWidth()/4,
						canvas1.getHeight()/4,
						canvas1.getWidth()*3/4,
						canvas1.getHeight()*3/4), null);


		if( count>0)
		{
			Paint paint4 = new Paint();
			paint4.setStyle(Paint.Style.FILL);
			paint4.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorBlue));
			paint4.setAntiAlias(true);

			Paint paint5 = new Paint();
			paint5.setStyle(Paint.Style.FILL);
			paint5.setColor(Color.rgb(255, 255, 255));
			paint5.setAntiAlias(true);
			paint5.setAlpha(150);
			
			int radius2 = Math.min(canvas1.getWidth() / 6, canvas1.getHeight() / 6);
			// The white circle at alpha 150, with a blue circle two units smaller drawn over it,
			// leaves a thin white ring. The badge centre (5w/6, h/6) with radius w/6 fills the
			// top-right third of the icon.
			canvas1.drawCircle((float) (canvas1.getWidth() * 5/6.0), (float) (canvas1.getHeight() /6.0), radius2, paint5);
			canvas1.drawCircle((float) (canvas1.getWidth() * 5/6.0), (float) (canvas1.getHeight() /6.0), radius2-MorningApplication.GetDisplayWidth(2), paint4);

			String strCount;
			String strTemp;
			// Counts above 99 are shown as "99+".
			if(count>99)
			{
				strTemp = "99+";
			}
			else
			{
				strTemp = String.format(Locale.US,"%d",count);
			}
			
			// strCount is a width template, not the shown text. Sizing for "0"/"00" means every
			// count with the same digit count gets the same font size, whatever its digits.
			if (count < 10)
				strCount = "0";
			else if (count < 100)
				strCount = "00";
			else
				strCount = "99+";

			double dLength = 0;
			// This is the side of the square inscribed in the badge circle, whose diameter is w/3
			// (integer division). For w=120: 40*√2/2 ≈ 28.28, so the text box is 26x26.
			dLength  = (canvas1.getWidth()/3) * Math.sqrt(2.0) /2.0;
			Rect rectTemp = new Rect(0,0,(int)dLength-2, (int)dLength-2);
			paint5.setTextSize(MainApplication.GetFontRect(rectTemp,strCount));

			Rect rectTemp2 = new Rect();
			paint5.getTextBounds(strTemp, 0, strTemp.length(), rectTemp2);

			// Centres the text in the badge's w/3 square. x starts at 2w/3 plus half the spare
			// width. The baseline sits h/3 minus half the spare height.
			float fTextPadding =  (float) ((float)(canvas1.getWidth()/3.0) - rectTemp2.width())/2.0f;
			float fTextPadding2 =  (float) ((float)(canvas1.getHeight()/3.0) - rectTemp2.height())/2.0f;

			canvas1.drawText(strTemp,
					(float) (canvas1.getWidth()*2/3.0)+fTextPadding,
					(float) (canvas1.getHeight()/3.0)-fTextPadding2
					, paint5);
		}

		if("hint".contains(typename))
		{
			// Each branch dereferences its button, so DrawItemIcon must run only after that button
			// is created. InitLayout creates all four only when GetAppType()==1.
			btnHint.setImageBitmap(imgBitmap1);
		}
		if("auto".contains(typename))
		{
			btnAuto.setImageBitmap(imgBitmap1);
		}
		if("slowtimer".contains(typename))
		{
			btnSlowtimer.setImageBitmap(imgBitmap1);
		}
		if("bonus".contains(typename))
		{
			btnBonus.setImageBitmap(imgBitmap1);
		}
	}
}
