package com.teldatec.game.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Wind, item time, timer bar, button, full screen, score, time and stamp
 * display setup and their timers.
 */
public class PuzzleActivity extends GameActivity {

    public RelativeLayout layout;

    private ImageButton aniWindDesc;
    private ImageButton aniScoreBar;
    private ImageButton aniTimeBar;
    private ImageButton aniStamp;
    private ImageButton aniScreen;
    private Bitmap gWindbitmap;
    private Bitmap gWindbitmap2;
    private Bitmap gWindbitmap3;
    final AnimationArea m_WindArea = new AnimationArea();

    private String stopWatchTime = "00:00:00";
    private long nGameScore = 0;
    public boolean bIsGameOver = false;
    private int	nAnimationCount = 0;
    private int leftPoint = 0;
    private int rightPoint = 0;
    private int topPoint = 0;
    private int bottomPoint = 0;
    // Wind Animation
    private int nWindCounter = 0;
    /**
     * Rebuilds the wind button and pre-renders three 200x200 frames into gWindbitmap, gWindbitmap2
     * and gWindbitmap3. No image is set on the button here.
     */
    private void MakeWindDesc() {

        // The previous button is dropped first, so repeated calls replace the overlay instead of
        // stacking views.
        if (aniWindDesc != null) {
            layout.removeView(aniWindDesc);
            aniWindDesc.setImageDrawable(null);
        }

        aniWindDesc = new ImageButton(this);
        aniWindDesc.setBackgroundColor(Color.TRANSPARENT);
        aniWindDesc.setContentDescription("Wind");
        // Not clickable, so the overlay does not act as a button over the board.
        aniWindDesc.setClickable(false);
        layout.addView(aniWindDesc);

        // Centres the 200-wide button under the board. In the units passed, 720/2 - 100 = 260 and
        // 720/2 + 100 = 460. The top sits at 720 + 80 + 100 = 900, and the bottom is 200 lower.
        leftPoint = MorningApplication.GetDisplayWidth(720)/2- MorningApplication.GetDisplayWidth(100);
        rightPoint = MorningApplication.GetDisplayWidth(720)/2 + MorningApplication.GetDisplayWidth(100);
        topPoint = MorningApplication.GetDisplayHeight(720)+ MorningApplication.GetDisplayHeight(80)+ MorningApplication.GetDisplayHeight(100);
        bottomPoint = topPoint + MorningApplication.GetDisplayHeight(200);

        RelativeLayout.LayoutParams lpWindDesc = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(200),MorningApplication.GetDisplayHeight(200));
        lpWindDesc.topMargin = topPoint;
        lpWindDesc.leftMargin = leftPoint;
        lpWindDesc.width = MorningApplication.GetDisplayWidth(200);
        lpWindDesc.height = MorningApplication.GetDisplayHeight(200);
        aniWindDesc.setLayoutParams(lpWindDesc);

