package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import com.applovin.sdk.AppLovinAd;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.games.snapshot.Snapshot;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.dialog.NativeAdDialog;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Puzzle game screen. Holds the game state and the handlers that drive the item timers,
 * the background music and the effect animations.
 */
public class PuzzleActivity extends GameActivity {

	private Handler bannerHander = null;
	private AdView adView;
	private InterstitialAd mInterstitialAd;
	private AppLovinAd loadedAd;
	private NativeAdDialog nativeAdDialog;

	private String interstitial_unit_id = "";
	private String interstitial_type = "admob";
	private String banner_unit_id = "";
	private String banner_type = "admob";
	private String native_unit_id = "";
	private String native_type = "admob";

	private AlertDialog mDialog = null;
	private AlertDialog mWaitDialog = null;
	private final ArrayList<RainInfo> lstInfo = new ArrayList<>();
	public int mOldAction = 0;

	private String m_waitName = "";
	private boolean bBackPressed = false;

	private final Map<String, Snapshot> loadedSnapshots = new HashMap<>();
	private String mContents = "";
	private boolean bLoadOrSaveComplete = false;

	ActivityResultLauncher<Intent> editResultLauncher;
	private String assetName;
	private String mCurrentPhotoPath;
	private String mCurrentPhotoUri;
	private String mHint;
	private String mLevel;
	private MediaPlayer beep;

