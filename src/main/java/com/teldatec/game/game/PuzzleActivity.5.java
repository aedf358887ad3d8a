package com.teldatec.game.game;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PuzzleActivity extends GameActivity {
    private PuzzlePiece autoPiece;
    private MediaPlayer beep;
    public RelativeLayout layout;
    private ImageButton btnPrev;
    private ImageButton btnNext;
    private ImageButton btnPage;
    private ImageButton btnSave;
    private ImageButton btnLoad;
    private ImageButton btnScore;
    private ImageView imageView;
    private Bitmap mbitmap;
    private long nGameScore = 0L;
    public boolean bIsGameOver = false;
    private boolean bHint = false;
    private long lHintTime = 0L;
    private boolean bSlowTimer = false;
    private boolean bFastTimer = false;
    private long lSlowTimerTime = 0L;
    private boolean bBonus = false;
    private long lBonusTime = 0L;
    private long lFastTimerTime = 0L;
    private int nHintCount = 0;
    private int nAutoCount = 0;
    private int nSlowTimerCount = 0;
    private int nBonusCount = 0;
    private int nPage = 0;
    private int nTotalPage = 0;
    private boolean bAppExit = false;
    public int mOldAction = 0;
    /**
     * Runs the fast-timer effect for about ten seconds. The daemon Timer fires at once and then
     * every second on its own thread, so screen updates are handed to fasttimeRunHandler rather
     * than done in run().
     */
    private void MakeFastTimeRunTimer() {
        bFastTimer = true;
        lFastTimerTime = System.currentTimeMillis();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // A message is sent on each tick while the game runs and less than 10000 ms have
                // passed since lFastTimerTime. On expiry or game over one final message is still
                // sent before the task cancels itself. The start time is read on every tick, so
                // calling this method again also extends any earlier timer that is still running.
                if (!bIsGameOver && now - lFastTimerTime <= 10000L) {
                    Message message = fasttimeRunHandler.obtainMessage();
                    fasttimeRunHandler.sendMessage(message);
                } else {
                    Message message = fasttimeRunHandler.obtainMessage();
                    fasttimeRunHandler.sendMessage(message);
                    cancel();
                }
            }
        }, 0L, 1000L);
    }
    private void addHintItemCount() {
        // The count is incremented before drawing, so the icon shows the new total.
        DrawItemIcon("hint", "hint", 10, ++nHintCount);
    }
    private void addAutoItemCount() {
        DrawItemIcon("auto", "auto", 10, ++nAutoCount);
    }
    private void addSlowTimeItemCount() {
        DrawItemIcon("slowtimer", "slowtimer", 10, ++nSlowTimerCount);
    }
    private void addBonusItemCount() {
        DrawItemIcon("bonus", "bonus", 10, ++nBonusCount);
    }
    private void MakeHintTimer() {
        bHint = true;
        // The full picture is put on imageView before the timers start.
        imageView.setImageBitmap(mbitmap);
        lHintTime = System.currentTimeMillis();
        MakeFullTimer();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Same ten-second tick pattern as the fast timer, reporting to hintHandler and
                // measured from lHintTime.
                if (!bIsGameOver && now - lHintTime <= 10000L) {
                    Message message = hintHandler.obtainMessage();
                    hintHandler.sendMessage(message);
                } else {
                    Message message = hintHandler.obtainMessage();
                    hintHandler.sendMessage(message);
                    cancel();
                }
            }
        }, 0L, 1000L);
    }
    private void startAutoTimer() {
        // Once the game is over, nothing is moved or animated.
        if (!bIsGameOver) {
            DrawMovePiece();
            // Only a piece carrying item 13 gets a random action; its itemID is overwritten with
            // the chosen value, so a later call on the same piece skips this branch.
            if (autoPiece.itemID == 13) {
                // pick a random item action that differs from the previous one
                Random random = new Random();
                // nextInt(10) + 14 yields 14 to 23, and 18 and 19 are folded onto 14 and 15, so
                // those two values never survive this step.
                int nAction = random.nextInt(10) + 14;
                if (nAction == 18) {
                    nAction = 14;
                }
                if (nAction == 19) {
                    nAction = 15;
                }
                while (nAction == mOldAction) {
                    nAction = random.nextInt(10) + 14;
                    if (nAction == 18) {
                        nAction = 14;
                    }
                    if (nAction == 19) {
                        nAction = 15;
                    }
                }
                // 14 is then rejected as well, and in this reroll 18 and 19 fold onto 15 and 16,
                // so the action that is applied is always one of 15, 16, 17 or 20 to 23.
                while (nAction == 14) {
                    nAction = random.nextInt(10) + 14;
                    if (nAction == 18) {
                        nAction = 15;
                    }
                    if (nAction == 19) {
                        nAction = 16;
                    }
                }
                mOldAction = nAction;
                autoPiece.itemID = nAction;
                ItemAction(nAction);
            }
            // The animation id is derived from the item, e.g. itemID 15 gives 15 * 10 + 110 = 260.
            itemAnimation(autoPiece, autoPiece.itemID * 10 + 110);
        }
    }
    private void MakeSlowTimerTimer() {
        bSlowTimer = true;
        lSlowTimerTime = System.currentTimeMillis();
        MakeTimeRectTimer();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Same ten-second tick pattern, reporting to slowtimerHandler and measured from
                // lSlowTimerTime.
                if (!bIsGameOver && now - lSlowTimerTime <= 10000L) {
                    Message message = slowtimerHandler.obtainMessage();
                    slowtimerHandler.sendMessage(message);
                } else {
                    Message message = slowtimerHandler.obtainMessage();
                    slowtimerHandler.sendMessage(message);
                    cancel();
                }
            }
        }, 0L, 1000L);
    }
    private void MakeBonusTimer() {
        bBonus = true;
        lBonusTime = System.currentTimeMillis();
        MakeScoreRectTimer();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Same ten-second tick pattern, reporting to bonusHandler and measured from
                // lBonusTime.
                if (!bIsGameOver && now - lBonusTime <= 10000L) {
                    Message message = bonusHandler.obtainMessage();
                    bonusHandler.sendMessage(message);
                } else {
                    Message message = bonusHandler.obtainMessage();
                    bonusHandler.sendMessage(message);
                    cancel();
                }
            }
        }, 0L, 1000L);
    }
    /**
     * Ticks soundHandler every second for as long as bAppExit stays false; once it turns true, one
     * last message is sent and the task stops.
     */
    private void MakeSoundTimer() {
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                if (bAppExit) {
                    Message message = soundHandler.obtainMessage();
                    soundHandler.sendMessage(message);
                    cancel();
                } else {
                    Message message = soundHandler.obtainMessage();
                    soundHandler.sendMessage(message);
                }
            }
        }, 0L, 1000L);
    }
    // Creates a MediaPlayer and attaches a SubtitleController (built via reflection) whose handler runs on the main looper.
    private static MediaPlayer getMediaPlayer(Context context) {
        MediaPlayer player = new MediaPlayer();
        try {
            Class<?> timeProviderClass = Class.forName("android.media.MediaTimeProvider");
            Class<?> controllerClass = Class.forName("android.media.SubtitleController");
            Class<?> anchorClass = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> listenerClass = Class.forName("android.media.SubtitleController$Listener");
            Object controller = controllerClass.getConstructor(Context.class, timeProviderClass, listenerClass).newInstance(context, null, null);
            // mHandler is private, so it is opened for the assignment and closed again in finally
            // whether or not the set succeeds.
            Field handlerField = controllerClass.getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            try {
                handlerField.set(controller, new Handler(Looper.getMainLooper()));
            } catch (IllegalAccessException e) {
                MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "getMediaPlayer Exception : " + e.toString());
                // If the handler cannot be set, the player is returned without a subtitle anchor.
                return player;
            } finally {
                handlerField.setAccessible(false);
            }
            player.getClass().getMethod("setSubtitleAnchor", controllerClass, anchorClass).invoke(player, controller, null);
            return player;
        } catch (Exception e) {
            MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "getMediaPlayer2 Exception : " + e.toString());
        }
        return player;
    }
    /**
     * Only one effect plays at a time. A player still held from the previous effect is stopped and
     * released before a new one is built, which cuts the earlier sound off.
     */
    private void PlayEffect(String strFile) {
        if (beep != null) {
            beep.stop();
            beep.reset();
            beep.release();
            beep = null;
        }
        beep = getMediaPlayer(this);
        try {
            AssetFileDescriptor descriptor = getResources().getAssets().openFd(strFile);
            // With no file descriptor the new player stays idle and nothing is played.
            if (descriptor.getFileDescriptor() != null) {
                beep.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                beep.setLooping(false);
                beep.prepare();
                beep.start();
            }
        } catch (IOException e) {
            MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "PlayEffect Exception : " + e.toString());
            e.printStackTrace();
        }
    }
    private void DrawMovePiece() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPiece.getLayoutParams();
        params.leftMargin = autoPiece.xCoord;
        params.topMargin = autoPiece.yCoord;
        // When the piece's right edge passes GetDisplayWidth(700), a right margin of left + width
        // + GetDisplayWidth(60) is set as well.
        if (params.leftMargin + autoPiece.originWidth > MorningApplication.GetDisplayWidth(700)) {
            params.rightMargin = params.leftMargin + autoPiece.originWidth + MorningApplication.GetDisplayWidth(60);
        }
        params.width = autoPiece.originWidth;
        params.height = autoPiece.originHeight;
        if (autoPiece.position == 0) {
            DrawPiece0(autoPiece);
        }
        autoPiece.setLayoutParams(params);
        autoPiece.setVisibility(View.VISIBLE);
    }
    public void NoItemGamePoint() {
        // Each call adds a flat 100 points and redraws the score.
        nGameScore += 100;
        DrawScore();
    }
    private void DrawScore() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(280), MorningApplication.GetDisplayHeight(80));
        params.leftMargin = 0;
        params.topMargin = 0;
        btnScore.setLayoutParams(params);
        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(280), MorningApplication.GetDisplayHeight(80), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        Paint backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setAntiAlias(true);
        backPaint.setColor(Color.BLACK);
        // An alpha of 175 out of 255 gives a mostly opaque dark band behind the text.
        backPaint.setAlpha(175);
        // %06d zero-pads to six digits, so 1200 shows as 001200, and larger scores simply widen
        // the text. Locale.US keeps ASCII digits whatever the device locale is.
        String strScore = String.format(Locale.US, " %s %06d", MainApplication.GetString("txtScoreTitle"), nGameScore);
        Rect myRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(280), MorningApplication.GetDisplayHeight(80));
        textPaint.setTextSize(GetTitleFont());
        Rect bounds = new Rect();
        textPaint.getTextBounds(strScore, 0, strScore.length(), bounds);
        canvas.drawRect(new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(280), MorningApplication.GetDisplayHeight(80)), backPaint);
        // The baseline is the box height minus half the spare vertical space, which centres the
        // text height in the 80-unit box.
        canvas.drawText(strScore, 0.0F, MorningApplication.GetDisplayHeight(80) - (float) ((myRect.height() - bounds.height()) / 2.0), textPaint);
        btnScore.setImageBitmap(bitmap);
    }
    /**
     * The bottom-row controls share topMargin 800: save at x 0, load at 50, previous at 190, the
     * page label at 310 and next at 430.
     */
    private void DrawSave() {
        // Each redraw replaces the button rather than updating it. The old view is removed first,
        // so repeated calls never stack buttons in the layout.
        if (btnSave != null) {
            layout.removeView(btnSave);
            btnSave.setImageDrawable(null);
        }
        btnSave = new ImageButton(this.getApplicationContext());
        btnSave.setBackgroundColor(Color.TRANSPARENT);
        btnSave.setContentDescription("Save1");
        btnSave.setClickable(true);
        btnSave.setOnClickListener(this::onSaveClick);
        layout.addView(btnSave);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(50));
        params.leftMargin = MorningApplication.GetDisplayWidth(0);
        params.topMargin = MorningApplication.GetDisplayHeight(800);
        btnSave.setLayoutParams(params);
        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(50), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        Bitmap bmpArrow = MainApplication.GetBitmap("save");
        btnSave.setClickable(true);
        canvas.drawBitmap(bmpArrow, null, new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(50)) , null);
        btnSave.setImageBitmap(bitmap);
    }
    private void DrawLoad() {
        if (btnLoad != null) {
            layout.removeView(btnLoad);
            btnLoad.setImageDrawable(null);
        }
        btnLoad = new ImageButton(this.getApplicationContext());
        btnLoad.setBackgroundColor(Color.TRANSPARENT);
        btnLoad.setContentDescription("Load1");
        btnLoad.setClickable(true);
        btnLoad.setOnClickListener(this::onLoadClick);
        layout.addView(btnLoad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(50));
        params.leftMargin = MorningApplication.GetDisplayWidth(50);
        params.topMargin = MorningApplication.GetDisplayHeight(800);
        btnLoad.setLayoutParams(params);
        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(50), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        Bitmap bmpArrow = MainApplication.GetBitmap("load");
        btnLoad.setClickable(true);
        canvas.drawBitmap(bmpArrow, null, new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(50), MorningApplication.GetDisplayHeight(50)) , null);
        btnLoad.setImageBitmap(bitmap);
    }
    private void DrawNext(boolean bNext) {
        if (btnNext != null) {
            layout.removeView(btnNext);
            btnNext.setImageDrawable(null);
        }
        btnNext = new ImageButton(this.getApplicationContext());
        btnNext.setBackgroundColor(Color.TRANSPARENT);
        btnNext.setContentDescription("Next1");
        btnNext.setClickable(true);
        btnNext.setOnClickListener(this::onNextClick);
        layout.addView(btnNext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100));
        params.leftMargin = MorningApplication.GetDisplayWidth(430);
        params.topMargin = MorningApplication.GetDisplayHeight(800);
        btnNext.setLayoutParams(params);
        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        Bitmap bmpArrow;
        // A disabled arrow switches to the _disable bitmap and stops taking clicks, while the
        // listener stays attached.
        if (bNext) {
            bmpArrow = MainApplication.GetBitmap("arrowr");
            btnNext.setClickable(true);
        } else {
            bmpArrow = MainApplication.GetBitmap("arrowr_disable");
            btnNext.setClickable(false);
        }
        canvas.drawBitmap(bmpArrow, null, new Rect(0, MorningApplication.GetDisplayHeight(20), MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(50)) , null);
        btnNext.setImageBitmap(bitmap);
    }
    private void DrawPage() {
        if (btnPage != null) {
            layout.removeView(btnPage);
            btnPage.setImageDrawable(null);
        }
        btnPage = new ImageButton(this.getApplicationContext());
        btnPage.setBackgroundColor(Color.TRANSPARENT);
        btnPage.setContentDescription("Page");
        btnPage.setClickable(false);
        layout.addView(btnPage);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(50));
        params.leftMargin = MorningApplication.GetDisplayWidth(310);
        params.topMargin = MorningApplication.GetDisplayHeight(800);
        btnPage.setLayoutParams(params);
        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(50), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        // nPage is zero-based but shown one-based, so nPage 0 of 12 pages reads 01/12.
        String strLevel = String.format(Locale.US, "%02d/%02d", nPage + 1, nTotalPage);
        Rect myRect = new Rect(0,0,MorningApplication.GetDisplayWidth(100),MorningApplication.GetDisplayHeight(50));
        // Font size and centring are measured on the fixed sample "00/00 " rather than the real
        // label, so the text size stays the same from page to page.
        textPaint.setTextSize(MainApplication.GetFontRect(myRect, "00/00 "));
        Rect bounds = new Rect();
        textPaint.getTextBounds("00/00 ", 0, "00/00 ".length(), bounds);
        canvas.drawText(strLevel, (float) ((MorningApplication.GetDisplayWidth(100) - bounds.width()) / 2.0), MorningApplication.GetDisplayHeight(55) - (float) ((myRect.height() - bounds.height()) / 2.0), textPaint);
        btnPage.setImageBitmap(bitmap);
    }
    private void DrawPrev(boolean bPrev) {
        if (btnPrev != null) {
            layout.removeView(btnPrev);
            btnPrev.setImageDrawable(null);
        }
        btnPrev = new ImageButton(this.getApplicationContext());
        btnPrev.setBackgroundColor(Color.TRANSPARENT);
        btnPrev.setContentDescription("Previous");
        btnPrev.setClickable(true);
        btnPrev.setOnClickListener(this::onPrevClick);
        layout.addView(btnPrev);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100));
        params.leftMargin = MorningApplication.GetDisplayWidth(190);
        params.topMargin = MorningApplication.GetDisplayHeight(800);
        btnPrev.setLayoutParams(params);
        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        Bitmap bmpArrow;
        if (bPrev) {
            bmpArrow = MainApplication.GetBitmap("arrowl");
            btnPrev.setClickable(true);
        } else {
            bmpArrow = MainApplication.GetBitmap("arrowl_disable");
            btnPrev.setClickable(false);
        }
        // This arrow sits at the right edge of its button, next to the page label, while the next
        // arrow is drawn at the left edge of its own button.
        canvas.drawBitmap(bmpArrow, null, new Rect(canvas.getWidth() - MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(20), canvas.getWidth(), MorningApplication.GetDisplayHeight(50)) , null);
        btnPrev.setImageBitmap(bitmap);
    }
}
