/*
 * Shows the "pool" image over a fixed rectangle of the puzzle layout for about twenty seconds and
 * answers hit tests against that rectangle. The constructor starts a daemon Timer that ticks every
 * second. After two ticks that only reset the start time, each tick posts a message to a
 * main-looper handler. The handler rebuilds the overlay while the run is live and removes it once
 * time is up or the game is over. bRunning and lRainTime are written on the timer thread and read
 * on the main thread.
 */
package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;

import java.util.Timer;
import java.util.TimerTask;

class RainInfo
{
    /**
     * True from the timer's start until timeout, game over or RemoveRain; the handler removes the
     * overlay as soon as it reads false.
     */
    boolean bRunning;

    private ImageButton aniRain = null;
    private final PuzzleActivity activity;
    private final Rect rcRain;
    private final Handler mRainHandler = new Handler(Looper.getMainLooper());
    /**
     * Start of the 20-second window; the first two ticks keep resetting it, so the window counts
     * from the second tick.
     */
    private long      lRainTime = 0;
    /**
     * Counts timer ticks; only ticks that find it below 2 reset lRainTime instead of posting.
     */
    private int       nSkipCount = 0;

    RainInfo(PuzzleActivity act, Rect _rcRain )
    {
        activity=act;
        rcRain = _rcRain;
        MakeRain();
        MorningApplication.WriteLog("INFO","RainInfo","RainInfo","RainInfo");
    }

    @SuppressLint("HandlerLeak")
    private final Handler rainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            long time = System.currentTimeMillis();
            // Either a stop or more than 20000 ms since lRainTime removes the overlay; otherwise
            // it is rebuilt.
            if( !bRunning || (time - lRainTime) > 20000 ) {
                DrawRain( false );
                bRunning = false;
            } else {
                DrawRain( true );
            }
        }
    };



    private void MakeRain() {
        MakeRainTimer();
    }

    private void MakeRainTimer() {
        nSkipCount = 0;
        bRunning = true;
        lRainTime = System.currentTimeMillis();

        // A daemon timer does not keep the process alive; with delay 0 and period 1000, ticks at 0
        // s and 1 s set lRainTime to about 1000 ms, ticks from 2 s post draws, and the tick at
        // about 22 s is the first past 20000 ms, posting the final message.
        Timer rain_timer = new Timer(true);
        rain_timer.schedule(new TimerTask() {
            public void run() {
                // The post-increment compares the old count, so the ticks seeing 0 and 1 go to the
                // else branch.
                if( nSkipCount++ >= 2 ) {
                    long time = System.currentTimeMillis();
                    if( activity.bIsGameOver || (time - lRainTime) > 20000 ) {
                        bRunning = false;
                        Message msg = rainHandler.obtainMessage();
                        rainHandler.sendMessage(msg);
                        // Stops this task from running again once the final message is posted.
                        cancel();
                        return;
                    }
                    Message msg = rainHandler.obtainMessage();
                    rainHandler.sendMessage(msg);
                } else {
                    lRainTime = System.currentTimeMillis();
                }
            }
        }, 0, 1000 );
    }


    /**
     * Removes any existing overlay first; when visible it builds a new ImageButton and bitmap on
     * every call, so each tick replaces the view instead of updating it.
     */
    private void DrawRain( boolean bVisible ) {
        if( !bVisible ) {
            if (aniRain != null) {
                activity.layout.removeView(aniRain);
                aniRain.setImageDrawable( null );
            }
        }
        else {
            if (aniRain != null) {
                activity.layout.removeView(aniRain);
                aniRain.setImageDrawable( null );
            }
            aniRain = new ImageButton(activity.getApplicationContext());
            aniRain.setBackgroundColor(Color.TRANSPARENT);
            aniRain.setContentDescription("Rain2");
            aniRain.setClickable(false);
            activity.layout.addView(aniRain);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rcRain.right-rcRain.left, rcRain.bottom-rcRain.top);

            // The view's top is shifted down by GetDisplayHeight(80) from the rectangle's top;
            // left and size match rcRain.
            layoutParams.topMargin = rcRain.top+MorningApplication.GetDisplayHeight(80);
            layoutParams.leftMargin = rcRain.left;
            layoutParams.width = rcRain.right-rcRain.left;
            layoutParams.height = rcRain.bottom-rcRain.top;
            aniRain.setLayoutParams(layoutParams);

            Bitmap bitBrush;
            bitBrush = Bitmap.createBitmap(rcRain.right-rcRain.left, rcRain.bottom-rcRain.top, Bitmap.Config.ARGB_8888);
            Canvas canvasBrush = new Canvas(bitBrush);
            Paint paintBlack = new Paint();

            paintBlack.setStyle(Paint.Style.FILL);
            paintBlack.setAntiAlias(true);

            Paint paintMask = new Paint();
            paintMask.setStyle(Paint.Style.FILL);
            paintMask.setAntiAlias(true);
            paintMask.setColor(Color.WHITE);

            // A null source rect draws the whole "pool" bitmap, scaled to fill the rectangle.
            canvasBrush.drawBitmap(MainApplication.GetBitmap("pool"), null, new Rect(0,0,rcRain.right-rcRain.left, rcRain.bottom-rcRain.top), null);
            aniRain.setImageBitmap(bitBrush);
        }
    }

    /**
     * Later timer ticks still reach the handler until timeout or game over, and it only removes
     * the overlay again because bRunning stays false.
     */
    void RemoveRain() {
        bRunning = false;
        DrawRain( false );
        if( aniRain != null) aniRain.setImageDrawable( null );
        rainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Strict inside test that ignores the overlay's pixels; points on an edge count as outside.
     */
    boolean CheckArea(int x, int y) {
        boolean bIsArea = false;
        if( rcRain != null) {
            if( rcRain.left  < x && rcRain.right  > x && rcRain.top    < y && rcRain.bottom > y ) bIsArea = true;
        }
        return bIsArea;
    }

    /**
     * Like CheckArea, but a point over a fully transparent overlay pixel (value 0) counts as
     * outside; with left 100 and top 50, point (130, 70) reads pixel (30, 20).
     */
    boolean CheckArea2(int x, int y) {
        boolean bIsArea = false;
        if( rcRain != null) {
            if( rcRain.left  < x && rcRain.right  > x && rcRain.top    < y && rcRain.bottom > y ) {
                bIsArea = true;

                if( aniRain != null ) {
                    // setImageBitmap wraps the bitmap in a BitmapDrawable, which makes this cast
                    // valid for overlays set by DrawRain.
                    BitmapDrawable drawable = (BitmapDrawable)aniRain.getDrawable();
                    if( drawable != null )
                    {
                        Bitmap bitMix = drawable.getBitmap();
                        if( bitMix != null )
                        {
                            int x2 = x - rcRain.left;
                            int y2 = y - rcRain.top;
                            // The strict bounds above keep x2 and y2 between 1 and one less than
                            // the width or height, so getPixel stays in range.
                            if (bitMix.getPixel(x2, y2) == 0) {
                                bIsArea = false;
                            }
                        }
                    }
                }
            }
        }
        return bIsArea;
    }
}