	@SuppressLint({"HandlerLeak", "deprecation"})
	private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			refreshPieceList();
		}
	};

	private boolean bIsFocusing = false;
	@SuppressLint("HandlerLeak")
	private final Handler focusHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// The call is skipped while a focusing pass is already running, so overlapping
			// messages do not start a second pass.
			if (bIsFocusing == false)
				runFocusing();
		}
	};


	private boolean bIsSetFocus = false;

	@SuppressLint("HandlerLeak")
	private final Handler thunderRunHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			runThunder();
		}
	};

	private int nThunderRunCounter = 0;

	@SuppressLint("HandlerLeak")
	private final Handler windRunHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			runWind();
		}
	};

	private int nWindRunCounter = 0;


	@SuppressLint("HandlerLeak")
	private final Handler fasttimeRunHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			long current = System.currentTimeMillis();
			// A tick inside the 10 s window only logs. Any later tick, or one that arrives while
			// bFastTimer is false, resets the window and adds 5 to nTotalFastTimer, so each extra
			// message adds another 5.
			if (bFastTimer && (current - lFastTimerTime) <= 10000) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "bFastTimer && current - lFastTimerTime <= 10000");
				return;
			}

			lFastTimerTime = 0;
			nTotalFastTimer += 5;
			bFastTimer = false;
		}
	};

	@SuppressLint("HandlerLeak")
	private final Handler hintHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			long current = System.currentTimeMillis();
			if (bHint && (current - lHintTime) <= 10000) {
				// Elapsed whole seconds are truncated: 3.7 s gives 3. Exactly 10000 ms still falls
				// inside the window and gives 10.
				DrawItemIcon("hint", "hint", (int) ((current - lHintTime) / 1000.0), nHintCount);
				return;
			}

			// Once the window ends, the icon shows 10 with the remaining count, or 0 with -1 when
			// no hint is left.
			if (nHintCount == 0)
				DrawItemIcon("hint", "hint", 0, -1);
			else
				DrawItemIcon("hint", "hint", 10, nHintCount);
			// The hint overlay is cleared only after the icon has been redrawn.
			imageView.setImageBitmap(null);
			bHint = false;
		}
	};

	@SuppressLint("HandlerLeak")
	private final Handler slowtimerHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			long current = System.currentTimeMillis();
			if (bSlowTimer && (current - lSlowTimerTime) <= 10000) {
				DrawItemIcon("slowtimer", "slowtimer", (int) ((current - lSlowTimerTime) / 1000.0), nSlowTimerCount);
				return;
			}

			if (nSlowTimerCount == 0)
				DrawItemIcon("slowtimer", "slowtimer", 0, -1);
			else
				DrawItemIcon("slowtimer", "slowtimer", 10, nSlowTimerCount);
			// Unlike the hint and bonus handlers, ending a slow timer window adds 5 to
			// nTotalSlowTimer.
			lSlowTimerTime = 0;
			nTotalSlowTimer += 5;
			bSlowTimer = false;
		}
	};

	@SuppressLint("HandlerLeak")
	private final Handler bonusHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			long current = System.currentTimeMillis();
			if (bBonus && (current - lBonusTime) <= 10000) {
				DrawItemIcon("bonus", "bonus", (int) ((current - lBonusTime) / 1000.0), nBonusCount);
				return;
			}

			if (nBonusCount == 0)
				DrawItemIcon("bonus", "bonus", 0, -1);
			else
				DrawItemIcon("bonus", "bonus", 10, nBonusCount);
			// Ending the bonus window only redraws the icon. Nothing is added to a total, and
			// imageView keeps its bitmap.
			bBonus = false;
		}
	};

	// Starts or stops the looping background music according to bSoundOn.
	@SuppressLint("HandlerLeak")
	private final Handler soundHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			AssetFileDescriptor descriptor = null;
			if (bSoundOn) {
				// Music starts only when it is not already playing and the screen is neither
				// exiting nor going back, so repeated messages do not start a second player.
				if (!bPlay && !bAppExit && !bBackPressed) {
					try {
						descriptor = getResources().getAssets().openFd("mp3/famillygame.mp3");
					} catch (IOException e) {
						MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "Sound Exception : " + e.toString());
						e.printStackTrace();
					}
					// The player is registered before its data source is set, so it is registered
					// even when the asset failed to open.
					mp = getMediaPlayer(PuzzleActivity.this);
					MainApplication.AddMediaPlayer(mp);
					if (descriptor != null) {
						try {
							if (descriptor.getFileDescriptor() != null) {
								mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
								mp.setLooping(true);
								mp.prepare();
								mp.start();
								// bPlay becomes true only after start succeeds. If opening or
								// preparing fails, it stays false, and the next message runs this
								// branch again.
								bPlay = true;
							}
						} catch (IOException e) {
							MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "Sound2 Exception : " + e.toString());
							e.printStackTrace();
						}
					}
					DrawSound();
				}
			} else if (bPlay) {
				try {
					if (mp != null) {
						mp.stop();
						mp.reset();
						mp.release();
						mp = null;
					}
				} catch (Exception e) {
					MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "Sound3 Exception : " + e.toString());
					mp.release();
					mp = null;
				}
				bPlay = false;
				if (!bAppExit)
					DrawSound();
			}
			DrawSound();
		}
	};


	public RelativeLayout layout;
	private ArrayList<PuzzlePiece> pieces = new ArrayList<>();
	private final ArrayList<PuzzlePiece> showPieceList = new ArrayList<>();
	private final ArrayList<PuzzlePiece> focusList = new ArrayList<>();
	private final ArrayList<PuzzleBubble> lstBubble = new ArrayList<>();

	final AnimationArea m_ThunderArea = new AnimationArea();
	final AnimationArea m_RainArea = new AnimationArea();
	final AnimationArea m_FastTimeArea = new AnimationArea();
	final AnimationArea m_WindArea = new AnimationArea();

	private Bitmap gThunderbitmap, gThunderbitmap2;
	private ImageButton aniThunderDesc;

	private Bitmap gRainbitmap, gRainbitmap2;
	private ImageButton aniRainDesc;

	private Bitmap gFastTimebitmap, gFastTimebitmap2, gFastTimebitmap3;
	private ImageButton aniFastTimeDesc;

	private Bitmap gWindbitmap, gWindbitmap2, gWindbitmap3;
	private ImageButton aniWindDesc;

	private long mStartTime = 0;
	private long mGameStartTime = 0;
	private String stopWatchTime = "00:00:00";
	private long nGameScore = 0;
	private String mGameScore = "";
	private String mGameTime = "";

	private int mSeconds = 0;
	private int totSeconds = 0;

	public boolean bIsGameOver = false;

	private boolean bHint = false;
	private long lHintTime = 0;

	private boolean bSlowTimer = false;

	private boolean bFastTimer = false;
	private long lSlowTimerTime = 0;

	private boolean bBonus = false;
	private long lBonusTime = 0;
	private long lFastTimerTime = 0;

	private int nRefreshCount = 0;
	private int nHintCount = 0;
	private int nAutoCount = 0;
	private int nSlowTimerCount = 0;
	private int nBonusCount = 0;

	private int nAnimationCount = 0;
	private int nItemAnimationCount = 0;
	private int nEndingAnimationCount = 0;
	private int nItemAnimationID = -1;
	private Bitmap mbitmap;

	private PuzzlePiece autoPiece = null;
	private PuzzlePiece selectedPiece = null;

	private int nStartCount = 0;
	private int nGameOverAnimationCount = 0;
	private int nResultAnimationCount = 0;

	/**
	 * nTotalSlowTimer and nTotalFastTimer each grow by 5 every time their handler closes a timer
	 * window.
	 */
	private int nTotalSlowTimer = 0;
	private int nTotalFastTimer = 0;
	private ImageButton btnTime, btnScore, btnClose, btnPrev, btnNext, btnControlBar;

	private boolean bSoundOn = false;
	private boolean bNoSound = false;
	private MediaPlayer mp = null;
	private boolean bPlay = false;
	private ImageButton btnRetry;

	private int nPage = 0;
	private int nTotalPage = 0;
	private ImageButton btnPage;
	private boolean bAppExit = false;
	private ImageButton btnAppClassic = null;
	private ImageButton btnAppBubble = null;
	private ImageButton btnAppContest = null;
	private ImageButton btnAppStar = null;
	private ImageButton btnAppAnimal = null;

	private boolean bAuto = false;
	private ImageView imageView;

	private ImageButton aniScreen, aniDesc, aniTimeBar, aniScoreBar;
	private ImageButton aniStart;
	private ImageButton btnHint;
	private ImageButton btnAuto;
	private ImageButton btnBonus;
	private ImageButton aniStamp;
	private ImageButton btnSlowtimer;
	private ImageButton btnProgress;
	private ImageButton btnBanner;
	private ImageButton btnLoad;
	private ImageButton btnSave;
	private ImageButton btnShare;

	private ImageButton btnSound;
	private ImageButton btnWait;

	private NativeAd nativeAd;

	private boolean bNoItemAnimation = false;

	private int leftPoint = 0;
	private int rightPoint = 0;
	private int topPoint = 0;
	private int bottomPoint = 0;

	private int thunder_left = 0;
	private int thunder_right = 0;
	private int thunder_top = 0;
	private int thunder_bottom = 0;

	private int rain_left = 0;
	private int rain_right = 0;
	private int rain_top = 0;
	private int rain_bottom = 0;

	@SuppressLint("HandlerLeak")
	private final Handler resultAnimationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Ticks 0 to 2 only log, which gives a short pause before the countdown starts.
			if (nResultAnimationCount < 3) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "nResultAnimationCount < 3");
			} else if (nResultAnimationCount < 33) {
				if (nResultAnimationCount % 3 == 0) {
					// Every third tick from 3 to 30 draws a countdown value: tick 3 gives 10, tick
					// 6 gives 9, tick 30 gives 1, ten steps in all.
					int atime = 10 - ((nResultAnimationCount / 3) - 1);
					DrawResultPoint(atime);
				}
			} else if (nResultAnimationCount == 33) {
				if (MainApplication.GetProfile().IsPaymentContents())
					DrawGameOverPayment();
				else
					DrawGameOverFree();
			}
			nResultAnimationCount++;
		}
	};


	private int nThunderCounter = 0;
	@SuppressLint("HandlerLeak")
	private final Handler thunderHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Ticks 0 to 29 are drawn. From 30 on, the view is removed and nothing more is drawn.
			if (nThunderCounter >= 30) {
				layout.removeView(aniThunderDesc);
				return;
			}

			if (aniThunderDesc == null)
				return;

			int dx = MorningApplication.GetDisplayWidth(200);
			int dy = MorningApplication.GetDisplayHeight(200);

			// A new ARGB_8888 bitmap is created on every tick and starts transparent, so only the
			// chosen frame is visible.
			Bitmap bitmap = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			// Source and destination are the same rectangle, so the top-left part of the frame is
			// copied without scaling.
			Rect srcRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
			Rect dstRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));

			// The two frames alternate every five ticks: ticks 0 to 4 use the first, 5 to 9 the
			// second, 10 to 14 the first again, and so on.
			if (nThunderCounter % 10 < 5)
				canvas.drawBitmap(gThunderbitmap, srcRect, dstRect, null);
			else
				canvas.drawBitmap(gThunderbitmap2, srcRect, dstRect, null);

			aniThunderDesc.bringToFront();
			aniThunderDesc.setImageBitmap(bitmap);
		}
	};

	private int nRainCounter = 0;
	@SuppressLint("HandlerLeak")
	private final Handler rainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// This check uses > rather than >=, so rain is drawn for ticks 0 to 30, one tick more
			// than thunder.
			if (nRainCounter > 30) {
				layout.removeView(aniRainDesc);
				return;
			}

			if (aniRainDesc == null)
				return;

			int dx = MorningApplication.GetDisplayWidth(200);
			int dy = MorningApplication.GetDisplayHeight(200);

			Bitmap bitmap = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			Rect srcRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
			Rect dstRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));

			if (nRainCounter % 10 < 5)
				canvas.drawBitmap(gRainbitmap, srcRect, dstRect, null);
			else
				canvas.drawBitmap(gRainbitmap2, srcRect, dstRect, null);

			aniRainDesc.bringToFront();
			aniRainDesc.setImageBitmap(bitmap);
		}
	};

	private int nFastTimeCounter = 0;
	@SuppressLint("HandlerLeak")
	private final Handler fasttimeHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (nFastTimeCounter >= 31) {
				layout.removeView(aniFastTimeDesc);
				return;
			}

			if (aniFastTimeDesc == null)
				return;

			int dx = MorningApplication.GetDisplayWidth(200);
			int dy = MorningApplication.GetDisplayHeight(200);

			Bitmap bitmap = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			Rect srcRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
			Rect dstRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));

			// Three frames of ten ticks each. At 30 no frame is drawn, so the view shows a blank
			// bitmap for one tick before it is removed at 31.
			if (nFastTimeCounter < 10)
				canvas.drawBitmap(gFastTimebitmap, srcRect, dstRect, null);
			else if (nFastTimeCounter < 20)
				canvas.drawBitmap(gFastTimebitmap2, srcRect, dstRect, null);
			else if (nFastTimeCounter < 30)
				canvas.drawBitmap(gFastTimebitmap3, srcRect, dstRect, null);

			aniFastTimeDesc.bringToFront();
			aniFastTimeDesc.setImageBitmap(bitmap);
		}
	};

	private int nWindCounter = 0;
}
