package com.teldatec.game.game;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.google.android.gms.ads.AdView;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PuzzleActivity extends GameActivity {
    public RelativeLayout layout;

    private String mLevel;                                 //단계
    private String mHint;                                  //힌트
    private Bitmap mbitmap;                                //이미지 비트맵
    private ArrayList<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>();

    private long nGameScore = 0;                               //게임 스코어
    public boolean bIsGameOver = false;                  //게임 오버?

    private boolean bHint = false;                   //힌트 중?
    private long lHintTime = 0;
    private boolean bSlowTimer = false;            //느린시간 중?
    private boolean bFastTimer = false;            //빠른시간 중?
    private long lSlowTimerTime = 0;
    private boolean bBonus = false;                //보너스 점수 추가?
    private long lBonusTime = 0;

    private int nHintCount = 0;
    private int nAutoCount = 0;
    private int nSlowTimerCount = 0;
    private int nBonusCount = 0;

    private int nEndingAnimationCount = 0;                 //게임 종료 애니매이션
    private ImageButton btnShare;
    private ImageButton btnBanner;
    private ImageButton aniDesc;
    private ImageView imageView;
    private int nItemAnimationID = -1;

    private int nStartCount = 0;
    private int nGameOverAnimationCount = 0;                 //게임 종료 애니매이션

    private boolean bAuto = false;                         //오토 모드 체크
    private String mCurrentPhotoPath;
    private AdView adView;
    private String banner_type = "admob";
    private int nStartStep = 0;

    /**
     * The copy is made while the drawing cache is enabled. The cache is turned off only
     * afterwards, so the returned bitmap does not depend on it staying alive.
     */
    private static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Returns null if the cache or the copy fails, for example when getDrawingCache yields
     * nothing. The finally block turns the cache off even on failure. The copy is immutable.
     */
    private static Bitmap getScreenShot2(View view) {
        Bitmap bitmap = null;
        View screenView = view.getRootView();
        try {
            screenView.setDrawingCacheEnabled(true);
            Bitmap temp = screenView.getDrawingCache();
            bitmap = temp.copy(temp.getConfig(), false);
        } catch (Exception ex) {
            MorningApplication.WriteLog("INFO", "PuzzleActivity", "screen", "Failed to create screenshot" + ex.toString());
        } finally {
            screenView.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * Starts the ending animation only when the counter is 0, so a second call during an animation
     * does not start a parallel timer. The timer never changes the counter itself. It posts a
     * message every 100 ms and stops only after something else raises the count to 99 or more. The
     * last tick still posts one message before cancelling.
     */
    private void MakeEndingTimer() {
        if (nEndingAnimationCount != 0) return;
        Timer t = new Timer(true);
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                if (nEndingAnimationCount >= 99) {
                    Message m = endingHandler.obtainMessage();
                    endingHandler.sendMessage(m);
                    cancel();
                } else {
                    Message m = endingHandler.obtainMessage();
                    endingHandler.sendMessage(m);
                }
            }
        }, 0, 100);
    }

    /**
     * Selecting a piece removes it and adds it again as the last child, so it is drawn above the
     * other pieces. Deselecting removes the piece and puts an overlay image of it in its place.
     */
    private void DrawSelect(PuzzlePiece piece, boolean bSelect) {
        if (bSelect) {
            if (aniDesc != null) {
                aniDesc.setImageBitmap(null);
                layout.removeView(aniDesc);
            }
            layout.removeView(piece);
            layout.addView(piece);
        } else {
            layout.removeView(piece);
            if (aniDesc != null) {
                layout.removeView(aniDesc);
                aniDesc.setImageDrawable(null);
            }
            aniDesc = new ImageButton(this);
            aniDesc.setBackgroundColor(0x00000000);
            aniDesc.setContentDescription("Animation3");
            aniDesc.setClickable(false);
            layout.addView(aniDesc);

            RelativeLayout.LayoutParams sparamsTemp = (RelativeLayout.LayoutParams) piece.getLayoutParams();
            // The overlay is 20 scaled units wider and taller than the piece, with a 10-unit
            // offset up and left so it surrounds the piece.
            RelativeLayout.LayoutParams sparams = new RelativeLayout.LayoutParams(sparamsTemp.width + MorningApplication.GetDisplayWidth(20), sparamsTemp.height + MorningApplication.GetDisplayHeight(20));

            sparams.topMargin = sparamsTemp.topMargin - MorningApplication.GetDisplayHeight(10);
            // A piece whose left edge plus original width passes 700 scaled units is moved further
            // left by a fifth of its width. For example, with a width of 100 it moves left by 20
            // plus 10 units, which keeps the overlay on screen. The same test at the drawBitmap
            // call shifts the image by the same fifth.
            if (sparamsTemp.leftMargin + piece.originWidth > MorningApplication.GetDisplayWidth(700))
                sparams.leftMargin = sparamsTemp.leftMargin - (sparamsTemp.width / 5) - MorningApplication.GetDisplayWidth(10);
            else
                sparams.leftMargin = sparamsTemp.leftMargin - MorningApplication.GetDisplayWidth(10);
            sparams.height = sparamsTemp.height + MorningApplication.GetDisplayHeight(20);
            aniDesc.setLayoutParams(sparams);

            Bitmap bmResult = Bitmap.createBitmap(sparams.width, sparams.height, Bitmap.Config.ARGB_8888);
            Bitmap bmP = piece.normalBitmap;
            Canvas canvas = new Canvas(bmResult);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            if (sparamsTemp.leftMargin + piece.originWidth > MorningApplication.GetDisplayWidth(700))
                canvas.drawBitmap(bmP, null, new Rect(sparamsTemp.width / 5 + MorningApplication.GetDisplayWidth(2), MorningApplication.GetDisplayHeight(2), sparams.width + (sparamsTemp.width / 5) - MorningApplication.GetDisplayWidth(4), sparams.height - MorningApplication.GetDisplayHeight(4)), null);
            else
                canvas.drawBitmap(bmP, null, new Rect(MorningApplication.GetDisplayWidth(2), MorningApplication.GetDisplayHeight(2), sparams.width - MorningApplication.GetDisplayWidth(4), sparams.height - MorningApplication.GetDisplayHeight(4)), null);
            aniDesc.setImageBitmap(bmResult);
        }
    }

    private void DrawItemComplete() {
        layout.removeView(aniDesc);
    }

    /**
     * A negative step only clears the current overlay. Effects for items 14–17 and 20–23 start
     * only on step 0. Every branch removes the new overlay again before returning, so no overlay
     * stays in the layout.
     */
    private void DrawItemAction(int id, int step) {
        layout.removeView(aniDesc);

        if (step < 0) return;

        aniDesc = new ImageButton(this);
        aniDesc.setBackgroundColor(0x00000000);
        aniDesc.setContentDescription("Animation1");
        aniDesc.setClickable(false);
        layout.addView(aniDesc);

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(300));
        if (id == 14)
            MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "nItemAnimationID == 14");
        if (id == 15)
            MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "nItemAnimationID == 15");
        if (id == 16)
            MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "nItemAnimationID == 16");

        aniDesc.setLayoutParams(rlp);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        if (id == 14) {
            if (step == 0) {
                MakeThunderDesc();
                MakeThunderTimer();
            }
            layout.removeView(aniDesc);
        } else if (id == 15) {
            if (step == 0) {
                MakeRainDesc();
                MakeRainTimer();
            }
            layout.removeView(aniDesc);
        } else if (id == 16) {
            if (step == 0) {
                MakeTimeBarTimer();
                MakeFastTimeDesc();
                MakeFastTimeTimer();
            }
            layout.removeView(aniDesc);
        } else if (id == 17) {
            if (step == 0) {
                MakeWindDesc();
                MakeWindTimer();
            }
            layout.removeView(aniDesc);
        } else if (id == 18) {
            if (step == 0) MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "step == 0");
            layout.removeView(aniDesc);
        } else if (id == 19) {
            if (step == 0) MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "step == 0");
            layout.removeView(aniDesc);
        } else if (id == 20) {
            if (step == 0) MakeHintButtonTimer();
            layout.removeView(aniDesc);
        } else if (id == 21) {
            if (step == 0) MakeAutoButtonTimer();
            layout.removeView(aniDesc);
        } else if (id == 22) {
            if (step == 0) MakeSlowTimeButtonTimer();
            layout.removeView(aniDesc);
        } else if (id == 23) {
            if (step == 0) MakeBonusButtonTimer();
            layout.removeView(aniDesc);
        }
    }

    private void DrawBlinkTime(int step) {
        DrawTime(step);
    }

    /**
     * Passes the whole seconds elapsed since the hint started. For example, 3,500 ms gives 3.
     * Before the hint is ever used, 10 is passed in place of an elapsed time.
     */
    private void DrawBlinkHintButton(int step) {
        long now = System.currentTimeMillis();
        if (lHintTime > 0)
            DrawItemIconStatus("hint", "hint", (int) ((now - lHintTime) / 1000.0), nHintCount, step);
        else
            DrawItemIconStatus("hint", "hint", 10, nHintCount, step);
    }

    private void DrawBlinkAutoButton(int step) {
        DrawItemIconStatus("auto", "auto", 10, nAutoCount, step);
    }

    /**
     * Uses the same elapsed-seconds rule as the hint button, based on lSlowTimerTime.
     */
    private void DrawBlinkSlowTimeButton(int step) {
        long now = System.currentTimeMillis();
        if (lSlowTimerTime > 0)
            DrawItemIconStatus("slowtimer", "slowtimer", (int) ((now - lSlowTimerTime) / 1000.0), nSlowTimerCount, step);
        else
            DrawItemIconStatus("slowtimer", "slowtimer", 10, nSlowTimerCount, step);
    }

    /**
     * Uses the same elapsed-seconds rule as the hint button, based on lBonusTime.
     */
    private void DrawBlinkBonusButton(int step) {
        long now = System.currentTimeMillis();
        if (lBonusTime > 0)
            DrawItemIconStatus("bonus", "bonus", (int) ((now - lBonusTime) / 1000.0), nBonusCount, step);
        else
            DrawItemIconStatus("bonus", "bonus", 10, nBonusCount, step);
    }

    private void startGame() {
        CleanResource();
        InitSnapshot();
        resetTimer();
        startTimer();
        nEndingAnimationCount = 0;
        bIsGameOver = false;
        // For app type 1, all item modes are cleared so a new game never inherits an active hint,
        // auto, bonus or timer effect.
        if (MainApplication.GetAppType() == 1) {
            bFastTimer = false;
            bSlowTimer = false;
            bAuto = false;
            bBonus = false;
            bHint = false;
        }
        // Views are cleared and the banner and ad re-added only when the layout already has
        // children. The first start adds neither here.
        if (layout.getChildCount() > 0) {
            layout.removeAllViewsInLayout();
            if (MainApplication.GetAppType() == 1) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "GameType == GAME_TYPE_BUBBLE");
            } else if (IsADS()) {
                layout.addView(btnBanner);
                if (banner_type == null) MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == null");
                else if (banner_type.contains("none")) MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == none");
                else if (banner_type.contains("admob")) layout.addView(adView);
                else if (banner_type.contains("applovin"))
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == applovin");
                else if (banner_type.contains("facebook"))
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == facebook");
            }
        }
        InitLayout();
        // mLevel must be a decimal integer string. Otherwise parseInt throws and the game does not
        // start.
        this.setPieces(Integer.parseInt(mLevel));

        MakeFocusTimer();
        // The full image is shown as a guide only when the hint setting contains "1". Any other
        // value, including an empty string, starts with no image.
        if (mHint.contains("1")) //힌트는 전시로 시작
        {
            imageView.setImageBitmap(mbitmap);
        } else {
            imageView.setImageBitmap(null); //없음 처리
        }
        nGameScore = 0;
        DrawPage();
        // The next-page button is shown only when there are more than 10 pieces, so a single page
        // needs no paging.
        if (pieces.size() > 10) {
            DrawPrev(false);
            DrawNext(true);
        } else {
            DrawPrev(false);
            DrawNext(false);
        }
        // Load and save buttons appear only online, for app type 0 or 2, and with load/save mode
        // on.
        if (!MainApplication.IsOfflineMode() && (MainApplication.GetAppType() == 0 || MainApplication.GetAppType() == 2) && MainApplication.IsLoadSaveMode()) {
            DrawLoad();
            DrawSave();
        }
        if (MainApplication.GetAppType() == 1) {
            DrawItemIcon("hint", "hint", 10, nHintCount);
            DrawItemIcon("auto", "auto", 10, nAutoCount);
            DrawItemIcon("slowtimer", "slowtimer", 10, nSlowTimerCount);
            DrawItemIcon("bonus", "bonus", 10, nBonusCount);
        }
        resetTimer();
        startTimer();
        ShowTitleBar(true);
    }

    boolean bIsGameStart = false;

    /**
     * Shows the first countdown frame (3) at once, then posts to startHandler every second. It
     * cancels only after the tick that sees bIsGameStart true, and that tick still posts one final
     * message.
     */
    private void MakeStartTimer() {
        bIsGameStart = false;
        nStartCount = 0;
        nStartStep = 1;
        DrawStart(3);
        Timer t = new Timer(true);
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                if (bIsGameStart == true) {
                    Message m = startHandler.obtainMessage();
                    startHandler.sendMessage(m);
                    cancel();
                } else {
                    Message m = startHandler.obtainMessage();
                    startHandler.sendMessage(m);
                }
            }
        }, 0, 1000);
    }

    /**
     * bIsGameOver is set before the timer is scheduled, so it is already true when the first
     * message arrives. The timer posts every 100 ms and stops once the count reaches 5.
     */
    private void MakeGameOverTimer() {
        bIsGameOver = true;
        nGameOverAnimationCount = 0;
        Timer t = new Timer(true);
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                if (nGameOverAnimationCount >= 5) {
                    Message m = gameoverHandler.obtainMessage();
                    gameoverHandler.sendMessage(m);
                    cancel();
                } else {
                    Message m = gameoverHandler.obtainMessage();
                    gameoverHandler.sendMessage(m);
                }
            }
        }, 0, 100);
    }

    private void checkGameOver() {
        if (bAuto) bAuto = false;
        if (MainApplication.GetAppType() == 1) refreshCanMovePiece();
        // While item 14's animation is active, the game-over test is skipped. A board finished
        // during that effect is only detected on a later call.
        if (nItemAnimationID != 14) {
            if (isGameOver()) {
                GameOver();
                MakeEndingTimer();
            }
        }
    }


    /**
     * Shares the original file unless the editor reports an edit, in which case its output file is
     * used. If neither path extra is present, the path is null.
     */
    private void handleEditorImage(final Intent data) {
        if (!data.getBooleanExtra("is_image_edited", false)) {
            mCurrentPhotoPath = data.getStringExtra("source_path");
        } else {
            mCurrentPhotoPath = data.getStringExtra("output_path");
        }
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "onActivityResult : PHOTO_EDITOR_REQUEST_CODE ImageEdited");

        Bitmap mBitmap = MorningApplication.BitmapDecodeFromFile(mCurrentPhotoPath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // Each matching app ID overwrites the same extras, so the last match wins. "%26" in the
        // text is turned back into "&". If no ID matches, the chooser opens with only the image
        // type set.
        if (MainApplication.IsAppID("classic")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainApplication.GetString("txtMorningJigsawPuzzleClassicTitle"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, (MainApplication.GetString("txtMorningJigsawPuzzleClassicTitle") + " " + MainApplication.GetString("txtMorningJigsawPuzzleClassicShareURL")).replace("%26", "&"));
            Uri bmpUri = getImageUri(getApplicationContext(), mBitmap, MainApplication.GetString("txtMorningJigsawPuzzleClassicTitle"));
            if (bmpUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
        }
        if (MainApplication.IsAppID("child")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainApplication.GetString("txtMorningJigsawPuzzleChildTitle"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, (MainApplication.GetString("txtMorningJigsawPuzzleChildTitle") + " " + MainApplication.GetString("txtMorningJigsawPuzzleChildShareURL")).replace("%26", "&"));
            Uri bmpUri = getImageUri(getApplicationContext(), mBitmap, MainApplication.GetString("txtMorningJigsawPuzzleChildTitle"));
            if (bmpUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
        }
        if (MainApplication.IsAppID("bubble")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainApplication.GetString("txtMorningJigsawPuzzleBubbleTitle"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, (MainApplication.GetString("txtMorningJigsawPuzzleBubbleTitle") + " " + MainApplication.GetString("txtMorningJigsawPuzzleBubbleShareURL")).replace("%26", "&"));
            Uri bmpUri = getImageUri(getApplicationContext(), mBitmap, MainApplication.GetString("txtMorningJigsawPuzzleBubbleTitle"));
            if (bmpUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
        }
        if (MainApplication.IsAppID("animal")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainApplication.GetString("txtMorningJigsawPuzzleAnimalTitle"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, (MainApplication.GetString("txtMorningJigsawPuzzleAnimalTitle") + " " + MainApplication.GetString("txtMorningJigsawPuzzleAnimalShareURL")).replace("%26", "&"));
            Uri bmpUri = getImageUri(getApplicationContext(), mBitmap, MainApplication.GetString("txtMorningJigsawPuzzleAnimalTitle"));
            if (bmpUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
        }
        if (MainApplication.IsAppID("star")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainApplication.GetString("txtMorningJigsawPuzzleStarTitle"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, (MainApplication.GetString("txtMorningJigsawPuzzleStarTitle") + " " + MainApplication.GetString("txtMorningJigsawPuzzleStarShareURL")).replace("%26", "&"));
            Uri bmpUri = getImageUri(getApplicationContext(), mBitmap, MainApplication.GetString("txtMorningJigsawPuzzleStarTitle"));
            if (bmpUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
        }
        if (MainApplication.IsAppID("contest")) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, MainApplication.GetString("txtMorningJigsawPuzzleContestTitle"));
            shareIntent.putExtra(Intent.EXTRA_TEXT, (MainApplication.GetString("txtMorningJigsawPuzzleContestTitle") + " " + MainApplication.GetString("txtMorningJigsawPuzzleContestShareURL")).replace("%26", "&"));
            Uri bmpUri = getImageUri(getApplicationContext(), mBitmap, MainApplication.GetString("txtMorningJigsawPuzzleContestTitle"));
            if (bmpUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            }
        }
        startActivity(Intent.createChooser(shareIntent, MainApplication.GetString("txtShare")));
    }

    /**
     * Returns null without creating a file when storage permission is missing. The request uses
     * code 2, so onRequestPermissionsResult can retry the share once the user grants it. Callers
     * must handle the null.
     */
    private File createImageFile() throws IOException {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return null;
        }

// Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = null;
        // From Android Q on, the app-specific pictures directory is used. Older versions use the
        // shared public one, which is why write permission is checked first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        else
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // createTempFile adds generated characters between the prefix and ".jpg", so two calls in
        // the same second still get different names.
        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */);
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 must match the request code used in createImageFile. On grant, the share button
        // is clicked again so the interrupted share restarts without another tap.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                btnShare.performClick();
            }
        }
    }
}