        // These are the same bounds as leftPoint..rightPoint and topPoint..bottomPoint (260..460
        // by 900..1100), built again from the same values, so change both together.
        Rect windaniArea = new Rect(MorningApplication.GetDisplayWidth(260),MorningApplication.GetDisplayHeight(720)+ MorningApplication.GetDisplayHeight(80)+ MorningApplication.GetDisplayHeight(100),MorningApplication.GetDisplayWidth(460),MorningApplication.GetDisplayHeight(720)+ MorningApplication.GetDisplayHeight(80)+ MorningApplication.GetDisplayHeight(100)+ MorningApplication.GetDisplayHeight(200));
        m_WindArea.SetArea(windaniArea);

        Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBmp);

        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

        Paint paintls = new Paint();

        paintls.setStyle(Style.FILL);

        paintls.setAntiAlias(true);
        paintls.setColor(Color.WHITE);

        // Three wind frames, each scaled to the 200x200 button
        Rect rectb1, rectb2;
        int  wsrc, hsrc;
        // "windaction" must load, because its width is read with no null check, unlike the stamp
        // image.
        Bitmap bitmap = MainApplication.GetBitmap("windaction");
        wsrc = bitmap.getWidth();
        hsrc = bitmap.getHeight();
        rectb1 = new Rect(0, 0, wsrc, hsrc);
        rectb2 = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
        canvas.drawBitmap(bitmap, rectb1, rectb2, null);
        gWindbitmap = Bitmap.createBitmap(myBmp);

        Bitmap myBmp2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(myBmp2);
        // rectb1 still holds the pixel size of "windaction". "windaction2" and "windaction3" must
        // have the same size, or they are cropped or fill only part of the frame.
        bitmap = MainApplication.GetBitmap("windaction2");
        canvas2.drawBitmap(bitmap, rectb1, rectb2, null);
        gWindbitmap2 = Bitmap.createBitmap(myBmp2);


        Bitmap myBmp3 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas3 = new Canvas(myBmp3);
        bitmap = MainApplication.GetBitmap("windaction3");
        canvas3.drawBitmap(bitmap, rectb1, rectb2, null);
        gWindbitmap3 = Bitmap.createBitmap(myBmp3);

        // The wind effect plays once per rebuild, and only when IsSound() is true.
        if(IsSound())
            PlayEffect("mp3/wind.mp3");

    }

    // Wind Timer
    private void MakeWindTimer() {
        // Calling this again while an earlier timer still runs resets the shared counter. Both
        // tasks then advance the same field and post to the same handler, so each stops sooner.
        nWindCounter = 0;
        // run() executes on the Timer's own thread, so it touches no views and only posts
        // messages. Each call starts a new daemon thread.
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nWindCounter++;
                // Both branches post, so the handler gets 31 messages (counts 1 to 31) at the 100
                // ms period, about three seconds, and the timer stops after the last one.
                if(nWindCounter > 30)	{
                    Message msg = windHandler.obtainMessage();
                    windHandler.sendMessage(msg);
                    cancel();
                }
                else {
                    Message msg = windHandler.obtainMessage();
                    windHandler.sendMessage(msg);
                }
            }
        },0,100);

    }


    private void MakeItemTimeTimer() {
        nAnimationCount = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                // Once the count has reached 22, this run posts twice: once here before cancel()
                // and once more from the check below.
                if(nAnimationCount >= 22)	{
                    Message msg = itemTimeHandler.obtainMessage();
                    itemTimeHandler.sendMessage(msg);
                    cancel();
                }
                if(nAnimationCount >= 0) {
                    Message msg = itemTimeHandler.obtainMessage();
                    itemTimeHandler.sendMessage(msg);
                }
            }
        },0,100);
    }

    private int nTimerBarCounter = 0;
    private void MakeTimeBarTimer() {
        nTimerBarCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nTimerBarCounter++;
                // cancel() only stops later runs, so this run still posts. The handler gets 11
                // messages (counts 1 to 11) over about one second.
                if(nTimerBarCounter	> 10)
                    cancel();
                if(nTimerBarCounter >= 0) {
                    Message msg = timeBarHandler.obtainMessage();
                    timeBarHandler.sendMessage(msg);
                }
            }
        },0,100);

    }

    private int nHintButtonCounter = 0;
    private void MakeHintButtonTimer() {
        nHintButtonCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nHintButtonCounter++;
                if(nHintButtonCounter > 10)
                    cancel();
                if(nHintButtonCounter >= 0) {
                    Message msg = hintButtonHandler.obtainMessage();
                    hintButtonHandler.sendMessage(msg);
                }
            }
        },0,100);

    }
    private int nAutoButtonCounter = 0;
    private void MakeAutoButtonTimer() {
        nAutoButtonCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nAutoButtonCounter++;
                if(nAutoButtonCounter > 10)
                    cancel();
                if(nAutoButtonCounter >= 0) {
                    Message msg = autoButtonHandler.obtainMessage();
                    autoButtonHandler.sendMessage(msg);
                }
            }
        },0,100);
    }

    private int nSlowTimerButtonCounter = 0;
    private void MakeSlowTimeButtonTimer() {
        nSlowTimerButtonCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nSlowTimerButtonCounter++;
                if(nSlowTimerButtonCounter > 10)
                    cancel();
                if(nSlowTimerButtonCounter >= 0) {
                    Message msg = slowTimerHandler.obtainMessage();
                    slowTimerHandler.sendMessage(msg);
                }
            }
        },0,100);
    }

    private int nBonusButtonCounter = 0;
    private void MakeBonusButtonTimer() {
        nBonusButtonCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nBonusButtonCounter++;
                if(nBonusButtonCounter > 10)
                    cancel();
                if(nBonusButtonCounter >= 0) {
                    Message msg = bonusButtonHandler.obtainMessage();
                    bonusButtonHandler.sendMessage(msg);
                }
            }
        },0,100);
    }

    // Full Animation
    private int nFullCount = 0;
    private void MakeFullDesc() {
        // Capture the current screen and overlay the board area of it
        Bitmap viewCapture = getScreenShot(layout);

        if (aniScreen != null) {
            layout.removeView(aniScreen);
            aniScreen.setImageDrawable(null);
        }

        aniScreen = new ImageButton(this);
        aniScreen.setBackgroundColor(Color.TRANSPARENT);
        aniScreen.setContentDescription("Screen");
        aniScreen.setClickable(false);
        layout.addView(aniScreen);

        RelativeLayout.LayoutParams lpScreen = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(720),MorningApplication.GetDisplayHeight(720));
        // Placed below the 80-high score and time bars.
        lpScreen.topMargin = MorningApplication.GetDisplayHeight(80);
        aniScreen.setLayoutParams(lpScreen);

        Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720),MorningApplication.GetDisplayHeight(720), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(myBmp);
        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

        // Copies the 700x700 region from (10, 90) to (710, 790) and stretches it to 720x720.
        canvas.drawBitmap(viewCapture,new Rect(MorningApplication.GetDisplayWidth(10),MorningApplication.GetDisplayHeight(90),MorningApplication.GetDisplayWidth(710),MorningApplication.GetDisplayHeight(790)),new Rect(0,0,MorningApplication.GetDisplayWidth(720),MorningApplication.GetDisplayHeight(720)),null);
        aniScreen.setImageBitmap(myBmp);
    }
    private void MakeFullTimer() {
        nFullCount = 0;
        MakeFullDesc();
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                nFullCount++;
                if (bIsGameOver)
                    cancel();
                // bIsGameOver stops the timer early, but the run that sees it still posts one
                // message. Otherwise there are 21 messages.
                if (nFullCount > 20)
                    cancel();
                if (nFullCount >= 0) {
                    Message msg = fullHandler.obtainMessage();
                    fullHandler.sendMessage(msg);
                }
            }
        }, 0, 100);
    }

    private int nScoreRectCounter = 0;
    private boolean bEraseScoreText = false;
    /**
     * Rebuilds the 280x80 score bar at the top left from nGameScore.
     */
    private void MakeScoreRectDesc() {
        if (aniScoreBar != null) {
            layout.removeView(aniScoreBar);
            aniScoreBar.setImageDrawable(null);
        }

        aniScoreBar = new ImageButton(this);
        aniScoreBar.setBackgroundColor(Color.TRANSPARENT);
        aniScoreBar.setContentDescription("Score1");
        aniScoreBar.setClickable(false);
        layout.addView(aniScoreBar);

        RelativeLayout.LayoutParams lpScoreRect = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(280),MorningApplication.GetDisplayHeight(80));
        lpScoreRect.topMargin = 0;
        lpScoreRect.leftMargin = 0;

        aniScoreBar.setLayoutParams(lpScoreRect);

        Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(280),MorningApplication.GetDisplayHeight(80), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBmp);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        Paint paintls = new Paint();

        paintls.setStyle(Style.FILL);

        paintls.setAntiAlias(true);
        paintls.setColor(Color.WHITE);

        // Locale.US keeps the digits ASCII. %06d pads to six places, so 1234 gives " SCORE
        // 001234", and a score of seven or more digits prints in full.
        String strScore = String.format(Locale.US," SCORE %06d", nGameScore);
        // The font is sized to fit a 240x60 box, which is 40 narrower and 20 shorter than the bar.
        Rect rectText = new Rect(0, 0, MorningApplication.GetDisplayWidth(280) - MorningApplication.GetDisplayWidth(40) , MorningApplication.GetDisplayHeight(80) - MorningApplication.GetDisplayHeight(20));
        paint.setTextSize(MainApplication.GetFontRect(rectText, strScore));

        // While bEraseScoreText is set, the bar image stays blank and transparent, and DrawScore()
        // is not called.
        if(!bEraseScoreText) {
            DrawScore();
            // The baseline sits at three quarters of the 80-high bar, which is 60.
            canvas.drawText(strScore, MorningApplication.GetDisplayWidth(10), (float) (MorningApplication.GetDisplayHeight(80) * 3 / 4.0), paint);
        }
        aniScoreBar.setImageBitmap(myBmp);
    }
    /**
     * The bar is built once before the timer starts, so it shows without waiting for the first
     * message. The handler gets up to 31 messages.
     */
    private void MakeScoreRectTimer() {
        nScoreRectCounter = 0;
        MakeScoreRectDesc();
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nScoreRectCounter++;
                if(bIsGameOver)
                    cancel();
                if(nScoreRectCounter > 30)
                    cancel();
                if(nScoreRectCounter >= 0) {
                    Message msg = scoreRectHandler.obtainMessage();
                    scoreRectHandler.sendMessage(msg);
                }
            }
        },0,100);
    }

    private int nTimeRectCounter = 0;
    private boolean bEraseTimeText = false;
    private void MakeTimeRectDesc() {
        if (aniTimeBar != null) {
            layout.removeView(aniTimeBar);
            aniTimeBar.setImageDrawable(null);
        }

        aniTimeBar = new ImageButton(this);
        aniTimeBar.setBackgroundColor(Color.TRANSPARENT);
        aniTimeBar.setContentDescription("TimeBar");
        aniTimeBar.setClickable(false);
        layout.addView(aniTimeBar);

        RelativeLayout.LayoutParams lpTimeRect = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(280),MorningApplication.GetDisplayHeight(80));
        lpTimeRect.topMargin = 0;
        // Placed right of the score bar, which spans 0 to 280, and the same 280x80 size.
        lpTimeRect.leftMargin = MorningApplication.GetDisplayWidth(280);

        aniTimeBar.setLayoutParams(lpTimeRect);

        Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(280),MorningApplication.GetDisplayHeight(80), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBmp);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

        // The colour follows bEraseScoreText: white while the score is erased, black otherwise.
        // bEraseTimeText only decides whether the time is drawn.
        if(!bEraseScoreText) {
            paint.setColor(Color.BLACK);
        }
        else {
            paint.setColor(Color.WHITE);
        }
        String strTime = String.format(Locale.US," %s %s", MainApplication.GetString("txtTimeTitle"), stopWatchTime);
        Rect rectText = new Rect(0, 0, MorningApplication.GetDisplayWidth(280) - MorningApplication.GetDisplayWidth(40) , MorningApplication.GetDisplayHeight(80) - MorningApplication.GetDisplayHeight(20));

        int font = GetTitleFont();
        paint.setTextSize(font);

        Rect bounds = new Rect();
        paint.getTextBounds(strTime, 0, strTime.length(), bounds);

        // Only stopWatchTime is drawn, and DrawTime(0) runs only when the time text is not erased.
        if(!bEraseTimeText) {
            DrawTime(0);
            canvas.drawText(stopWatchTime, (float)((rectText.width()-bounds.width())/2.0), (float)MorningApplication.GetDisplayHeight(80)-(float)((rectText.height()-bounds.height())/2.0), paint);
        }

        aniTimeBar.setImageBitmap(myBmp);
    }
    /**
     * The time bar is built before the timer starts. Like the score bar, it stops after 31
     * messages or at game over.
     */
    private void MakeTimeRectTimer() {
        nTimeRectCounter = 0;
        MakeTimeRectDesc();
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nTimeRectCounter++;
                if(bIsGameOver)
                    cancel();
                if(nTimeRectCounter > 30)
                    cancel();
                if(nTimeRectCounter >= 0) {
                    Message msg = timeRectHandler.obtainMessage();
                    timeRectHandler.sendMessage(msg);
                }
            }
        },0,100);
    }


    // Shows the ending stamp; the type picks its size and position
    private void EndingStamp(int nType) {
        // Type 1 is 400x400 at (160, 210). That centres it on the 720-wide board: 160 + 200 = 360.
        if(nType == 1) {
            if (aniStamp != null) {
                layout.removeView(aniStamp);
                aniStamp.setImageDrawable(null);
            }

            aniStamp = new ImageButton(this);
            aniStamp.setBackgroundColor(Color.TRANSPARENT);
            aniStamp.setContentDescription("Stamp3");
            aniStamp.setClickable(false);
            layout.addView(aniStamp);

            RelativeLayout.LayoutParams lpStamp = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(400), MorningApplication.GetDisplayHeight(400));
            lpStamp.leftMargin = MorningApplication.GetDisplayWidth(160);
            lpStamp.topMargin = MorningApplication.GetDisplayHeight(210);
            aniStamp.setLayoutParams(lpStamp);

            Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(400), MorningApplication.GetDisplayHeight(400), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBmp);

            Paint paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setAntiAlias(true);

            Bitmap bitmap = MainApplication.GetBitmap("stamp");
            // If "stamp" is missing, the button is still added and shows a blank transparent
            // bitmap.
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, (new Rect(0, 0, MorningApplication.GetDisplayWidth(400), MorningApplication.GetDisplayHeight(400))), null);

            aniStamp.setImageBitmap(myBmp);

        }
        else if(nType == 2) {
            // Type 2 is 300x300 at (280, 320), so it spans 280 to 580 across.
            layout.removeView(aniStamp);

            aniStamp = new ImageButton(this);
            aniStamp.setBackgroundColor(Color.TRANSPARENT);
            aniStamp.setContentDescription("Stamp2");
            aniStamp.setClickable(false);
            layout.addView(aniStamp);

            RelativeLayout.LayoutParams lpStamp = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(300));
            lpStamp.leftMargin = MorningApplication.GetDisplayWidth(280);
            lpStamp.topMargin = MorningApplication.GetDisplayHeight(320);
            aniStamp.setLayoutParams(lpStamp);

            Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(300), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBmp);

            Paint paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setAntiAlias(true);

            Bitmap bitmap = MainApplication.GetBitmap("stamp");
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, (new Rect(0, 0, MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(300))), null);

            aniStamp.setImageBitmap(myBmp);

        }
        else if(nType == 3) {
            // Type 3 is 200x200 at (470, 570), so it ends at 670 by 770. Any type other than 1, 2
            // or 3 changes nothing.
            if (aniStamp != null) {
                layout.removeView(aniStamp);
                aniStamp.setImageDrawable(null);
            }

            aniStamp = new ImageButton(this);
            aniStamp.setBackgroundColor(Color.TRANSPARENT);
            aniStamp.setContentDescription("Stamp1");
            aniStamp.setClickable(false);
            layout.addView(aniStamp);

            RelativeLayout.LayoutParams lpStamp = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
            lpStamp.leftMargin = MorningApplication.GetDisplayWidth(470);
            lpStamp.topMargin = MorningApplication.GetDisplayHeight(570);
            aniStamp.setLayoutParams(lpStamp);

            Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(myBmp);

            Paint paint = new Paint();
            paint.setStyle(Style.FILL);
            paint.setAntiAlias(true);

            Bitmap bitmap = MainApplication.GetBitmap("stamp");
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, (new Rect(0, 0, MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200))), null);

            aniStamp.setImageBitmap(myBmp);

        }
    }

}
