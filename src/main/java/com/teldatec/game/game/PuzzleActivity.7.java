package com.teldatec.game.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PuzzleActivity extends GameActivity {
	public RelativeLayout layout;
	private String mLevel;
	private long mGameStartTime = 0;
	private long nGameScore = 0;
	private int mSeconds = 0;
	private ImageButton btnHint, btnWait, btnAuto, btnSlowtimer, btnBonus;
	private String mCurrentPhotoUri = null, mCurrentPhotoPath = null;
	private Bitmap mbitmap = null;
	private int nResultAnimationCount = 0;
	private ImageButton aniStart;
	private String m_waitName = "";

	private void DrawItemIconStatus(String GameType, String bitmap, int step, int cnt, int pos) {
		final Bitmap result = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		// BACKGROUND
		c.drawColor(Color.TRANSPARENT);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		int nColor = 0;
		if("hint".contains(GameType)) nColor = ContextCompat.getColor(getApplicationContext(), R.color.colorGreen);
		if("auto".contains(GameType)) nColor = ContextCompat.getColor(getApplicationContext(), R.color.colorYellow);
		if("slowtimer".contains(GameType)) nColor = ContextCompat.getColor(getApplicationContext(), R.color.colorRed);
		if("bonus".contains(GameType)) nColor = ContextCompat.getColor(getApplicationContext(), R.color.colorViolet);
		p.setColor(nColor);
		p.setAntiAlias(true);
		p.setAlpha(100);
		// The circle uses the smaller half-dimension less padding, so it stays inside a non-square
		// bitmap.
		final int radius = Math.min(c.getWidth() / 2, c.getHeight() / 2);
		final int padding = MorningApplication.GetDisplayWidth(5);
		c.drawCircle((float) (c.getWidth() / 2.0), (float) (c.getHeight() / 2.0), radius - padding, p);

//		EVENT PROGRESS
		if (cnt >= 0) {
			final Bitmap result2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
			Canvas c2 = new Canvas(result2);
			// BACKGROUND
			c2.drawColor(Color.WHITE);

			Paint p2 = new Paint();
			p2.setStyle(Paint.Style.FILL);
			int nColor2 = 0;
			if("hint".contains(GameType)) nColor2 = ContextCompat.getColor(getApplicationContext(), R.color.colorGreen);
			if("auto".contains(GameType)) nColor2 = ContextCompat.getColor(getApplicationContext(), R.color.colorYellow);
			if("slowtimer".contains(GameType)) nColor2 = ContextCompat.getColor(getApplicationContext(), R.color.colorRed);
			if("bonus".contains(GameType)) nColor2 = ContextCompat.getColor(getApplicationContext(), R.color.colorViolet);
			p2.setColor(nColor2);
			p2.setAntiAlias(true);
			// each step fills a tenth of the circle
			float nSweep = (float)(step * 36);
			RectF area = new RectF(0, 0, c2.getWidth(), c2.getHeight());
			// The sweep starts at -90 degrees, the top, and runs clockwise. Step 3 gives 108
			// degrees and step 10 a full circle.
			c.drawArc(area,(float)(-90),nSweep, true, p2);
		}

		// The item image fills the central half. On 120 px it spans 30 to 90.
		Rect srcRect = new Rect(c.getWidth() / 4, c.getHeight() / 4, c.getWidth() * 3 / 4, c.getHeight() * 3 / 4);
		Rect destRect = srcRect;
		Bitmap btn = MainApplication.GetBitmap(bitmap);
		c.drawBitmap(btn, null, destRect, null);

//		EVENT EFFECT
		if (cnt >= 0) {
			Paint p2 = new Paint();
			p2.setStyle(Paint.Style.FILL);

			// BACKGROUND COLOR
			int nBGColor = 0;
			// pos 0 gets a blue badge; any other value gets red.
			if (pos == 0) nBGColor = ContextCompat.getColor(getApplicationContext(), R.color.colorBlue);
			else nBGColor = ContextCompat.getColor(getApplicationContext(), R.color.colorRed);
			p2.setColor(nBGColor);
			p2.setAntiAlias(true);

			// MASK COLOR
			Paint p3 = new Paint();
			p3.setStyle(Paint.Style.FILL);
			p3.setColor(Color.WHITE);
			p3.setAntiAlias(true);
			p3.setAlpha(150);

			// EFFECT RADIUS
			final int missyou_radius = Math.min(c.getWidth() / 6, c.getHeight() / 6);

			c.drawCircle((float) (c.getWidth() * 5 / 6.0), (float) (c.getHeight() / 6.0), missyou_radius, p3);
			c.drawCircle((float) (c.getWidth() * 5 / 6.0), (float) (c.getHeight() / 6.0), missyou_radius - MorningApplication.GetDisplayWidth(2), p2);

			// EFFECT STRING
			String EventWait = "";
			// Counts above 99 are capped to "99+".
			if (cnt > 99) EventWait = "99+";
			else EventWait = String.format(Locale.US, "%d", cnt);
			String TestWait = "";
			// The font is sized from a placeholder with the same digit count, so the size only
			// changes when the count gains a digit.
			if (cnt < 10) TestWait = "0";
			else if (cnt < 100) TestWait = "00";
			else TestWait = "99+";

			// Side of the square that fits inside a circle of diameter width/3, minus 2. For a
			// width of 120, 40 * 0.707 = 28.28, which gives 28 - 2 = 26.
			int wcnt = (int) (c.getWidth()/3*Math.sqrt(2)/2) - 2;
			float cx = (float) (c.getWidth() *2/ 3.0);
			float cy = (float) (c.getHeight() / 3.0);
			int txtSize = MainApplication.GetFontRect(new Rect(0, 0, wcnt, wcnt), TestWait);
			p3.setTextSize(txtSize);
			Rect txtBounds = new Rect();
			p3.getTextBounds(EventWait, 0, EventWait.length(), txtBounds);
			// Centers the count in the top-right third of the icon, with the baseline set from the
			// third's height.
			c.drawText(EventWait, cx + (float) (((float) (c.getWidth()/3.0) - txtBounds.width()) / 2.0), cy - (float) (((float) (c.getHeight()/3.0) - txtBounds.height()) / 2.0), p3);
		}

		// The finished icon goes to the button whose name matches GameType.
		if("hint".contains(GameType)) btnHint.setImageBitmap(result);
		if("auto".contains(GameType)) btnAuto.setImageBitmap(result);
		if("slowtimer".contains(GameType)) btnSlowtimer.setImageBitmap(result);
		if("bonus".contains(GameType)) btnBonus.setImageBitmap(result);
	}

	/**
	 * nResultAnimationCount is reset here so each game-over animation starts from 0.
	 */
	private void MakeResultAnimationTimer() {
		nResultAnimationCount = 0;
		// Daemon timer with no delay and a 100 ms period.
		new Timer(true).schedule(new TimerTask() {
			@Override public void run() {
				// run() is on the timer thread, so each tick only posts a message to
				// resultAnimationHandler. Once the count reaches 33 it posts one final message and
				// cancels.
				if (nResultAnimationCount < 33) {
					final Message message = resultAnimationHandler.obtainMessage();
					resultAnimationHandler.sendMessage(message);
				} else {
					final Message message = resultAnimationHandler.obtainMessage();
					resultAnimationHandler.sendMessage(message);
					cancel();
				}
			}
		}, 0 ,100);
	}

	private void GameOver() {
		// Reports the level achievement to Facebook and also to MainApplication's event log.
		AppEventsLogger logger = AppEventsLogger.newLogger(PuzzleActivity.this);
		Bundle params = new Bundle();
		params.putString("fb_level", "1");
		logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
		MainApplication.WriteEvent("level_achieved", "level_type", "LevelAchieved");
	}

	private void DrawResultPoint(int number) {
		// Draws over the bitmap already shown by aniStart instead of making a new one. That bitmap
		// must be mutable, as the one built in DrawStart is, because a Canvas cannot wrap an
		// immutable bitmap.
		if (aniStart == null || aniStart.getDrawable() == null) return;
		Bitmap bitmap = ((BitmapDrawable) aniStart.getDrawable()).getBitmap();
		Canvas c = new Canvas(bitmap);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);

		Paint p2 = new Paint();
		p2.setStyle(Paint.Style.FILL);
		p2.setColor(Color.BLACK);
		p2.setAntiAlias(true);
		String sz = MainApplication.GetString("txtPoint");
		// Labels longer than 6 characters keep their first 4 and gain "...".
		if(sz.length() > 6) sz = sz.substring(0, 4) + "...";
		// Total is score + level*600 - seconds*10. For example, score 1000, level 2 and 30 s give
		// 1000 + 1200 - 300 = 1900, and number 3 then gives 633. mLevel must parse as an int and
		// number must not be 0.
		long nTotalPoint = nGameScore + (Integer.parseInt(mLevel) * 600L - mSeconds * 10L);
		long nPoint = nTotalPoint / number;
		// The clamp runs after the division, so a negative total shows as 0.
		if(nPoint < 0) nPoint = 0;
		sz += " : " + nPoint;
		String sz2 = MainApplication.GetString("txtPoint");
		if(sz2.length() > 6) sz2 = sz2.substring(0, 4) + "...";
		sz2 += " :";
		p2.getTextBounds("", 0, 0, new Rect());
		int txtSize = MainApplication.GetFontRect(new Rect(0, 0, MorningApplication.GetDisplayWidth(320), MorningApplication.GetDisplayHeight(80)), "XXXXXXXXXXX :");
		p2.setTextSize(txtSize);
		Rect txtBounds = new Rect();
		p2.getTextBounds(sz, 0, sz.length(), txtBounds);
		Rect txtBounds2 = new Rect();
		p2.getTextBounds(sz2, 0, sz2.length(), txtBounds2);
		// The white box sits behind the value text. Its left edge is 360 minus the width of "label
		// :", so the colon lands at the same x on every row. It is 10 units wider than the text.
		c.drawRect(new Rect(MorningApplication.GetDisplayWidth(360) - txtBounds2.width(), MorningApplication.GetDisplayHeight(660) - txtBounds.height(), MorningApplication.GetDisplayWidth(360) - txtBounds2.width() + txtBounds.width() + MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayHeight(660)), p);
		c.drawText(sz, MorningApplication.GetDisplayWidth(360) - txtBounds2.width(), MorningApplication.GetDisplayHeight(660), p2);

		if (!MainApplication.IsOfflineMode() && MainApplication.IsLogin()) {
			String sz3 = MainApplication.GetString("txtGold");
			if (sz3.length() > 6) sz3 = sz3.substring(0, 4) + "...";
			long nGold = (nGameScore + (Integer.parseInt(mLevel) * 600L - mSeconds * 10L)) / number;
			// Gold is the per-share points divided by 500. For example, 1900 / 1 / 500 = 3.
			nGold = nGold / 500;
			if(nGold < 0) nGold = 0;
			sz3 += " : " + nGold;
			String sz4 = MainApplication.GetString("txtGold");
			if(sz4.length() > 6) sz4 = sz4.substring(0, 4) + "...";
			sz4 += " :";
			Rect txtBounds3 = new Rect();
			p2.getTextBounds(sz4, 0, sz4.length(), txtBounds3);
			c.drawRect(new Rect(MorningApplication.GetDisplayWidth(360) - txtBounds3.width(), MorningApplication.GetDisplayHeight(710) - txtBounds.height(), MorningApplication.GetDisplayWidth(360) - txtBounds3.width() + txtBounds.width() + MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayHeight(710)), p);
			c.drawText(sz3, MorningApplication.GetDisplayWidth(360) - txtBounds3.width(), MorningApplication.GetDisplayHeight(710), p2);
		}
		aniStart.setImageBitmap(bitmap);
	}

	/**
	 * Step 3 draws the level screen, Step 4 the game-over screen, and Step 5 or more leaves a
	 * zero-size view. Each call replaces aniStart, removing the old one from the layout.
	 */
	private void DrawStart(int Step) {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "DrawStart");
    	// START
		if(aniStart != null) {
			layout.removeView(aniStart);
			aniStart.setImageDrawable(null);
		}
		aniStart = new ImageButton(this);
		aniStart.setBackgroundColor(Color.TRANSPARENT);
		aniStart.setContentDescription("Start");
		aniStart.setClickable(false);
		layout.addView(aniStart);
		int nHeight = MorningApplication.GetSystemHeight();
		int nWidth = MorningApplication.GetSystemWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nWidth, nHeight);
		params.topMargin = 0;
		params.leftMargin = 0;
		params.width = nWidth;
		// With ads shown and an app type other than 1, the view is 105 scaled units shorter to
		// leave room for the banner. App type 1 keeps the full height.
		if(IsADS()) {
			if(MainApplication.GetAppType() == 1) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "GameType == GAME_TYPE_BUBBLE");
			} else {
				params.height = nHeight - MorningApplication.GetDisplayHeight(105);
			}
        } else {
        	params.height = nHeight;
        }
		// Step 5 or more sizes the view to 0 so it shows nothing.
		if(Step < 5) {
			params.topMargin = 0;
			params.leftMargin = 0;
			params.width = nWidth;
			if(IsADS()) {
        		if(MainApplication.GetAppType() == 1) {
    				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "GameType == GAME_TYPE_BUBBLE");
				} else {
					params.height = nHeight - MorningApplication.GetDisplayHeight(105);
				}
            } else {
            	params.height = nHeight;
            }
		} else {
			params.topMargin = 0;
			params.leftMargin = 0;
			params.width = 0;
			params.height = 0;
		}
		aniStart.setLayoutParams(params);

		int nH = nHeight;
		if(IsADS()) {
    		if(MainApplication.GetAppType() == 1) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "GameType == GAME_TYPE_BUBBLE");
			} else {
				nH = nHeight - MorningApplication.GetDisplayHeight(105);
			}
        }
		Bitmap bitmap = Bitmap.createBitmap(nWidth, nH, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		// BACKGROUND
		c.drawColor(Color.TRANSPARENT);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		
		Bitmap MiscBitmap = null;
		if(Step == 4) MiscBitmap = MainApplication.GetBitmap("start");
		else MiscBitmap = MainApplication.GetBitmap("game_background");

		if(IsADS()) {
    		if(MainApplication.GetAppType() == 1) {
				c.drawBitmap(MiscBitmap, null, new Rect(0, 0, nWidth, nHeight), null);
			} else {
				// The source is cropped at the bottom in proportion, so the background is not
				// squashed. For example, an image 1280 high on a 1280 screen with a 105 banner
				// uses rows 0 to 1175.
				c.drawBitmap(MiscBitmap, new Rect(0, 0, MiscBitmap.getWidth(), (int)(MiscBitmap.getHeight() - MorningApplication.GetDisplayHeight(105) * ((double)MiscBitmap.getHeight() / (double)nHeight))), new Rect(0, 0, nWidth, nHeight - MorningApplication.GetDisplayHeight(105)), null);
			}
        } else {
			c.drawBitmap(MiscBitmap, null, new Rect(0, 0, nWidth, nHeight), null);
        }
		
		if(Step == 3) {
			MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "step == 3");
    		// LEVEL
    		Paint p2 = new Paint();
    		p2.setStyle(Paint.Style.FILL);
    		p2.setColor(Color.BLACK);
    		p2.setAntiAlias(true);
    		p2.setAlpha(175);
    		p2.setTypeface(Typeface.create("Arial", Typeface.BOLD));
			String LevelWait = String.format(Locale.US, "%s %s", MainApplication.GetString("txtLevel"), mLevel);
			String TestWait = MainApplication.GetString("txtLevel") + " 0";
			int txtSize = MainApplication.GetFontRect(new Rect(0, 0, MorningApplication.GetDisplayWidth(480), MorningApplication.GetDisplayHeight(100)), TestWait);
			// One unit smaller than the fitted size, to keep the text inside the 480 by 100 box.
			p2.setTextSize(txtSize - 1);
			Rect txtBounds = new Rect();
			p2.getTextBounds(LevelWait, 0, LevelWait.length(), txtBounds);
			// Horizontally centered on the 720-unit width.
			DrawGameText(c, bitmap, LevelWait, (MorningApplication.GetDisplayWidth(720) - txtBounds.width()) / 2, MorningApplication.GetDisplayHeight(200), p2);

			MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "m_waitName : " + m_waitName);
			// A photo path or URI loads the wait image from that path. Otherwise it loads only in
			// offline mode.
			if(m_waitName != null) {
				if(mCurrentPhotoUri != null || mCurrentPhotoPath != null) {
					MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "mCurrentPhotoUri != null || mCurrentPhotoPath != null");
					LoadWaitPathBitmap(m_waitName);
				} else {
					if(MainApplication.IsOfflineMode()) LoadWaitBitmap(m_waitName);
				}
			}

			// DrawPicture reads mbitmap, so mbitmap must already be set.
			DrawPicture();
			MainApplication.WriteEvent("select_page", "page_type", "WaitPuzzle");

    	} else if(Step == 4) {
        	
		   	 // GAMEOVER
    		Paint p2 = new Paint();
    		p2.setStyle(Paint.Style.FILL);
    		p2.setColor(Color.BLACK);
    		p2.setAntiAlias(true);
    		p2.setAlpha(100);
    		p2.setTypeface(Typeface.create("Arial", Typeface.BOLD));
			String GameOverWait = String.format(Locale.US, "%s", MainApplication.GetString("txtGameOver"));
			String TestWait = MainApplication.GetString("txtGameOver");
			int txtSize = MainApplication.GetFontRect(new Rect(0, 0, MorningApplication.GetDisplayWidth(280) + MorningApplication.GetDisplayWidth(280), MorningApplication.GetDisplayHeight(100)), TestWait);
			p2.setTextSize(txtSize - 1);
			Rect txtBounds = new Rect();
			p2.getTextBounds(GameOverWait, 0, TestWait.length(), txtBounds);
			DrawGameText(c, bitmap, GameOverWait, (MorningApplication.GetDisplayWidth(720) - txtBounds.width()) / 2, MorningApplication.GetDisplayHeight(200), p2);

		   	// GAMEOVER DATA
			Paint p3 = new Paint();
			p3.setStyle(Paint.Style.FILL);
			p3.setColor(Color.BLACK);
			p3.setAntiAlias(true);
	        // Elapsed whole seconds since mGameStartTime, clamped to 0 if the clock reads earlier.
	        long second = (int)((System.currentTimeMillis() - mGameStartTime) / 1000.0);
	        if(second < 0) second = 0;
	        String sz1 = MainApplication.GetString("txtLevel");
	        // On this screen, labels longer than 5 characters are shortened to 4 plus "...".
	        if(sz1.length() > 5) sz1 = sz1.substring(0, 4) + "...";
	        String sz2 = MainApplication.GetString("txtTime");
	        if(sz2.length() > 5) sz2 = sz2.substring(0, 4) + "...";
	        String sz3 = MainApplication.GetString("txtPoint");
	        if(sz3.length() > 5) sz3 = sz3.substring(0, 4) + "...";
	        
	        String level = sz1 + " : " + mLevel;
	        String level2 = sz1 + " :";
	        Rect l = new Rect(); 
			String time = sz2 + " : " + second;
	        String time2 = sz2 + " :";
	        Rect t = new Rect(); 
	        String point = sz3 + " : 0";
	        String point2 = sz3 + " :";
	        Rect pt = new Rect(); 

	        // Font size comes from a fixed 11-character placeholder, so every row uses the same
	        // size whatever the label.
	        txtSize = MainApplication.GetFontRect(new Rect(0, 0, MorningApplication.GetDisplayWidth(320), MorningApplication.GetDisplayHeight(80)), "XXXXXXXXXXX :");

	        p3.setTextSize(txtSize);
			// Bounds cover only the "label :" prefix, so each row starts at 360 minus that width
			// and the colons line up.
			p3.getTextBounds(level, 0, level2.length(), l);
			p3.getTextBounds(time, 0, time2.length(), t);
			p3.getTextBounds(point, 0, point2.length(), pt);
			c.drawText(level, MorningApplication.GetDisplayWidth(360) - l.width(), MorningApplication.GetDisplayHeight(560), p3);
			c.drawText(time, MorningApplication.GetDisplayWidth(360) - t.width(), MorningApplication.GetDisplayHeight(610), p3);
			c.drawText(point, MorningApplication.GetDisplayWidth(360) - pt.width(), MorningApplication.GetDisplayHeight(660), p3);

			if (!MainApplication.IsOfflineMode() && MainApplication.IsLogin()) {
				long geGold = nGameScore + (Integer.parseInt(mLevel) * 600L - mSeconds * 10L);
				geGold = geGold / 50;
				String sz4 = MainApplication.GetString("txtGold");
				if (sz4.length() > 5) sz4 = sz4.substring(0, 4) + "...";
				String geLevel = sz4 + " : 0";
				String geLevel2 = sz4 + " :";
				Rect lg = new Rect();
				p3.getTextBounds(geLevel, 0, geLevel2.length(), lg);
				c.drawText(geLevel, MorningApplication.GetDisplayWidth(360) - lg.width(), MorningApplication.GetDisplayHeight(710), p3);
			}

			DrawFriend();
			// SET TIMER
			MakeResultAnimationTimer();
			MainApplication.WriteEvent("select_page", "page_type", "GameOver");
		}

		aniStart.setImageBitmap(bitmap);
	}

	private void DrawPicture() {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "DrawPicture");
		btnWait = new ImageButton(getApplicationContext());
		btnWait.setBackgroundColor(Color.TRANSPARENT);
		btnWait.setContentDescription("waitBitmap");
		btnWait.setClickable(false);
		layout.addView(btnWait);
		// A 620 square at left 50 leaves 50 on each side of the 720-unit width.
		RelativeLayout.LayoutParams widgetParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(620), MorningApplication.GetDisplayHeight(620));
		widgetParams.leftMargin = MorningApplication.GetDisplayWidth(50);
		widgetParams.topMargin = MorningApplication.GetDisplayHeight(280);
		btnWait.setLayoutParams(widgetParams);
		
		Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(620), MorningApplication.GetDisplayHeight(620), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		
		Rect srcRect = new Rect(0, 0, mbitmap.getWidth(), mbitmap.getHeight());
		Rect destRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(620), MorningApplication.GetDisplayHeight(620));
		c.drawBitmap(mbitmap, srcRect, destRect, null);

		btnWait.setImageBitmap(bitmap);
	}
}
