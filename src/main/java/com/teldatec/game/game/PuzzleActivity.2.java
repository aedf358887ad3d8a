package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.dialog.NativeAdDialog;

import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;
import iamutkarshtiwari.github.io.ananas.editimage.ImageEditorIntentBuilder;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class PuzzleActivity extends GameActivity {
    public RelativeLayout layout;                      // 기본 레이아웃
    private String mCurrentPhotoPath;               // 생성한 사진파일 이름
    private Bitmap mbitmap;                           // 원본이미지

    ActivityResultLauncher<Intent> editResultLauncher;

    // 종료창
    private NativeAdDialog nativeAdDialog;
    private ArrayList<PuzzlePiece> pieces = new ArrayList<>();
    private PuzzlePiece selectedPiece;
    private ImageButton aniScoreBar, aniScreen, aniWindDesc;

    private long mStartTime = 0;
    private String stopWatchTime = "00:00:00";
    private int mSeconds = 0, totSeconds = 0;
    private boolean bSlowTimer = false, bFastTimer = false;
    private long lSlowTimerTime = 0, lFastTimerTime = 0;
    private int nAnimationCount = 0, nItemAnimationCount = 0, nEndingAnimationCount = 0, nItemAnimationID = -1;
    private int nStartCount = 0, nGameOverAnimationCount = 0, nTotalSlowTimer = 0, nTotalFastTimer = 0;
    private boolean bSoundOn = false, bNoSound = false, bAppExit = false;
    private boolean bNoItemAnimation = false;

    private final ArrayList<RainInfo> lstInfo = new ArrayList<>();       // 비 애니메이션 정보
    private boolean bBackPressed = false;                  // 백버튼 눌림 여부

    private int nThunderCounter = 0, nRainCounter = 0, nFastTimeCounter = 0, nWindCounter = 0;
    private Bitmap gWindbitmap, gWindbitmap2, gWindbitmap3;

    /**
     * All handlers run on the main looper, so the counters and views they touch are read and
     * written on the UI thread only.
     */
    @SuppressLint("HandlerLeak")
    private final Handler windHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            if (nWindCounter >= 31) {
                layout.removeView(aniWindDesc);
                nWindCounter = 0;
                return;
            }
            if (aniWindDesc == null)
                return;

            // A new bitmap is built on every tick, and the frame is drawn into it at the same
            // size.
            final Bitmap bitmapOrg = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888); // 비트맵 클리어
            Canvas canvas = new Canvas(bitmapOrg);                  // 출력하고자하는 이미지를 그릴Canvas
            Paint paint = new Paint();                              // 이미지를 그릴 Paint
            paint.setStyle(Paint.Style.FILL);                       // FILL:내부 채우기, STROKE: 선
            paint.setAntiAlias(true);

            final Rect srcRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
            final Rect desRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));

            // Each 10 ticks show frame 1 for 3 ticks, frame 2 for 3 ticks and frame 3 for 4 ticks.
            if (nWindCounter % 10 < 3)
                canvas.drawBitmap(gWindbitmap, srcRect, desRect, null);
            else if (nWindCounter % 10 < 6)
                canvas.drawBitmap(gWindbitmap2, srcRect, desRect, null);
            else
                canvas.drawBitmap(gWindbitmap3, srcRect, desRect, null);

            // 이미지를 적용하면 보여지는 것이므로 맨 위로 배치한다.
            aniWindDesc.bringToFront();
            aniWindDesc.setImageBitmap(bitmapOrg);
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler itemTimeHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nAnimationCount == 0) {
                DrawSelect(selectedPiece, false);
                if (IsSound())
                    PlayEffect("mp3/correct.mp3");
                nAnimationCount++;
            } else if (nAnimationCount == 1) {
                DrawSelect(selectedPiece, true);
                if (bNoItemAnimation == false)
                    nAnimationCount++;
                else {
                    nItemAnimationID = 0;
                    nAnimationCount = 22;
                }
            } else if (nItemAnimationCount == 2) {   // 아이템
                DrawSelect(selectedPiece, true);
                if (bNoItemAnimation == false)
                    nAnimationCount++;        // 에니메이션 시작
                else {
                    nItemAnimationID = 0;
                    nAnimationCount = 22;
                }
            } else if (nAnimationCount < 12) {
                nAnimationCount = nAnimationCount + 2;
            } else if (nAnimationCount < 22) {
                if (MainApplication.GetAppType() == 1) {
                    // Only item IDs 14 to 23 have an action animation; the frame index is
                    // nAnimationCount minus 12, so 0 to 9.
                    if (nItemAnimationID >= 14 && nItemAnimationID <= 23)    // 아이템 에니메이션
                        DrawItemAction(nItemAnimationID, nAnimationCount - 12);
                }
                nAnimationCount++;
            } else if (nAnimationCount == 22) {
                DrawItemComplete();
                checkGameOver();
                nAnimationCount++;
            }
        }
    };

    private int nTimerBarCounter = 0;
    @SuppressLint("HandlerLeak")
    private final Handler timeBarHandler = new Handler(Looper.getMainLooper()) {
        // Blinks between states 0 and 1 for 10 ticks, then holds state 0. The button handlers
        // below follow the same rule.
        public void handleMessage(Message msg) {

            if (nTimerBarCounter < 10)
                DrawBlinkTime(nTimerBarCounter % 2);
            else
                DrawBlinkTime(0);
        }
    };

    private int nHintButtonCounter = 0;
    @SuppressLint("HandlerLeak")
    private final Handler hintButtonHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nHintButtonCounter < 10)
                DrawBlinkHintButton(nHintButtonCounter % 2);
            else
                DrawBlinkHintButton(0);
        }
    };

    private int nAutoButtonCounter = 0;
    @SuppressLint("HandlerLeak")
    private final Handler autoButtonHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nAutoButtonCounter < 10)
                DrawBlinkAutoButton(nAutoButtonCounter % 2);
            else
                DrawBlinkAutoButton(0);
        }
    };

    private int nSlowTimerButtonCounter = 0;
    @SuppressLint("HandlerLeak")
    private final Handler slowTimerHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nSlowTimerButtonCounter < 10)
                DrawBlinkSlowTimeButton(nSlowTimerButtonCounter % 2);
            else
                DrawBlinkSlowTimeButton(0);
        }
    };

    private int nBonusButtonCounter = 0;
    @SuppressLint("HandlerLeak")
    private final Handler bonusButtonHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nBonusButtonCounter < 10)
                DrawBlinkBonusButton(nBonusButtonCounter % 2);
            else
                DrawBlinkBonusButton(0);
        }
    };

    private int nFullCount = 0;
    @SuppressLint("HandlerLeak")
    private final Handler fullHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (aniScreen == null)
                return;
            // Odd counts show the screen and even counts hide it, giving 10 flashes in 20 ticks;
            // it ends hidden.
            if (nFullCount < 20) {
                if (nFullCount % 2 == 1)
                    aniScreen.setVisibility(ImageButton.VISIBLE);
                else
                    aniScreen.setVisibility(ImageButton.INVISIBLE);
            } else
                aniScreen.setVisibility(ImageButton.INVISIBLE);
        }
    };

    private int nScoreRectCounter = 0;
    private boolean bEraseScoreText = false;
    @SuppressLint("HandlerLeak")
    private final Handler scoreRectHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (aniScoreBar == null)
                return;
            if (nScoreRectCounter < 30) {
                bEraseScoreText = nScoreRectCounter % 10 >= 5;
                MakeScoreRectDesc();
            } else
                aniScoreBar.setVisibility(ImageButton.INVISIBLE);
        }
    };

    private int nTimeRectCounter = 0;
    private boolean bEraseTimeText = false;

    /**
     * Step 0 stops rain and pushes every effect counter to 99, past each handler's end test, so
     * those handlers fall to their final state (for example wind at 31 or more removes its view
     * and blink handlers draw state 0). Steps 10, 13 and 16 stamp once each, and step 19 jumps to
     * 99 then 100, so no branch runs again.
     */
    @SuppressLint("HandlerLeak")
    private final Handler endingHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nEndingAnimationCount == 0) {    // 종료
                // 삭제 중에도 인덱스가 밀리지 않도록 뒤에서부터 순회
                for (int i = lstInfo.size() - 1; i >= 0; i--) {
                    RainInfo info = lstInfo.get(i);
                    if (info != null) {
                        if (info.bRunning == true) {
                            info.RemoveRain();
                            lstInfo.remove(info);
                        }
                    }
                }
                nRainCounter = 99;
                nThunderCounter = 99;
                nFastTimeCounter = 99;
                nWindCounter = 99;
                nHintButtonCounter = 99;
                nAutoButtonCounter = 99;
                nSlowTimerButtonCounter = 99;
                nBonusButtonCounter = 99;
                nScoreRectCounter = 99;
                nTimeRectCounter = 99;
            } else if (nEndingAnimationCount == 10) {
                if (IsSound())
                    PlayEffect("mp3/mission.mp3");
                EndingStamp(1);
                nEndingAnimationCount = 10;
            } else if (nEndingAnimationCount == 13) {
                EndingStamp(2);
                nEndingAnimationCount = 13;
            } else if (nEndingAnimationCount == 16) {
                EndingStamp(3);
                nEndingAnimationCount = 16;
            } else if (nEndingAnimationCount == 19) {
                pauseTimer();
                MakeGameOverTimer();
                nEndingAnimationCount = 99;
            }

            nEndingAnimationCount++;
        }
    };

    private int nStartStep = 0;
    boolean bIsGameStart = false;
    @SuppressLint("HandlerLeak")
    private final Handler startHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nStartStep < 5) {
                DrawProgress(nStartStep - 1);
                nStartStep++;
            } else if (nStartStep == 5 && nStartCount > 3) {
                if (bIsGameStart == false) {
                    DrawStart(5);
                    LoadItemCount();
                    RemoveWait();
                    startGame();
                    if (IsSound())
                        if (bNoSound == false)
                            bSoundOn = true;

                    bIsGameStart = true;
                    // Items are attached to pieces only for app type 1.
                    if (MainApplication.GetAppType() == 1) {
                        for (PuzzlePiece piece : pieces) {
                            addPieceItem(piece);
                        }
                    }
                }
            }
            nStartCount++;
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler gameoverHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // The extra increment moves the count from 5 to 7, so this branch fires once only.
            if (nGameOverAnimationCount == 5) {
                bSoundOn = false;
                nGameOverAnimationCount++;
                DrawStart(4);
            }
            nGameOverAnimationCount++;
        }
    };

    private final View.OnClickListener leftListener = v -> {
        MainApplication.WriteEvent("select_menu", "menu_type", "GameRetry");
        MainApplication.WriteEvent("ads_impression", "ads_type", "GameRetryInterstitial");
        showInterstitial();
    };

    private final View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bAppExit = true;
            bSoundOn = false;
            MainApplication.WriteEvent("select_menu", "menu_type", "GameClose");
            // 촬영한 이미지를 삭제한다
            if (mCurrentPhotoPath != null) {                                                            // 사진 파일이 있을 경우
                try {
                    File fi = new File(mCurrentPhotoPath);
                    if (fi.exists()) {
                        MorningApplication.WriteLog("INFO", "PuzzleActivity", "image", "Delete Path : " + mCurrentPhotoPath);
                        if (!fi.delete())
                            MorningApplication.WriteLog("ERROR", "PuzzleActivity", "image", "Error Delete3 Path : " + mCurrentPhotoPath);
                    }
                } catch (Exception e) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "image", "GameClose Exception : " + mCurrentPhotoPath);
                    e.printStackTrace();
                }
            }
            Intent intent = new Intent();
            // The result is always RESULT_OK with an empty intent.
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private final View.OnClickListener shareListener = new View.OnClickListener() {   // 그림 저장.
        public void onClick(View v) {
            // 외부 메모리 쓰기 권한 체크
            if (ContextCompat.checkSelfPermission(PuzzleActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                ActivityCompat.requestPermissions(PuzzleActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
            } else {

                MainApplication.WriteEvent("select_menu", "menu_type", "GameShare");
                if (MainApplication.IsLogin()) {
                    MainApplication.AddCounter(4, 1L);
                }
                // A mutable copy is taken so the share image is drawn on the copy and mbitmap
                // stays unchanged.
                Bitmap retBitmap = mbitmap.copy(Bitmap.Config.ARGB_8888, true);

                retBitmap = MakeShareImage(retBitmap);

                String path = "";
                try {
                    File file = createImageFile();
                    // A null file ends the share without starting the editor.
                    if (file == null)
                        return;

                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "shareListener Exception : " + e.toString());
                    e.printStackTrace();
                }
                SaveBitmapToFile(retBitmap, path);

                try {
                    // The editor reads and writes the same path, so the edited image replaces the
                    // saved file.
                    Intent intent = new ImageEditorIntentBuilder(getApplicationContext(), path, path)
                            .withAddText() // Add text features
                            .withPaintFeature() // Paint features
                            .withFilterFeature() // Filter features
                            .withRotateFeature()
                            .withCropFeature()
                            .withBrightnessFeature()
                            .withSaturationFeature()
                            .withBeautyFeature()
                            .withStickerFeature() // Sticker feature
                            .setSupportActionBarVisibility(false)
                            .forcePortrait(true)
                            .build();

                    EditImageActivity.start(editResultLauncher, intent, PuzzleActivity.this);
                } catch (Exception e) {
                    MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "shareListener Exception2 : " + e.toString());
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private final Handler updateTimeHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // A start time of 0 means the clock is not running and nothing is drawn.
            if (mStartTime > 0) {
                long millis = System.currentTimeMillis() - mStartTime;
                mSeconds = totSeconds + (int) (millis / 1000.0);
                mSeconds = mSeconds - nTotalSlowTimer + nTotalFastTimer;

                if (bSlowTimer) {
                    millis = System.currentTimeMillis() - lSlowTimerTime;
                    mSeconds = mSeconds - (int) (millis / 2000.0);
                }

                if (bFastTimer) {
                    millis = System.currentTimeMillis() - lFastTimerTime;
                    mSeconds = mSeconds + (int) (millis / 2000.0);
                }
                // Zero or negative time shows as 00:00:00. Example: 3725 s becomes 01:02:05.
                if (mSeconds > 0) {
                    int hours = mSeconds / (60 * 60);
                    int minutes = (mSeconds % 3600) / 60;
                    int seconds = mSeconds % 60;
                    // Locale.US keeps the digits ASCII on every device locale.
                    stopWatchTime = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
                } else
                    stopWatchTime = "00:00:00";

                DrawTime(0);
            }
        }
    };

    private final View.OnClickListener positiveListener = new View.OnClickListener() {   // 확인
        @Override
        public void onClick(View view) {
            MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleEndDialogOK");

            // The dialog is dismissed before the back handling of the base class runs.
            nativeAdDialog.dismiss();

            onSuperBackPressed();
        }
    };

    private final View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleEndDialogCancel");
            nativeAdDialog.dismiss();
            // Clears the back-press flag after the dialog is cancelled, so the next back press
            // starts from a cleared state.
            bBackPressed = false;
            refreshAd();
        }
    };

    private AppLovinInterstitialAdDialog interstitialAd = null;
}
