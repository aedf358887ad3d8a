/*
 * Runs one jigsaw game screen. It takes an image from assets, a file, a cached picture or a Play
 * Games snapshot, crops it to a centred square, cuts it into level × level masked pieces and lays
 * the loose ones out ten per page below the board. Most timing comes from daemon java.util.Timer
 * tasks that only post empty messages to main-looper Handlers, and each handler reads and writes
 * shared counters, so those counters act as the state machines of the start, item, effect, ending
 * and result animations. The start timer leads to startGame, a piece passed to itemAnimation runs
 * the item timer, and checkGameOver starts the ending, game-over and result chains once no piece
 * can move. Saves serialise the picture, level, score, time and every piece's state into one
 * "<break_line>"-joined string written through a snapshot opened earlier by InitSnapshot, and
 * ReadContents rebuilds a game from that string.
 */
package com.teldatec.game.game;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.preference.PreferenceManager;
import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.activity.InterstitialActivity;
import com.teldatec.game.activity.MorningActivity;
import com.teldatec.game.dialog.NativeAdDialog;
import com.teldatec.game.network.Banner;
import com.teldatec.morningjigsawbubble.R;
import iamutkarshtiwari.github.io.ananas.editimage.EditImageActivity;
import iamutkarshtiwari.github.io.ananas.editimage.ImageEditorIntentBuilder;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Puzzle game screen. Holds the game state and the handlers that drive the item timers,
 * the background music and the effect animations.
 * <p>
 * It picks the image source from Intent extras, applies the saved locale, and places
 * network and house banners plus interstitial and native ads.
 * It builds its buttons in code on layout, with sizes given in
 * display units from MorningApplication.
 * <p>
 * Loads a square image from assets or a file path and cuts it into masked puzzle pieces with
 * normal and focus bitmaps.
 * <p>
 * Wind, item time, timer bar, button, full screen, score, time and stamp
 * display setup and their timers.
 */
@SuppressWarnings( "NullableProblems" )
public class PuzzleActivity extends GameActivity {

	/**
	 * Created by the house-banner loader when ads are on; that method reposts itself on this
	 * handler every 30 seconds, and onDestroy clears its queue so the reload stops when the screen
	 * goes.
	 */
	private Handler bannerHandler = null;
	/**
	 * Network banner used only when banner_type contains "admob". CleanResource, startGame and
	 * ReadContents add this same instance back after they clear the layout, so it is created once
	 * in onCreate and kept for the life of the screen.
	 */
	private AdView adView;
	/**
	 * Loaded interstitial: newInterstitialAd sets it when loading succeeds and its dismiss
	 * callback clears it, so showInterstitial treats null as "not ready" and falls back to the
	 * house interstitial.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Interstitial kept by loadInterstitial's adReceived callback; showInterstitial shows it only
	 * when it is a video ad and otherwise falls back to the house interstitial.
	 */
	private AppLovinAd loadedAd;

	/**
	 * onCreate overwrites all six ad fields with the Intent extras, so these defaults only show
	 * what the fields look like; the type strings are tested with contains, which makes the order
	 * of each if-else chain decide the branch.
	 */
	private String interstitial_unit_id = "";
	private String interstitial_type = "admob";
	private String banner_unit_id = "";
	private String banner_type = "admob";
	private String native_unit_id = "";
	private String native_type = "admob";

	/**
	 * Holds the most recently created install-prompt dialog, so the yes and no buttons of that
	 * dialog can close it through setDismiss.
	 */
	private AlertDialog mDialog = null;
	/**
	 * Loading or saving wait dialog; SavedGames refuses to start while it is showing, and
	 * checkDialogWait closes it once bLoadOrSaveComplete is set.
	 */
	private AlertDialog mWaitDialog = null;
	/**
	 * Effect id picked by the previous random item action in startAutoTimer, so the next pick
	 * differs from it; zero before any pick.
	 */
	public int mOldAction = 0;

	/**
	 * Source name used by the wait screen: the photo URI, else the photo path, else in offline
	 * mode the asset name. DrawStart(3) decodes its preview from it.
	 */
	private String m_waitName = "";

	/**
	 * Open snapshots keyed by saved-game name. InitSnapshot and LoadSnapshot fill it, SaveSnapshot
	 * writes through the entry and removes it after a successful commit. An entry whose
	 * getSnapshotContents returns null is a placeholder left by a failed open.
	 */
	private final Map<String, Snapshot> loadedSnapshots = new HashMap<>();
	/**
	 * Serialised game string: built by WriteContents just before a save, and filled from the
	 * snapshot bytes just before ReadContents parses it.
	 */
	private String mContents = "";
	/**
	 * Set on every finishing path of loading and saving, failures included, so the wait dialog
	 * poller can close the dialog; SavedGames clears it before it starts a save.
	 */
	private boolean bLoadOrSaveComplete = false;

	/**
	 * Registered in onCreate before the screen starts, as activity result launchers must be. The
	 * share button starts the image editor through it, and a RESULT_OK result goes to
	 * handleEditorImage.
	 */
	ActivityResultLauncher<Intent> editResultLauncher;
	private String assetName;
	/**
	 * Player for one-shot effect sounds; PlayEffect releases the previous one before making a new
	 * one, so at most one effect plays at a time.
	 */
	private MediaPlayer beep;
	/**
	 * Runs on each one-second tick of MakeFocusTimer and hands over to runFocusing, which takes
	 * one queued piece per tick.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler focusHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (bIsFocusing == false)
				runFocusing();
		}
	};


	/**
	 * Handles the one-second ticks of MakeFastTimeRunTimer. Within the first 10,000 ms it only
	 * logs. After that it clears the fast-time start, banks 5 seconds into nTotalFastTimer and
	 * ends the effect; the running bonus in updateTimeHandler was half the elapsed time, so 10 s
	 * of fast time and the banked 5 s match and the clock does not jump.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler fasttimeRunHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			long current = System.currentTimeMillis();
			// The timer also posts after the 10 seconds have passed or the game is over, so the
			// last tick always reaches the banking step below.
			if (bFastTimer && (current - lFastTimerTime) <= 10000) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "bFastTimer && current - lFastTimerTime <= 10000");
				return;
			}

			lFastTimerTime = 0;
			nTotalFastTimer += 5;
			bFastTimer = false;
		}
	};

	/**
	 * Redraws the hint button each second while a hint runs: the elapsed whole seconds fill that
	 * many tenths of the progress ring. After 10 s it draws a full ring with the remaining count,
	 * or, when no hints are left, an icon with no ring and no badge (count -1), then clears the
	 * picture behind the board and ends the hint.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler hintHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			long current = System.currentTimeMillis();
			if (bHint && (current - lHintTime) <= 10000) {
				// Example: 4,700 ms after the start gives (int) 4.7 = 4, a 144-degree arc.
				DrawItemIcon("hint", "hint", (int) ((current - lHintTime) / 1000.0), nHintCount);
				return;
			}

			if (nHintCount == 0)
				DrawItemIcon("hint", "hint", 0, -1);
			else
				DrawItemIcon("hint", "hint", 10, nHintCount);
			// Removes the full picture that MakeHintTimer put behind the board.
			imageView.setImageBitmap(null);
			bHint = false;
		}
	};

	/**
	 * Same ring pattern for slow time. When it ends it banks 5 seconds into nTotalSlowTimer, which
	 * updateTimeHandler subtracts; during the effect the clock already lost half the elapsed time,
	 * so 10 s of slow time and the banked 5 s match.
	 */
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
			// Zeroing the start makes DrawBlinkSlowTimeButton draw a full ring afterwards instead
			// of an elapsed-time ring.
			lSlowTimerTime = 0;
			nTotalSlowTimer += 5;
			bSlowTimer = false;
		}
	};

	/**
	 * Same ring pattern for the bonus item; while bBonus is set, itemAnimation doubles every
	 * score.
	 */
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
			// Ending the bonus returns itemAnimation to single scores.
			bBonus = false;
		}
	};

	// Starts or stops the looping background music according to bSoundOn.
	@SuppressLint("HandlerLeak")
	private final Handler soundHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Called once a second by MakeSoundTimer. While sound is wanted and nothing plays, it
			// opens the looping track from the assets; bPlay then keeps later ticks from starting
			// it again. When sound is turned off it releases the player and clears bPlay, so
			// turning sound on again builds a new player.
			AssetFileDescriptor descriptor = null;
			if (bSoundOn) {
				// No music starts after the close button, or while the exit dialog from
				// onBackPressed is open.
				if (!bPlay && !bAppExit && !bBackPressed) {
					try {
						descriptor = getResources().getAssets().openFd("mp3/famillygame.mp3");
					} catch (IOException e) {
						MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "Sound Exception : " + e.toString());
						e.printStackTrace();
					}
					mp = getMediaPlayer(PuzzleActivity.this);
					MainApplication.AddMediaPlayer(mp);
					// If the asset could not be opened the new player is never prepared and bPlay
					// stays false, so the next tick tries again.
					if (descriptor != null) {
						try {
							if (descriptor.getFileDescriptor() != null) {
								mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
								mp.setLooping(true);
								mp.prepare();
								mp.start();
								bPlay = true;
							}
							descriptor.close();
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
			// The button is redrawn on every tick, which also changes the random bar count drawn
			// while sound is on.
			DrawSound();
		}
	};

	/**
	 * Screen boxes of running effects. IsBubbleArea and IsAnimationArea test corners against them;
	 * the thunder, rain and fast-time timers call RemoveArea when they end, and MakeFastTimeDesc
	 * and MakeWindDesc set their boxes.
	 */
	final AnimationArea m_ThunderArea = new AnimationArea();
	final AnimationArea m_RainArea = new AnimationArea();
	final AnimationArea m_FastTimeArea = new AnimationArea();
	final AnimationArea m_WindArea = new AnimationArea();

	/**
	 * Two frames pre-rendered by MakeThunderDesc; thunderHandler alternates them every five ticks.
	 */
	private Bitmap gThunderbitmap, gThunderbitmap2;
	private ImageButton aniThunderDesc;

	private Bitmap gRainbitmap, gRainbitmap2;
	private ImageButton aniRainDesc;

	private Bitmap gFastTimebitmap, gFastTimebitmap2, gFastTimebitmap3;
	private ImageButton aniFastTimeDesc;

	/**
	 * Three frames pre-rendered by MakeWindDesc for windHandler.
	 */
	private Bitmap gWindbitmap, gWindbitmap2, gWindbitmap3;
	private ImageButton aniWindDesc;
	/**
	 * Copy of mStartTime taken by resetTimer, stopTimer and pauseTimer; the game-over screen shows
	 * the seconds since it.
	 */
	private long mGameStartTime = 0;
	/**
	 * Clock text in HH:MM:SS. startTimer parses it back into totSeconds when it is not 00:00:00,
	 * which is how a paused clock resumes from its shown value.
	 */
	private String stopWatchTime = "00:00:00";
	/**
	 * Start of the current hint in ms; unlike lSlowTimerTime it keeps its value after the hint
	 * ends.
	 */
	private long lHintTime = 0;
	private long lBonusTime = 0;
	/**
	 * Ticks of the result animation, one per 100 ms.
	 */
	private int nResultAnimationCount = 0;
	private ImageButton btnTime, btnScore, btnClose, btnPrev, btnNext, btnControlBar;
	private MediaPlayer mp = null;
	private ImageButton btnRetry;
	private ImageButton btnPage;
	private ImageButton btnAppClassic = null;
	private ImageButton btnAppBubble = null;
	private ImageButton btnAppContest = null;
	private ImageButton btnAppStar = null;
	private ImageButton btnAppAnimal = null;
	/**
	 * Board-sized view behind the pieces. It shows mbitmap as the hint picture, and splitImage and
	 * DrawPiece0 set mbitmap on it and read the bitmap back from its drawable.
	 */
	private ImageView imageView;

	private ImageButton aniScreen, aniDesc, aniTimeBar, aniScoreBar;
	private ImageButton aniStart;
	private ImageButton aniStamp;
	private ImageButton btnProgress;
	private ImageButton btnBanner;
	private ImageButton btnLoad;
	private ImageButton btnSave;
	private ImageButton btnShare;

	private ImageButton btnSound;

	private NativeAd nativeAd;

	/**
	 * Set by itemAnimation when the piece carries no item or was thrown back by thunder; the item
	 * timer then skips the effect steps.
	 */
	private boolean bNoItemAnimation = false;

	/**
	 * Random box picked by MakeRandomRect; MakeThunderDesc copies it into leftPoint to bottomPoint
	 * for runThunder.
	 */
	private int thunder_left = 0;
	private int thunder_right = 0;
	private int thunder_top = 0;
	private int thunder_bottom = 0;

	/**
	 * Random box picked by MakeRandomRect for the next rain cloud, read by MakeRainRunTimer and
	 * MakeRainDesc.
	 */
	private int rain_left = 0;
	private int rain_right = 0;
	private int rain_top = 0;
	private int rain_bottom = 0;

	/**
	 * Steps the score count-up on the game-over screen at 100 ms ticks: ticks 0 to 2 wait, every
	 * third tick from 3 to 30 redraws the points divided by a shrinking divisor, and tick 33 adds
	 * the buttons. Example: tick 3 gives 10 - (1 - 1) = 10 and tick 30 gives 10 - (10 - 1) = 1, so
	 * the last redraw shows the full points.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler resultAnimationHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (nResultAnimationCount < 3) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "nResultAnimationCount < 3");
			} else if (nResultAnimationCount < 33) {
				if (nResultAnimationCount % 3 == 0) {
					int atime = 10 - ((nResultAnimationCount / 3) - 1);
					DrawResultPoint(atime);
				}
			} else if (nResultAnimationCount == 33) {
				// Paid content gets retry and close; free content also gets a share button.
				if (MainApplication.GetProfile().IsPaymentContents())
					DrawGameOverPayment();
				else
					DrawGameOverFree();
			}
			nResultAnimationCount++;
		}
	};
	/**
	 * Draws one frame per 100 ms tick of MakeThunderTimer: frame one for counts 0 to 4 of each
	 * ten, frame two for 5 to 9, so the picture flips every half second. A count of 30 or more
	 * removes the overlay; the ending handler sets 99 so the next tick removes it.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler thunderHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (nThunderCounter >= 30) {
				layout.removeView(aniThunderDesc);
				return;
			}

			// The overlay is created by MakeThunderDesc; with none there is nothing to draw.
			if (aniThunderDesc == null)
				return;

			int dx = MorningApplication.GetDisplayWidth(200);
			int dy = MorningApplication.GetDisplayHeight(200);

			// A fresh bitmap each tick; source and destination rectangles are equal, so the
			// 200-unit frame fills it exactly.
			Bitmap bitmap = Bitmap.createBitmap(dx, dy, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setAntiAlias(true);

			Rect srcRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
			Rect dstRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));

			if (nThunderCounter % 10 < 5)
				canvas.drawBitmap(gThunderbitmap, srcRect, dstRect, null);
			else
				canvas.drawBitmap(gThunderbitmap2, srcRect, dstRect, null);

			aniThunderDesc.bringToFront();
			aniThunderDesc.setImageBitmap(bitmap);
		}
	};
	/**
	 * Same frame flip as thunder, but removal starts above 30, so count 30 still draws.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler rainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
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
	/**
	 * Three frames in ten-tick blocks: counts 0 to 9, 10 to 19 and 20 to 29. At 30 nothing is
	 * drawn on the new bitmap, so the overlay shows empty for one tick before 31 removes it.
	 */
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
    /**
     * Root layout for every game view; several methods look it up again with findViewById before
     * they use it.
     */
    public RelativeLayout layout;                      // 기본 레이아웃

    // 종료창
    private NativeAdDialog nativeAdDialog;
    /**
     * Every piece of the puzzle in shuffled order; the tray layout, the save format and the
     * game-over test all walk this list.
     */
    private ArrayList<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * Piece whose item animation is running; set by itemAnimation and read by itemTimeHandler.
     */
    private PuzzlePiece selectedPiece;
    /**
     * mSeconds is the displayed game time worked out by updateTimeHandler; totSeconds is the
     * offset parsed from a resumed clock.
     */
    private int mSeconds = 0, totSeconds = 0;
    /**
     * Start times in ms of the slow and fast clock effects; the handlers zero them when the effect
     * ends.
     */
    private long lSlowTimerTime = 0, lFastTimerTime = 0;
    // 아이템 사용중 애니메션 선언부
    private int nAnimationCount = 0, nItemAnimationCount = 0, nEndingAnimationCount = 0, nItemAnimationID = -1;
    /**
     * nTotalSlowTimer and nTotalFastTimer bank 5 seconds for each finished slow or fast effect;
     * resetTimer zeroes both.
     */
    private int nStartCount = 0, nGameOverAnimationCount = 0, nTotalSlowTimer = 0, nTotalFastTimer = 0;
	/* 사용자가 사운드를 켬/ 끔으로 변경하는 경우 처리 하기 위한 변수, true:켬 / false: 사운드꺼짐 */
    private boolean bSoundOn = false, bNoSound = false, bAppExit = false;
    /**
     * While true the music does not start, and the next back press closes the dialog instead of
     * opening another.
     */
    private boolean bBackPressed = false;                  // 백버튼 눌림 여부

    /**
     * Tick counters of the four effect overlays; endingHandler sets each to 99 so their handlers
     * remove the overlays.
     */
    private int nThunderCounter = 0, nRainCounter = 0, nFastTimeCounter = 0, nWindCounter = 0;

    /**
     * Unlike the other effect handlers it resets nWindCounter to 0 when it removes the overlay.
     * Frames: counts ending in 0 to 2 use frame one, 3 to 5 frame two and 6 to 9 frame three.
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

            final Bitmap bitmapOrg = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888); // 비트맵 클리어
            Canvas canvas = new Canvas(bitmapOrg);                  // 출력하고자하는 이미지를 그릴Canvas
            Paint paint = new Paint();                              // 이미지를 그릴 Paint
            paint.setStyle(Paint.Style.FILL);                       // FILL:내부 채우기, STROKE: 선
            paint.setAntiAlias(true);

            final Rect srcRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
            final Rect desRect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));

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

    /**
     * State machine run every 100 ms by MakeItemTimeTimer. Step 0 swaps the piece for an enlarged
     * copy and plays a sound; step 1 puts the piece back and either goes on or, with no item
     * effect, jumps to 22. Steps 2 to 10 advance by two as a pause, steps 12 to 21 pass effect
     * steps 0 to 9 to DrawItemAction, and step 22 removes the temporary view and checks for game
     * over.
     */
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
                    // Setting the id to 0 makes checkGameOver run its test; with a stale thunder
                    // id of 14 it would skip it.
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
                // Example: 2, 4, 6, 8, 10, 12, so five ticks pass before the effect phase.
                nAnimationCount = nAnimationCount + 2;
            } else if (nAnimationCount < 22) {
                // Effects are drawn only for app type 1 and only for item ids 14 to 23.
                if (MainApplication.GetAppType() == 1) {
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
    /**
     * Blinks the clock for the first ten ticks by alternating DrawTime modes 0 and 1; mode 1 draws
     * only the dark band, so the text vanishes on odd counts. Later ticks leave the text drawn.
     */
    @SuppressLint("HandlerLeak")
    private final Handler timeBarHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            if (nTimerBarCounter < 10)
                DrawBlinkTime(nTimerBarCounter % 2);
            else
                DrawBlinkTime(0);
        }
    };

    private int nHintButtonCounter = 0;
    /**
     * Blinks the hint button for ten ticks: step 0 draws a blue badge and step 1 a red one, then
     * it stays blue.
     */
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
    /**
     * Same blink for the auto button, which always shows a full ring.
     */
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
    /**
     * Same blink for the slow-timer button, whose ring follows the elapsed slow time.
     */
    @SuppressLint("HandlerLeak")
    private final Handler slowTimerButtonHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nSlowTimerButtonCounter < 10)
                DrawBlinkSlowTimeButton(nSlowTimerButtonCounter % 2);
            else
                DrawBlinkSlowTimeButton(0);
        }
    };

    private int nBonusButtonCounter = 0;
    /**
     * Same blink for the bonus button, whose ring follows the elapsed bonus time.
     */
    @SuppressLint("HandlerLeak")
    private final Handler bonusButtonHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nBonusButtonCounter < 10)
                DrawBlinkBonusButton(nBonusButtonCounter % 2);
            else
                DrawBlinkBonusButton(0);
        }
    };
    /**
     * Flashes the board snapshot from MakeFullDesc: shown on odd counts and hidden on even ones
     * for the first 20 ticks, then hidden.
     */
    @SuppressLint("HandlerLeak")
    private final Handler fullHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (aniScreen == null)
                return;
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
    /**
     * Redraws the score overlay for 30 ticks with the text off on counts 5 to 9 of each ten, then
     * hides it. Example: counts 0 to 4 show, 5 to 9 hide, 10 to 14 show again.
     */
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
     * Ending sequence at 100 ms ticks from MakeEndingTimer. Tick 0 stops running rain clouds and
     * sets every animation counter to 99 so overlays and blink timers finish at once; ticks 10, 13
     * and 16 draw the stamp in three sizes; tick 19 pauses the clock, starts the game-over timer
     * and jumps the count past 99, which makes MakeEndingTimer stop.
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
                // These reassignments keep the count as it was; the increment below moves it on.
                nEndingAnimationCount = 10;
            } else if (nEndingAnimationCount == 13) {
                EndingStamp(2);
                nEndingAnimationCount = 13;
            } else if (nEndingAnimationCount == 16) {
                EndingStamp(3);
                nEndingAnimationCount = 16;
            } else if (nEndingAnimationCount == 19) {
                // pauseTimer keeps the clock text, so the final time stays on screen while
                // updateTimeHandler stops redrawing.
                pauseTimer();
                MakeGameOverTimer();
                nEndingAnimationCount = 99;
            }

            nEndingAnimationCount++;
        }
    };

    /**
     * Progress step of the wait screen: startHandler draws dots 0 to 3 for steps 1 to 4 and then
     * waits at 5.
     */
    private int nStartStep = 0;
    /**
     * Set once startGame has run; MakeStartTimer stops after its next tick.
     */
    boolean bIsGameStart = false;
    /**
     * Runs each second from MakeStartTimer. Steps 1 to 4 draw one progress dot each; once the step
     * is 5 and more than three ticks have passed it starts the game a single time. Example: ticks
     * at 0, 1, 2 and 3 s draw the dots and the tick at 4 s starts the game.
     */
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
                    // Music starts only when the sound preference is on and no video interstitial
                    // has asked for silence through bNoSound.
                    if (IsSound())
                        if (bNoSound == false)
                            bSoundOn = true;

                    bIsGameStart = true;
                    // In app type 1 every piece also gets a random item as the game starts.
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

    /**
     * Waits five ticks (500 ms) after the ending, then turns music off and draws the game-over
     * screen; the extra increment moves the count past 5, so a message still queued cannot draw it
     * again.
     */
    @SuppressLint("HandlerLeak")
    private final Handler gameoverHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            if (nGameOverAnimationCount == 5) {
                bSoundOn = false;
                nGameOverAnimationCount++;
                DrawStart(4);
            }
            nGameOverAnimationCount++;
        }
    };

    /**
     * Close button: stops music and the sound and clock timers through bAppExit, deletes the photo
     * file used for this game if it exists, and returns RESULT_OK to the caller.
     */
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
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Share button. Without storage write permission it asks with request code 2, and
     * onRequestPermissionsResult clicks this button again once granted. With permission it draws
     * the finished puzzle as a share image, writes it to a new JPEG file and opens the image
     * editor on that file for both input and output; handleEditorImage then shares the result.
     */
    private final View.OnClickListener shareListener = new View.OnClickListener() {   // 그림 저장.
        public void onClick(View v) {
            // 외부 메모리 쓰기 권한 체크
            if (ContextCompat.checkSelfPermission(PuzzleActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PuzzleActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {

                MainApplication.WriteEvent("select_menu", "menu_type", "GameShare");
                if (MainApplication.IsLogin()) {
                    MainApplication.AddCounter(4, 1L);
                }
                // Works on a mutable copy, so drawing the share image leaves mbitmap as it is.
                Bitmap retBitmap = mbitmap.copy(Bitmap.Config.ARGB_8888, true);

                retBitmap = MakeShareImage(retBitmap);

                String path = "";
                try {
                    // createImageFile returns null when permission is missing, after asking for it
                    // again.
                    File file = createImageFile();
                    if (file == null)
                        return;

                    path = file.getAbsolutePath();
                } catch (IOException e) {
                    MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "shareListener Exception : " + e.toString());
                    e.printStackTrace();
                    return;
                }
                SaveBitmapToFile(retBitmap, path);

                try {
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

    /**
     * Recomputes the shown seconds from wall time each second: base plus elapsed, minus banked
     * slow time, plus banked fast time, minus half the running slow effect and plus half the
     * running fast effect. Example: 100 s elapsed, one finished slow effect (5) and a fast effect
     * 4,000 ms old give 100 - 5 + 2 = 97, shown as 00:01:37.
     */
    @SuppressLint("HandlerLeak")
    private final Handler updateTimeHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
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
                // Zero or negative totals show 00:00:00.
                if (mSeconds > 0) {
                    // Example: 3,725 s gives 1 hour, 2 minutes and 5 seconds, "01:02:05".
                    int hours = mSeconds / (60 * 60);
                    int minutes = (mSeconds % 3600) / 60;
                    int seconds = mSeconds % 60;
                    stopWatchTime = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
                } else
                    stopWatchTime = "00:00:00";

                DrawTime(0);
            }
        }
    };

    /**
     * Confirm in the exit dialog: closes it and leaves through onSuperBackPressed with
     * RESULT_CANCELED.
     */
    private final View.OnClickListener positiveListener = new View.OnClickListener() {   // 확인
        @Override
        public void onClick(View view) {
            MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleEndDialogOK");

            nativeAdDialog.dismiss();

            onSuperBackPressed();
        }
    };

    /**
     * Cancel in the exit dialog: closes it, lets the music start again on the next sound tick and
     * loads a fresh native ad for the next time.
     */
    private final View.OnClickListener negativeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleEndDialogCancel");
            nativeAdDialog.dismiss();
            bBackPressed = false;
            refreshAd();
        }
    };

    /**
     * AppLovin interstitial dialog built when a loaded video ad is shown.
     */
    private AppLovinInterstitialAdDialog interstitialAd = null;

    /**
     * Same pattern as the score overlay, for the clock during a slow-timer effect: 30 ticks with
     * the text off on counts 5 to 9 of each ten, then hidden.
     */
    @SuppressLint("HandlerLeak")
    private final Handler timeRectHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (aniTimeBar == null) {
                return;
            }
            if (nTimeRectCounter < 30) {
                bEraseTimeText = nTimeRectCounter % 10 >= 5;
                MakeTimeRectDesc();
            } else {
                aniTimeBar.setVisibility(View.INVISIBLE);
            }
        }
    };

	/* 자동 아이템으로 이동 중인 조각 */
	private PuzzlePiece autoPiece;
	/* 화면상에 현재 출력되는 조각들만 별도로 관리하는 List */
	private final ArrayList<PuzzlePiece> showPieceList = new ArrayList<PuzzlePiece>();
	/* 게임이 종료되었음을 의미하는 변수 true: 게임이 종료됨 / false: 게임이 진행중 */
	public boolean bIsGameOver = false;
	/* 갱신 타이머 카운터와 아이템별 보유 개수 */
	private int nRefreshCount = 0;
	/**
	 * Item counts: loaded by LoadItemCount, raised by item pieces through ItemAction and spent by
	 * the item buttons; DrawItemIcon shows them as badges.
	 */
	private int nHintCount = 0;
	private int nAutoCount = 0;
	private int nSlowTimerCount = 0;
	private int nBonusCount = 0;
	/* 사운드가 현재 재생중인지 판별하기 위한 변수, true: 현재 재생중 / false: 재생중이지 않음 */
	private boolean bPlay = false;
	/* 현재 보여지는 페이지 번호 (0 베이스)*/
	private int nPage = 0;
	/* 총 페이지 수 */
	private int nTotalPage = 0;
	/* 자동으로 내리는 타이머가 돌고 있는지 정보를 저장하기 위한 변수, true: 현재 타이머 사용 중 / false: 사용중이지 않음 */
	private boolean bAuto = false;
	/* 번개 먹구름 실행 시 포함되는 조각들의 범위(x축 시작 좌표, x축 끝 좌표, y축 시작좌표, y축 끝 좌표)를 저장하기 위한 변수들 */
	private int leftPoint = 0;
	/**
	 * The box is shared: MakeThunderDesc, MakeRainDesc and MakeWindDesc each overwrite it, and
	 * runThunder reads whatever the last one wrote.
	 */
	private int rightPoint = 0;
	private int topPoint = 0;
	private int bottomPoint = 0;
	/* 비 구름 정보를 가지고 있는 리스트 */
	private final ArrayList<RainInfo> lstInfo = new ArrayList<RainInfo>();
	/* 조각 목록 갱신을 위한 핸들러 */
	@SuppressLint({ "HandlerLeak", "deprecation" })
	private final Handler refreshHandler = new Handler(Looper.getMainLooper()) {
		/**
		 * {@inheritDoc }
		 */
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread for MakeRefreshTimer, because the tray views may only be
			// changed there.
			refreshPieceList();
		}
	};
	/* 포커스를 설정하는 중인지 판별하기 위한 변수 */
	private boolean bIsSetFocus = false;

	/* 포커스를 돌리기 위한 핸들러 */
	private boolean bIsFocusing = false;
	/**
	 * Queue of pieces to highlight; SetFocus appends and runFocusing takes the oldest on each
	 * one-second tick, so a focus change shows up to a second late.
	 */
	private final ArrayList<PuzzlePiece> focusList = new ArrayList<PuzzlePiece>();

	/* 번개 기능 사용 시에 run 해주기 위한 메인핸들러 */
	private int nThunderRunCounter = 0;

	@SuppressLint("HandlerLeak")
	private final Handler thunderRunHandler = new Handler(Looper.getMainLooper()) {
		/**
		 * {@inheritDoc }
		 */
		@Override
		public void handleMessage(Message msg) {
			// Moves the thunder-struck pieces on the main thread, two seconds after the thunder
			// item fires.
			runThunder();
		}
	};

	/* 바람 기능 사용 시에 run 해주기 위한 메인핸들러 */
	private int nWindRunCounter = 0;

	@SuppressLint("HandlerLeak")
	private final Handler windRunHandler = new Handler(Looper.getMainLooper()) {
		/**
		 * {@inheritDoc }
		 */
		@Override
		public void handleMessage(Message msg) {
			// Blows bubbles on the main thread, three seconds after the wind item fires.
			runWind();
		}
	};
	private ImageButton btnHint, btnWait, btnAuto, btnSlowtimer, btnBonus;
	/**
	 * Photo source from the Intent; handleEditorImage replaces the path with the editor's output,
	 * and the close button deletes the file at the path.
	 */
	private String mCurrentPhotoUri = null, mCurrentPhotoPath = null;

    /**
     * Retry button: shows an interstitial. showInterstitial ends in InterstitialComplete, which
     * removes the app links and starts the wait screen again, on every path except when an admob
     * ad is shown.
     */
    private final View.OnClickListener  leftListener = view -> {
        MainApplication.WriteEvent("select_menu", "menu_type", "GameRetry");
        MainApplication.WriteEvent("ads_impression", "ads_type", "GameRetryInterstitial");

        showInterstitial();
    };
    // ************************************************************************
    // **선언부
	/* 화면에 출력되는 조각들의 버블 List */
    private final ArrayList<PuzzleBubble> lstBubble = new ArrayList<>();

    // Full Animation
    private int nFullCount = 0;
    /**
     * Square source picture every piece is cut from; it is also stored in saves as base64 PNG, so
     * its size sets the save size.
     */
    private Bitmap mbitmap;                                //이미지 비트맵

	/**
	 * mStartTime is the wall time the clock started; zero means stopped, which makes
	 * updateTimeHandler skip its redraw and lets startTimer start again.
	 */
	private long mStartTime = 0, nGameScore = 0;
	/**
	 * Text copies of score and seconds used by the save format.
	 */
	private String mGameScore = "", mGameTime = "";
	/* 아이템 사용 시 아이템 사용 중인지 판별하기 위한 변수들 */
	private boolean bHint = false, bSlowTimer = false, bFastTimer = false, bBonus = false;
	/**
	 * mLevel is the row and column count as text, parsed wherever a count is needed; mHint
	 * containing "1" shows the picture behind the board, and app type 2 always uses "1".
	 */
	private String mHint, mLevel;


    @SuppressLint("HandlerLeak")
    public PuzzleActivity() {
    }

    /**
     * Reads the Intent and picks where the picture comes from: a snapshot load, a photo URI or
     * path, an offline asset, or the cached picture IMG### by index, cropped to a centred square
     * here. Window flags go before setContentView, as Android requires. The wait screen starts at
     * once, asset and photo pictures are decoded after the image view is laid out, and ads follow
     * outside app type 1.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        assetName = intent.getStringExtra("assetName");
        mCurrentPhotoPath = intent.getStringExtra("mCurrentPhotoPath");
        mCurrentPhotoUri = intent.getStringExtra("mCurrentPhotoUri");
        String assetIndex = intent.getStringExtra("assetIndex");
        if (MainApplication.GetAppType() == 2) mHint = "1";
        else mHint = intent.getStringExtra("hint");
        mLevel = intent.getStringExtra("level");
        String snapshot = intent.getStringExtra("snapshot");
        interstitial_unit_id = intent.getStringExtra("interstitial_unit_id");
        interstitial_type = intent.getStringExtra("interstitial_type");
        banner_unit_id = intent.getStringExtra("banner_unit_id");
        banner_type = intent.getStringExtra("banner_type");
        native_unit_id = intent.getStringExtra("native_unit_id");
        native_type = intent.getStringExtra("native_type");
        // A snapshot load fills mbitmap later in ReadContents, so no source is read here.
        if (snapshot == null || !snapshot.contains("yes")) {
            if (mCurrentPhotoUri != null) {
                m_waitName = mCurrentPhotoUri;
            } else if (mCurrentPhotoPath != null) {
                m_waitName = mCurrentPhotoPath;
            } else {
                if (MainApplication.IsOfflineMode()) {
                    m_waitName = assetName;
                } else {
                    // Example: assetIndex "7" names the cached picture "IMG007".
                    int nIndex = Integer.parseInt(assetIndex);
                    mbitmap = MainApplication.GetBitmap(String.format(Locale.US, "IMG%03d", nIndex)).copy(Bitmap.Config.ARGB_8888, true);
                    // Crop the picture to a centered square
                    if (mbitmap.getWidth() > mbitmap.getHeight()) {
                        mbitmap = Bitmap.createBitmap(mbitmap, (mbitmap.getWidth() - mbitmap.getHeight()) / 2, 0, mbitmap.getHeight(), mbitmap.getHeight());
                    } else {
                        mbitmap = Bitmap.createBitmap(mbitmap, 0, (mbitmap.getHeight() - mbitmap.getWidth()) / 2, mbitmap.getWidth(), mbitmap.getWidth());
                    }
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "bitmap", "Puzzle Bitmap1 [ w : " + mbitmap.getWidth() + " h : " + mbitmap.getHeight() + "]");
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "bitmap", "Puzzle Bitmap1 [ w : " + MorningApplication.GetDisplayHeight(720) + " h : " + MorningApplication.GetDisplayHeight(720) + "]");
                }
            }
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Result launchers must be registered before the activity starts.
        setupActivityResultLaunchers();
        InitLanguage();
        setContentView(R.layout.activity_puzzle);
        layout = findViewById(R.id.layout);
        // MakeStartTimer draws the wait screen into layout, so it comes after layout is found.
        MakeStartTimer();
        InitGPG();
        if (MainApplication.IsLogin()) MainApplication.AddCounter(3, 1L);

        MainApplication.WriteEvent("select_page", "page_type", "Puzzle");
        imageView = findViewById(R.id.imageView);
        if (mbitmap != null) {
            imageView.setImageBitmap(mbitmap);
        }
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "native_type : " + native_type);
        if (snapshot != null && snapshot.contains("yes")) {
            mWaitDialog = createDialogWait(true);
            mWaitDialog.show();
            LoadSnapshot();
        } else {
            // post defers decoding until after the first layout pass, so onCreate returns before
            // the picture file is read.
            imageView.post(() -> {
                // The order here is asset, path, URI, while m_waitName above prefers URI, then
                // path.
                if (assetName != null) {
                    setPicFromAsset(assetName, imageView);
                }
                else if (mCurrentPhotoPath != null) {
                    setPicFromPath(mCurrentPhotoPath, imageView);
                }
                else if (mCurrentPhotoUri != null) {
                    setPicFromPath(mCurrentPhotoUri, imageView);
                }
            });
        }
        MainApplication.StopMediaPlayer();
        MakeSoundTimer();
        if (MainApplication.GetAppType() == 1) {
            MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "onCreate GAME_TYPE_BUBBLE");
        } else {
            if (IsADS()) {
                MainApplication.WriteEvent("ads_impression", "ads_type", "StartGameBanner");

                // banner_type is matched with contains, so the first matching branch wins.
                if (banner_type.contains("none")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "admob", "banner_type is none");
                } else if (banner_type.contains("admob")) {
                    adView = new AdView(this);
                    adView.setAdSize(getAdSize());
                    adView.setAdUnitId(banner_unit_id);
                    adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "LoadedGameBanner");
                            // A loaded network banner hides the house banner.
                            HideTeldatecBanner();
                        }

                        @Override
                        public void onAdOpened() {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "OpenGameBanner");
                        }
                    });
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adView.loadAd(adRequest);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    adView.setLayoutParams(layoutParams);
                    layout.addView(adView);
                } else if (banner_type.contains("applovin")) {
                    RelativeLayout relativeLayout = findViewById(R.id.main_layout);
                    AppLovinAdView adView = new AppLovinAdView(AppLovinAdSize.BANNER, this);
                    adView.setAdLoadListener(new AppLovinAdLoadListener() {
                        @Override
                        public void adReceived(AppLovinAd ad) {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "LoadedGameBannerApplovin");
                            HideTeldatecBanner();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "FailedGameBannerApplovin");
                            // In store builds only a no-fill error asks for another banner; other
                            // builds retry on any error.
                            if (MainApplication.IsStoreBuild()) {
                                if (errorCode == AppLovinErrorCodes.NO_FILL) {
                                    adView.loadNextAd();
                                } else {
                                    MorningApplication.WriteLog("WARN", "PuzzleActivity", "applovin", String.format(Locale.US, "Banner ad failed to load with error code %d", errorCode));
                                }
                            } else {
                                adView.loadNextAd();
                            }
                        }
                    });
                    adView.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {

                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {

                        }
                    });
                    adView.setAdClickListener(ad -> MainApplication.WriteEvent("ads_click", "ads_type", "GameBanner"));
                    adView.setAdViewEventListener(new AppLovinAdViewEventListener() {
                                                      @Override
                                                      public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

                                                      }

                                                      @Override
                                                      public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {

                                                      }

                                                      @Override
                                                      public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {

                                                      }

                                                      @Override
                                                      public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {

                                                      }
                                                  }
                    );
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(640), MorningApplication.GetDisplayHeight(100));
                    layoutParams.leftMargin = MorningApplication.GetDisplayWidth(40);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adView.setLayoutParams(layoutParams);
                    relativeLayout.addView(adView);
                    adView.loadNextAd();
                } else if (banner_type.contains("facebook")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "facebook", "banner_type is facebook");
                }
            }
            // The house banner goes up whenever ads are on and the type is not none, alongside any
            // network banner, until a network banner loads and hides it.
            if (IsADS()) {
                if (banner_type.contains("none")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "banner", "banner_type is none");
                } else {
                    LoadTeldatecBanner();
                }
            }
        }
        // Interstitials are prepared in every app type, including type 1.
        if (IsADS()) {
            if (interstitial_type.contains("admob")) {
                newInterstitialAd();
                loadInterstitial();
                refreshAd();
            } else {
                loadInterstitial();
            }
        }
    }

    /**
     * requireNonNull throws when the editor returns OK without data.
     */
    private void setupActivityResultLaunchers() {
        editResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),

                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        handleEditorImage(Objects.requireNonNull(data));
                    }
                }
        );
    }

    /**
     * Builds the locale from the saved language with as many parts as exist (language, country,
     * variant) and applies it to the process default and this activity's resources; it runs before
     * setContentView so the layout inflates in that language.
     */
    private void InitLanguage() {
        String sLang = MainApplication.GetLanguagePreference();
        String sLang_p = MainApplication.GetLocaleLanguage(sLang);
        String sCountry = MainApplication.GetLocaleCountry(sLang);
        String sVariant = MainApplication.GetLocaleVariant(sLang);
        Locale locale;
        if (sCountry != null && sVariant != null)
            locale = new Locale(sLang_p, sCountry, sVariant);
        else if (sCountry != null)
            locale = new Locale(sLang_p, sCountry);
        else
            locale = new Locale(sLang_p);
        Locale.setDefault(locale);
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * For a signed-in player, points Play Games pop-ups at this screen's content view, at the top
     * centre.
     */
    private void InitGPG() {
        if (MainApplication.IsLogin()) {
            GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(this);
            if (gsa != null) {
                GamesClient gamesClient = Games.getGamesClient(this, gsa);
                View view = findViewById(android.R.id.content);
                gamesClient.setViewForPopups(view);
                gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }
    }

    /**
     * Destroys the held native ad and asks for a new one; the callback destroys any ad that
     * arrived in between before keeping the new one. onBackPressed passes whatever ad is held at
     * that moment, possibly none.
     */
    private void refreshAd() {
        // Refresh the native ad...
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        AdLoader.Builder builder = new AdLoader.Builder(this, native_unit_id);
        builder.forNativeAd(nativeAd -> {
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            this.nativeAd = nativeAd;
        });
        // Set options for ad loading
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Draws the house banner as one bitmap: the banner image, a title and link in the left half
     * and a rounded button on the right; a local image uses the app's own title and site instead
     * of the banner's. With ads on it schedules itself again in 30 seconds and replaces the
     * previous button each time.
     */
    private void LoadTeldatecBanner() {
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "banner", "LoadTeldatecBanner");
        String sTitle;
        String sURL;
        layout = findViewById(R.id.layout);
        if (btnBanner != null) {
            layout.removeView(btnBanner);
            btnBanner.setImageDrawable(null);
        }
        Banner banner = MainApplication.GetBanner();
        // No banner data means no button.
        if (banner == null) return;
        String sFileName = banner.getImage();
        Bitmap bitmapBanner = MainApplication.GetBitmap("banner", sFileName);
        boolean bLocal = MainApplication.IsLocalResource(sFileName);
        btnBanner = new ImageButton(this);
        btnBanner.setOnClickListener(v -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleBanner");
            // Local banners link to the app site in the current language, others to their own URL.
            if (bLocal) {
                String sURL1 = MainApplication.GetString("txtMorningJigsawPuzzleURL");
                sURL1 += "/";
                MorningActivity.openURL(sURL1 + MainApplication.GetLanguagePreference());
            } else {
                MorningActivity.openURL(banner.getURL());
            }
        });
        btnBanner.setBackgroundColor(Color.TRANSPARENT);
        btnBanner.setContentDescription("MainBanner");
        layout.addView(btnBanner);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(105));
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // Top 1175 plus height 105 puts the bottom at 1280 display units.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(1175);

        btnBanner.setLayoutParams(layoutParams);

        Bitmap bmpBanner = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(105), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(bmpBanner);
        mCanvas.drawColor(Color.TRANSPARENT);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        Rect rcDst = new Rect(0, 0, MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(105));
        mCanvas.drawBitmap(bitmapBanner, null, rcDst, null);

        Paint mPaintText1 = new Paint();
        mPaintText1.setStyle(Paint.Style.FILL);
        mPaintText1.setColor(Color.BLACK);
        mPaintText1.setAntiAlias(true);
        if (bLocal) sTitle = MainApplication.GetString("txtGameTitle");
        else sTitle = banner.getTitle();
        Rect TitleRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(360), MorningApplication.GetDisplayHeight(105));
        // The font size is fitted to a fixed sample title, so every banner uses the same size, and
        // the real title is then cut to fit 360 units.
        int iFontSize = MainApplication.GetFontRect(TitleRect, "Morning Jigsaw Puzzle");
        mPaintText1.setTextSize(iFontSize);
        sTitle = GetLimitedText(sTitle, MorningApplication.GetDisplayWidth(360), iFontSize);
        Rect textbounds1 = new Rect();
        mPaintText1.getTextBounds(sTitle, 0, sTitle.length(), textbounds1);
        mCanvas.drawText(sTitle, MorningApplication.GetDisplayWidth(130),
                (float) MorningApplication.GetDisplayHeight(80) - (float) ((TitleRect.height() - textbounds1.height()) / 2.0), mPaintText1);
        if (bLocal) sURL = MainApplication.GetString("txtMorningJigsawPuzzleURL");
        else sURL = banner.getURL();
        Rect sUrlRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(360), MorningApplication.GetDisplayHeight(25));
        iFontSize = MainApplication.GetFontRect(sUrlRect, sURL);
        mPaintText1.setTextSize(iFontSize);
        sURL = GetLimitedText(sURL, MorningApplication.GetDisplayWidth(360), iFontSize);
        Rect textbounds2 = new Rect();
        mPaintText1.getTextBounds(sURL, 0, sURL.length(), textbounds2);
        mCanvas.drawText(sURL, MorningApplication.GetDisplayWidth(130),
                (float) MorningApplication.GetDisplayHeight(80) - (float) ((sUrlRect.height() - textbounds2.height()) / 2.0), mPaintText1);

        Paint mPaintBG = new Paint();
        mPaintBG.setStyle(Paint.Style.FILL);
        mPaintBG.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        mPaintBG.setAntiAlias(true);
        RectF arc1 = new RectF(MorningApplication.GetDisplayWidth(560), MorningApplication.GetDisplayHeight(20), MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(80));
        float rx = MorningApplication.GetDisplayWidth(5);
        float ry = MorningApplication.GetDisplayWidth(5);
        mCanvas.drawRoundRect(arc1, rx, ry, mPaintBG);

        Paint mPaintText2 = new Paint();
        String sTemp;
        mPaintText2.setStyle(Paint.Style.FILL);
        mPaintText2.setColor(Color.WHITE);
        mPaintText2.setAntiAlias(true);
        if (bLocal) {
            sTemp = MainApplication.GetString("txtVisit");
        } else {
            // A banner whose type contains "payment" shows the buy text; all others show the visit
            // text.
            if (banner.getType().contains("payment")) sTemp = MainApplication.GetString("txtBuyNow");
            else sTemp = MainApplication.GetString("txtVisit");
        }

        Rect sTextRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(80), MorningApplication.GetDisplayHeight(80));
        int sTextSize = MainApplication.GetFontRect(sTextRect, "Visit");
        mPaintText2.setTextSize(sTextSize);
        sTemp = GetLimitedText(sTemp, MorningApplication.GetDisplayWidth(80), sTextSize);
        Rect textboundst = new Rect();
        mPaintText2.getTextBounds(sTemp, 0, sTemp.length(), textboundst);
        // Centres the text in the 140-unit button that starts at 560.
        mCanvas.drawText(sTemp, MorningApplication.GetDisplayWidth(560) + (float) ((MorningApplication.GetDisplayWidth(140) - textboundst.width()) / 2.0) , (float) MorningApplication.GetDisplayHeight(85) - (float) ((sTextRect.height() - textboundst.height()) / 2.0), mPaintText2);
        btnBanner.setImageBitmap(bmpBanner);
        if (IsADS()) {
            // A new handler each call; the old handler's post has just run, so only the newest
            // handler holds a pending reload, and onDestroy clears that one.
            bannerHandler = new Handler(Looper.getMainLooper());
            bannerHandler.postDelayed(this::LoadTeldatecBanner, 30000);
        }
    }

    /**
     * Shortens text from the end until its width at the given font size is under max, then adds
     * "...". Example: if "abcdefgh" first fits as "abcdef" (i = 6), the result is "abcde..."; text
     * that fits with only its last character cut is returned whole. When nothing fits the first
     * two characters are returned, and text of two characters or fewer comes back unchanged.
     */
    private String GetLimitedText(String sMsg, int max, int iFontSize) {
        Paint mPaintText = new Paint();
        mPaintText.setStyle(Paint.Style.FILL);
        mPaintText.setColor(Color.BLACK);
        mPaintText.setAntiAlias(true);
        mPaintText.setTextSize(iFontSize);
        Rect textbounds = new Rect();
        String sLimited = sMsg;
        int i;
        for (i = sMsg.length() - 1; i > 1; i--) {
            sLimited = sMsg.substring(0, i);
            mPaintText.getTextBounds(sLimited, 0, sLimited.length(), textbounds);
            if (textbounds.width() < max) {
                if (i == sMsg.length() - 1) sLimited = sMsg;
                else sLimited = sLimited.substring(0, i - 1) + "...";
                break;
            }
        }
        return sLimited;
    }

    /**
     * Removes the house banner once a network banner loads; the 30-second reload can put it back.
     */
    private void HideTeldatecBanner() {
        if (btnBanner != null) {
            layout.removeView(btnBanner);
            btnBanner.setImageDrawable(null);
        }
    }

	/**
	 * 조각 모양 설정(화면에 보일 조각들 설정)
	 * @param type
	 *            열의 수
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void setPieces(int type) {
		// Cuts the picture into type × type pieces, shuffles them so the tray order is random,
		// records each piece's cut size as its original size, and sets the page count at ten
		// pieces a page.
		if (pieces.size() > 0)
			pieces.clear();

		pieces = splitImage(type);
		// One touch listener is shared by all pieces.
		TouchListener touchListener = new TouchListener(this);
		Collections.shuffle(pieces);
		for (PuzzlePiece piece : pieces) {
			piece.setOnTouchListener(touchListener);
			piece.originWidth = piece.pieceWidth;
			piece.originHeight = piece.pieceHeight;
		}

		// Example: 16 pieces give 2 pages, 20 give 2 and 25 give 3.
		int totcnt = type * type;
		if (totcnt % 10 == 0) {
			nTotalPage = totcnt / 10;
		} else {
			nTotalPage = (totcnt / 10) + 1;
		}

		refreshPieceList();
	}

	/**
	 * (Runtime)조각 목록 갱신
	 */
	private void refreshPieceList() {
		// Rebuilds the tray: counts pieces still loose and movable, shrinks the page count and
		// page to fit, removes the shown tray pieces, then adds up to ten loose movable pieces of
		// the current page in a 5 × 2 grid below the board, with bubbles in app type 1. It
		// finishes by redrawing the page controls and focusing the first shown piece if none of
		// them has focus.
		int canmovecnt = 0;
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			if (!piece.bIsFree && piece.canMove)
				canmovecnt++;
		}

		// Example: 23 movable pieces give (23 - 1) / 10 + 1 = 3 pages; once 19 remain, (19 - 1) /
		// 10 + 1 = 2, and a player on page index 2 moves to 1.
		if (nTotalPage > ((canmovecnt - 1) / 10 + 1)) {
			nTotalPage = ((canmovecnt - 1) / 10 + 1);
		}
		if (nPage > ((canmovecnt - 1) / 10)) {
			nPage = ((canmovecnt - 1) / 10);
		}

		/* 현재 보여지는 조각들 삭제 */
		for (int j = 0; j < showPieceList.size(); j++) {
			PuzzlePiece piece = showPieceList.get(j);

			// Placed pieces stay on the board; only tray pieces come off.
			if (piece != null && !piece.bIsFree) {
				if (MainApplication.GetAppType() == 1)
					piece.mBubble.RemoveBubble();

				layout.removeView(piece);
			}
		}
		/* 현재 조각 삭제시 그에 해당하는 버블을 모두 삭제한다. */
		if (MainApplication.GetAppType() == 1)
			lstBubble.clear();

		/* showPieceList 비우기 */
		if (showPieceList.size() > 0)
			showPieceList.subList(0, showPieceList.size()).clear();

		/* 페이지당 조각들 설정 */
		int totcnt = 0;
		// Finds the list index where the page starts by counting loose pieces in list order.
		// Example: on page index 1 the loop stops at the eleventh loose piece, skipping placed
		// ones in between.
		int nStartIndex = 0;
		for (PuzzlePiece piece : pieces) {
			if (!piece.bIsFree) {
				totcnt++;
			}
			if (totcnt > nPage * 10) {
				break;
			}
			nStartIndex++;
		}

		int count = 0;
		int nStartNum = nPage * 10;
		// From there it takes up to ten pieces that are loose and still movable.
		for (int i = nStartIndex; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			if (!piece.bIsFree && piece.canMove) {
				layout.addView(piece);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece
						.getLayoutParams();

				// nRealHeight is the room under the title bar, board and tray header, less the
				// item bar in app type 1; each tray piece gets half of it but never more than 140
				// units, so two rows fit.
				int nRealHeight = MorningApplication.GetSystemHeight();
				if (MainApplication.GetAppType() == 1) {
					nRealHeight = nRealHeight
							- MorningApplication.GetDisplayHeight(150)
							- MorningApplication.GetDisplayHeight(720)
							- MorningApplication.GetDisplayHeight(70);
					nRealHeight = nRealHeight
							- MorningApplication.GetDisplayHeight(80);
				} else {
					nRealHeight = nRealHeight
							- MorningApplication.GetDisplayHeight(720)
							- MorningApplication.GetDisplayHeight(70);
					nRealHeight = nRealHeight
							- MorningApplication.GetDisplayHeight(80);
				}
				int nsize = Math.min(nRealHeight / 2,
						MorningApplication.GetDisplayHeight(140));

				// The column comes from the slot number: slot 7 on any page is 7 % 5 = column 2,
				// at 10 + 2 × 140 units.
				params.leftMargin = MorningApplication
						.GetDisplayWidth(10)
						+ ((nStartNum + count) - nPage * 10) % 5
						* MorningApplication.GetDisplayWidth(140);
				// Slots 5 to 9 go in the second row, one piece height lower.
				if ((nStartNum + count) % 10 >= 5) {
					params.topMargin = MorningApplication
							.GetDisplayHeight(720)
							+ MorningApplication.GetDisplayHeight(70)
							+ nsize
							+ MorningApplication.GetDisplayHeight(80);
				} else {
					params.topMargin = MorningApplication
							.GetDisplayHeight(720)
							+ MorningApplication.GetDisplayHeight(70)
							+ MorningApplication.GetDisplayHeight(80);
				}

				params.width = nsize;
				params.height = nsize;
				piece.setLayoutParams(params);

				/* 집어넣는 조각을 showPieceList에 차례차례 집어 넣는다. */
				showPieceList.add(piece);

				/* Bubble인 경우 버블을 실제로 화면에 보이도록 하기위해 생성해준다. */
				if (MainApplication.GetAppType() == 1
						&& !piece.bIsFree) {
					// lstBubble was cleared above, so this check only guards against the same
					// piece twice in one pass.
					boolean bExist = false;
					for (int j = 0; j < lstBubble.size(); j++) {
						PuzzleBubble bubble = lstBubble.get(j);
						if (bubble.mPiece == piece) {
							bExist = true;
							break;
						}
					}
					if (!bExist) {
						PuzzleBubble bubble = new PuzzleBubble(
								getApplicationContext(), this, piece);
						lstBubble.add(bubble);
					}
				}
				piece.bringToFront();

				/* 버블을 실제로 보이도록 한다. */
				if (MainApplication.GetAppType() == 1)
					piece.mBubble.DrawBubble(true);

				count++;
			}
			if (count == 10)
				break;
		}

		DrawPage();
		DrawNext(!(nPage == nTotalPage - 1));
		DrawPrev(!(nPage == 0));
		// Load and save buttons appear only online, for app types 0 and 2, and only in load-save
		// mode.
		if (!MainApplication.IsOfflineMode()
				&& (MainApplication.GetAppType() == 0 || MainApplication
						.GetAppType() == 2)) {
			if (MainApplication.IsLoadSaveMode()) {
				DrawLoad();
				DrawSave();
			}
		}

		boolean bFocusExist = false;
		for (PuzzlePiece piece : showPieceList) {
			if (piece.bIsFocus && !piece.bIsFree) {
				bFocusExist = true;
				break;
			}
		}

		// No shown piece has focus, so the first movable one is queued.
		if (!bFocusExist)
			SetFocus(null);
	}

	/** (Runtime)이동 가능 조각 갱신 */
	private void refreshCanMovePiece() {
		// Brings movable pieces already on the board, and pieces thrown by thunder, to the front
		// unless they lie in a running effect area, so effect overlays stay on top; bubbles are
		// redrawn in app type 1.
		for (PuzzlePiece piece : pieces) {
			if ((piece.canMove && piece.bIsFree) || piece.reMove) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece
						.getLayoutParams();
				// The area test works in board coordinates, so the 80-unit title bar is taken off
				// the top margin.
				if (!IsAnimationArea(
						params.leftMargin,
						params.topMargin
								- MorningApplication.GetDisplayHeight(80),
						params.width, params.height))
					piece.bringToFront();
				if (MainApplication.GetAppType() == 1)
					piece.mBubble.DrawBubble(true);
			}
		}
	}

	/**
	 * 조각의 아이템을 설정
	 * @param piece
	 *            아이템을 설정할 조각
	 */
	private void addPieceItem(PuzzlePiece piece) {
		// Gives a piece without an item one of 24 entries at random: ids 1 to 12 once each and 13
		// twelve times, so 13 comes up half the time. startAutoTimer turns a 13 into a random
		// effect.
		if (piece == null)
			return;

		// A positive id is kept, so calling this again never rerolls.
		if (piece.itemID > 0)
			return;

		int arrayItem[] = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
				13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, 13, };

		Random rand = new Random();
		int index = rand.nextInt(arrayItem.length);
		piece.itemID = arrayItem[index];
	}

	/** 잠시 후 조각 목록을 한 번 갱신하기 위한 타이머 */
	public void MakeRefreshTimer() {
		// Refreshes the tray once, about 10 ms later: the tick at 0 ms only counts, the second
		// sends the refresh and cancels.
		nRefreshCount = 0;
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (nRefreshCount >= 1) {
					Message msg = refreshHandler.obtainMessage();
					refreshHandler.sendMessage(msg);
					timer.cancel();
				}
				nRefreshCount++;
			}

		}, 0, 10);
	}

	/** 포커스 갱신용 타이머 */
	private void MakeFocusTimer() {
		// Asks for a focus redraw every second until the game is over; startGame and ReadContents
		// each start one such timer.
		Timer aTimer = new Timer(true);
		aTimer.schedule(new TimerTask() {
			public void run() {
				if (!bIsGameOver) {
					Message msg = focusHandler.obtainMessage();
					focusHandler.sendMessage(msg);
				} else {
					aTimer.cancel();
				}
			}
		}, 0, 1000);
	}

	/**
	 * 포커스 위치 설정
	 * @param piece
	 *            포커스를 설정할 조각
	 */
	public void SetFocus(PuzzlePiece piece) {
		// Queues a piece for the focus highlight. With null it picks the first shown piece that is
		// loose and movable; a given piece that is placed or cannot move is ignored. When nothing
		// qualifies it clears every piece's highlight at once. bIsSetFocus makes runFocusing skip
		// while the queue changes.
		bIsSetFocus = true;

		if (piece == null) {
			for (PuzzlePiece piece2 : showPieceList) {
				if (piece2.canMove && !piece2.bIsFree) {
					piece = piece2;
					break;
				}
			}
		} else {
			if (!piece.canMove || piece.bIsFree) {
				bIsSetFocus = false;
				return;
			}
		}

		if (piece != null) {
			focusList.add(focusList.size(), piece);
		} else {
			for (PuzzlePiece piece2 : pieces) {
				if (piece2.bIsFocus)
					piece2.DrawNoFocus();
			}
		}

		bIsSetFocus = false;
	}

	/** 포커스 출력 */
	private void runFocusing() {
		// Takes the oldest queued piece, clears the highlight on shown pieces and highlights it if
		// it is still loose and movable; one piece per one-second tick.
		if (bIsSetFocus)
			return;

		if (focusList.size() > 0) {
			PuzzlePiece piece = focusList.remove(0);
			bIsFocusing = true;
			for (PuzzlePiece piece2 : showPieceList) {
				if (piece2.bIsFocus)
					piece2.DrawNoFocus();
			}
			if (piece != null && !piece.bIsFree && piece.canMove)
				piece.DrawFocus();

			bIsFocusing = false;
		}

	}

	/**
	 * 이전 버튼 클릭 이벤트 처리
	 */
	private void onPrevClick(View v) {
		// Recounts movable loose pieces into the page count, steps back one page when it can and
		// redraws both arrows. Example: 23 pieces give 3 pages; from page index 1 it goes to 0,
		// disables prev and leaves next on.
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzlePrev");

		int canmovecnt = 0;
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			if (!piece.bIsFree && piece.canMove)
				canmovecnt++;
		}
		nTotalPage = ((canmovecnt - 1) / 10) + 1;

		if (nPage > 0) {
			nPage--;
			refreshPieceList();
		} else {
			nPage = 0;
		}

		if (nPage == 0) {
			DrawPrev(false);
			DrawNext(nTotalPage > 1 ? true : false);
		} else {
			DrawPrev(true);
			DrawNext((nTotalPage - 1 > nPage) ? true : false);
		}

		return;
	}

	/**
	 * 다음 버튼 클릭 이벤트 처리
	 */
	private void onNextClick(View v) {
		// Recounts the pages, steps forward when a later page exists and redraws both arrows; on
		// the last page next is disabled.
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleNext");

		int canmovecnt = 0;
		for (int i = 0; i < pieces.size(); i++) {
			PuzzlePiece piece = pieces.get(i);
			if (!piece.bIsFree && piece.canMove)
				canmovecnt++;
		}

		nTotalPage = ((canmovecnt - 1) / 10) + 1;
		if (nPage < nTotalPage - 1) {
			nPage++;
			refreshPieceList();
		} else
			nPage = nTotalPage - 1;

		DrawNext(!(nPage == nTotalPage - 1));
		DrawPrev(!(nPage == 0));

		return;
	}

	/**
	 * 저장 버튼 클릭 이벤트 처리
	 */
	private void onSaveClick(View v) {
		// Saves the game under the current saved-game name through SavedGames.
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleSave");
		SavedGames();
	}

	/**
	 * LOAD 버튼 클릭 이벤트 처리
	 */
	private void onLoadClick(View v) {
		// Opens the saved-games picker; the chosen name comes back in onActivityResult.
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleLoad");
		LoadGames();
	}

	/** 아이템중 힌트 버튼 클릭 이벤트 처리 */
	private void onItemHintClick(View v) {
		// Hints work only in app type 1; a click while a hint runs or with none left does nothing.
		// Otherwise one hint is spent and MakeHintTimer shows the picture for 10 s.
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleHint");

		if (MainApplication.GetAppType() == 1) {
			MorningApplication
					.WriteLog("INFO", "PuzzleActivity", "process",
							"GameType == GAME_TYPE_BUBBLE");
			if (!bHint && nHintCount > 0) {
				nHintCount--;
				MakeHintTimer();
			}
		}
	}

	/** 아이템중 자동 버튼 클릭 이벤트 처리 */
	private void onItemAutoClick(View v) {
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleAuto");

		// Auto places the focused tray piece: it marks it placed and immovable, refreshes the tray
		// shortly after and animates it to its home spot. A new random effect box is drawn first,
		// for an effect the piece may carry. With no focused shown piece the spent item is given
		// back.
		if (MainApplication.GetAppType() == 1) {
			MorningApplication
					.WriteLog("INFO", "PuzzleActivity", "process",
							"GameType == GAME_TYPE_BUBBLE");
			/* 자동 이동 타이머가 돌고 있지 않을 때만 작동하도록 한다. */
			if (!bAuto && nAutoCount > 0) {
				bAuto = true;
				nAutoCount--;
				MakeRandomRect();

				boolean bkey = false;
				for (int i = 0; i < showPieceList.size(); i++) {
					PuzzlePiece pObj = showPieceList.get(i);
					if (pObj.bIsFocus && pObj.canMove) {
						pObj.bIsFree = true;
						pObj.canMove = false;
						MakeRefreshTimer();

						autoPiece = pObj;
						startAutoTimer();
						pObj.DrawNoFocus();
						bkey = true;
						break;
					}
				}

				if (!bkey) {
					nAutoCount++;
					bAuto = false;
				} else {
					// Zero left draws the icon with no ring and no badge.
					if (nAutoCount == 0)
						DrawItemIcon("auto", "auto", 0, -1);
					else
						DrawItemIcon("auto", "auto", 10, nAutoCount);
				}

				return;
			}

			return;
		}

		return;
	}

	/** 아이템 중 슬로우 타이머 버튼 클릭 이벤트 처리 */
	private void onItemSlowTimerClick(View v) {
		// Slow time works only in app type 1, one at a time; a click with none left does nothing.
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleSlowTimer");

		if (MainApplication.GetAppType() == 1) {
			MorningApplication
					.WriteLog("INFO", "PuzzleActivity", "process",
							"GameType == GAME_TYPE_BUBBLE");
			if (!bSlowTimer && nSlowTimerCount > 0) {
				nSlowTimerCount--;
				MakeSlowTimerTimer();
			}
		}
	}

	/** 아이템 중 보너스 버튼 클릭 이벤트 처리 */
	private void onItemBonusClick(View v) {
		// Bonus works only in app type 1, one at a time; a click with none left does nothing.
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleBonus");

		if (MainApplication.GetAppType() == 1) {
			MorningApplication
					.WriteLog("INFO", "PuzzleActivity", "process",
							"GameType == GAME_TYPE_BUBBLE");
			if (!bBonus && nBonusCount > 0) {
				nBonusCount--;
				MakeBonusTimer();
			}
		}
	}

	/**
	 * 사운드 버튼 클릭 이벤트 처리 (사운드 켬/끔 상태만 전환한다)
	 */
	private void onSoundClick(View v) {
		// Only changes what is wanted; soundHandler acts on its next one-second tick. Clearing
		// bPlay on turn-on lets that tick build a new player.
		MainApplication.WriteEvent("select_menu", "menu_type", "PuzzleSound");

		if (bSoundOn)
			bSoundOn = false;
		else {
			bPlay = false;
			bSoundOn = true;
		}
	}

	/** 번개 런 타이머에 의해 호출 되는 함수. 실제 위치를 이동 시켜 준다. */
	private void runThunder() {
		/* 위치시킬 random 숫자 생성 */
		Random rand = new Random();
		// Throws placed pieces whose top-left corner lies strictly inside the shared box by up to
		// 50 pixels each way, never above the title bar, and makes them movable again with reMove
		// set so their item does not run again when placed. If none moved, the game-over test runs
		// now.
		int movecnt = 0;

		for (PuzzlePiece piece : pieces) {
			if (!piece.canMove) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) piece
						.getLayoutParams();

				// nextInt(100) - 50 gives -50 to 49 raw pixels, not passed through
				// GetDisplayWidth.
				int tx = rand.nextInt(100) - 50;
				int ty = rand.nextInt(100) - 50;

				if (params.leftMargin > leftPoint
						&& params.leftMargin < rightPoint
						&& params.topMargin > topPoint
						&& params.topMargin < bottomPoint) {
					params.leftMargin = params.leftMargin + tx;
					params.topMargin = params.topMargin + ty;

					if (params.topMargin < MorningApplication
							.GetDisplayHeight(80))
						params.topMargin = MorningApplication
								.GetDisplayHeight(80);
					piece.canMove = true;
					piece.reMove = true;
					piece.setLayoutParams(params);
					piece.DrawRework();

					movecnt++;
				}
			}
		}

		/* 움직인 조각이 없을 때에만 게임오버인지 체크 */
		if (movecnt == 0)
			checkGameOver();
	}

	/** 바람 실행 시 아이템이 있는 조각 일부의 버블을 이동시킨다. */
	private void runWind() {
		/* 선택할 random 숫자 생성 */
		Random rand = new Random();
		// Gives each shown piece with an item a 1-in-10 chance to lose its bubble to the wind, at
		// most three pieces; only the first two bubbles go to set spots at (620, 600) and (620,
		// 700) units, the third is counted without moving.
		int windcnt = 0;

		for (int i = 0; i < showPieceList.size(); i++) {
			PuzzlePiece obj = showPieceList.get(i);
			if ((rand.nextInt(10) + 1) < 2 && obj.itemID != 0
					&& windcnt < 3) {
				if (windcnt == 0)
					obj.mBubble.MoveWindBubble(
							MorningApplication.GetDisplayWidth(620),
							MorningApplication.GetDisplayHeight(600));
				if (windcnt == 1)
					obj.mBubble.MoveWindBubble(
							MorningApplication.GetDisplayWidth(620),
							MorningApplication.GetDisplayHeight(700));
				windcnt++;
			}
		}
	}

	/**
	 * Runs runThunder once, 2 s after the call: the tick at 0 only counts and the tick at 2 s
	 * sends and cancels.
	 */
	private void MakeThunderRunTimer() {
		nThunderRunCounter = 0;
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (nThunderRunCounter == 1) {
					Message msg = thunderRunHandler.obtainMessage();
					thunderRunHandler.sendMessage(msg);
					timer.cancel();
				}
				nThunderRunCounter++;
			}

		}, 0, 2000);
	}

	/**
	 * Runs runWind once, 3 s after the call, in the same way.
	 */
	private void MakeWindRunTimer() {
		nWindRunCounter = 0;
		Timer timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (nWindRunCounter == 1) {
					Message msg = windRunHandler.obtainMessage();
					windRunHandler.sendMessage(msg);
					timer.cancel();
				}
				nWindRunCounter++;
			}

		}, 0, 3000);
	}

	/**
	 * Drops rain clouds that have stopped, then starts a new RainInfo over the box MakeRandomRect
	 * chose; the index steps back after a removal so the next entry is not skipped.
	 */
	private void MakeRainRunTimer() {
		for (int j = 0; j < lstInfo.size(); j++) {
			RainInfo rain = lstInfo.get(j);
			if (rain != null && !rain.bRunning) {
				lstInfo.remove(rain);
				j--;
			}
		}

		Rect rt = new Rect(rain_left, rain_top, rain_right, rain_bottom);
		RainInfo info = new RainInfo(this, rt);
		lstInfo.add(info);
	}
    /**
     * Starts fast time: for 10 s the clock runs 1.5 times as fast through updateTimeHandler, and a
     * one-second timer lets fasttimeRunHandler bank the 5 extra seconds when it ends.
     */
    private void MakeFastTimeRunTimer() {
        bFastTimer = true;
        lFastTimerTime = System.currentTimeMillis();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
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
    /**
     * Items 20 to 23 add one to a count and redraw its icon with a full ring and the new badge.
     */
    private void addHintItemCount() {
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
    /**
     * Shows the whole picture behind the board, flashes a board snapshot, and ticks hintHandler
     * every second; the tick after 10 s, or after game over, is the last.
     */
    private void MakeHintTimer() {
        bHint = true;
        imageView.setImageBitmap(mbitmap);
        lHintTime = System.currentTimeMillis();
        MakeFullTimer();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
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
    /**
     * Moves the auto piece to its home spot, turns an id of 13 into a random effect, and starts
     * its item animation with score itemID × 10 + 110. Example: id 5 scores 160 and a resolved 15
     * scores 260.
     */
    private void startAutoTimer() {
        if (!bIsGameOver) {
            DrawMovePiece();
            if (autoPiece.itemID == 13) {
                // pick a random item action that differs from the previous one
                Random random = new Random();
                // Draws 14 to 23, folding 18 into 14 and 19 into 15, and redraws while it equals
                // the last action; the second loop also rules out 14, folding 18 into 15 and 19
                // into 16. The result is one of 15, 16, 17, 20, 21, 22 and 23 and never the
                // previous action.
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
                while (nAction == 14 || nAction == mOldAction) {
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
            itemAnimation(autoPiece, autoPiece.itemID * 10 + 110);
        }
    }
    /**
     * Slow time: for 10 s the clock gains only half the elapsed time and its text turns blue; the
     * clock overlay blinks with it.
     */
    private void MakeSlowTimerTimer() {
        bSlowTimer = true;
        lSlowTimerTime = System.currentTimeMillis();
        MakeTimeRectTimer();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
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
    /**
     * Bonus: for 10 s itemAnimation doubles scores, the score overlay blinks, and bonusHandler
     * fills the ring each second.
     */
    private void MakeBonusTimer() {
        bBonus = true;
        lBonusTime = System.currentTimeMillis();
        MakeScoreRectTimer();
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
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
     * Ticks soundHandler every second for the life of the screen; bAppExit gives one last tick,
     * which stops the music, then cancels.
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
            // Any failure here is logged and the plain player is returned, so callers get a
            // MediaPlayer on every path.
            Class<?> timeProviderClass = Class.forName("android.media.MediaTimeProvider");
            Class<?> controllerClass = Class.forName("android.media.SubtitleController");
            Class<?> anchorClass = Class.forName("android.media.SubtitleController$Anchor");
            Class<?> listenerClass = Class.forName("android.media.SubtitleController$Listener");
            Object controller = controllerClass.getConstructor(Context.class, timeProviderClass, listenerClass).newInstance(context, null, null);
            Field handlerField = controllerClass.getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            try {
                handlerField.set(controller, new Handler(Looper.getMainLooper()));
            } catch (IllegalAccessException e) {
                MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "getMediaPlayer Exception : " + e.toString());
                return player;
            } finally {
                // Access is put back whether or not the set worked.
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
     * Plays a one-shot asset sound, replacing any effect still playing; if the asset fails to
     * open, the new player stays unprepared and nothing plays.
     */
    private void PlayEffect(String strFile) {
        if (beep != null) {
            if (beep.isPlaying()) beep.stop();
            beep.reset();
            beep.release();
            beep = null;
        }
        beep = getMediaPlayer(this);
        try {
            AssetFileDescriptor descriptor = getResources().getAssets().openFd(strFile);
            if (descriptor.getFileDescriptor() != null) {
                beep.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                beep.setLooping(false);
                beep.prepare();
                beep.start();
            }
            descriptor.close();
        } catch (IOException e) {
            MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "PlayEffect Exception : " + e.toString());
            e.printStackTrace();
        }
    }
    /**
     * Puts the auto piece at its home spot at its cut size and shows it; the first-corner piece
     * gets its own bitmap through DrawPiece0, and a piece reaching past 700 units gets a right
     * margin.
     */
    private void DrawMovePiece() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoPiece.getLayoutParams();
        params.leftMargin = autoPiece.xCoord;
        params.topMargin = autoPiece.yCoord;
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
    /**
     * Adds a flat 100 points and redraws the score.
     */
    public void NoItemGamePoint() {
        nGameScore += 100;
        DrawScore();
    }
    /**
     * Redraws the score panel at the top left as white six-digit text on a dark band. Example:
     * 1,230 points show as the title followed by "001230".
     */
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
        backPaint.setAlpha(175);
        String strScore = String.format(Locale.US, " %s %06d", MainApplication.GetString("txtScoreTitle"), nGameScore);
        Rect myRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(280), MorningApplication.GetDisplayHeight(80));
        textPaint.setTextSize(GetTitleFont());
        Rect bounds = new Rect();
        textPaint.getTextBounds(strScore, 0, strScore.length(), bounds);
        canvas.drawRect(new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(280), MorningApplication.GetDisplayHeight(80)), backPaint);
        canvas.drawText(strScore, 0.0F, MorningApplication.GetDisplayHeight(80) - (float) ((myRect.height() - bounds.height()) / 2.0), textPaint);
        btnScore.setImageBitmap(bitmap);
    }
    /**
     * Each of these button methods removes the previous view and adds a newly drawn one, so it can
     * be called again to refresh the button.
     */
    private void DrawSave() {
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
    /**
     * A disabled arrow uses its greyed image and is not clickable.
     */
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
    /**
     * Page indicator, one-based over the total: page index 1 of 3 shows "02/03". The font is
     * fitted to the sample "00/00 ", so its size does not change with the digits.
     */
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
        String strLevel = String.format(Locale.US, "%02d/%02d", nPage + 1, nTotalPage);
        Rect myRect = new Rect(0,0,MorningApplication.GetDisplayWidth(100),MorningApplication.GetDisplayHeight(50));
        textPaint.setTextSize(MainApplication.GetFontRect(myRect, "00/00 "));
        Rect bounds = new Rect();
        textPaint.getTextBounds("00/00 ", 0, "00/00 ".length(), bounds);
        canvas.drawText(strLevel, (float) ((MorningApplication.GetDisplayWidth(100) - bounds.width()) / 2.0), MorningApplication.GetDisplayHeight(55) - (float) ((myRect.height() - bounds.height()) / 2.0), textPaint);
        btnPage.setImageBitmap(bitmap);
    }
    /**
     * The left arrow is drawn at the right edge of its box, next to the page indicator.
     */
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
        canvas.drawBitmap(bmpArrow, null, new Rect(canvas.getWidth() - MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(20), canvas.getWidth(), MorningApplication.GetDisplayHeight(50)) , null);
        btnPrev.setImageBitmap(bitmap);
    }

	/**
	 * Mode 0 draws the clock text and mode 1 only the dark band, which the blink handler
	 * alternates. The text is blue in slow time, red in fast time and white otherwise.
	 */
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
		// The colour is 0, fully transparent, so the bitmap starts clear.
		canvas1.drawColor(0xffffffff & 0x00000000);

		Paint paint1 = new Paint();
		paint1.setStyle(Paint.Style.FILL);
		paint1.setAntiAlias(true);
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
	 * Fits the time and score titles with sample digits into 240 × 60 units and takes the smaller
	 * size, so both panels share one font size.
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
	 * Sound off draws a dark band with the play icon; sound on draws the stop icon and 1 to 10
	 * random bars, which change every second as soundHandler redraws.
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
	 * Faint band behind the item buttons: black at alpha 25 of 255, 150 units tall at the bottom
	 * of the screen.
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
		paint2.setAlpha(25);
		
		canvas1.drawRect(new Rect(MorningApplication.GetDisplayWidth(0),
				MorningApplication.GetDisplayHeight(0),
				MorningApplication.GetDisplayWidth(720),
				MorningApplication.GetDisplayHeight(150)), paint2);


		btnControlBar.setImageBitmap(imgBitmap1);
	}

	/**
	 * Places the board 80 units down, adds score, time and sound panels across the top at x = 0,
	 * 280 and 560, and in app type 1 a control bar with four 120-unit item buttons at x = 48, 216,
	 * 384 and 552, 48 units apart.
	 */
	private void InitLayout()
	{
		imageView = findViewById(R.id.imageView);
		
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
			 layoutParams6.leftMargin = MorningApplication.GetDisplayWidth(48);
			 layoutParams6.topMargin = nSystemHeight -MorningApplication.GetDisplayHeight(135);
			 btnHint.setLayoutParams(layoutParams6);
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
	 * Draws an item button: a faint coloured circle, a sector of no tenths from 12 o'clock when
	 * count is 0 or more, the item image in the centre half, and a count badge at the top right
	 * when count is above 0. Example: no = 3 sweeps 108 degrees, and count 150 shows "99+".
	 */
	private void DrawItemIcon(String typename,String itemname, int no, int count)
	{
		Bitmap imgBitmap1 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(120),MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);

		Canvas canvas1 = new Canvas(imgBitmap1);
		canvas1.drawColor(0xffffffff & 0x00000000); //(ARGB) 32bit

		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.FILL);

		int nColor = 0;
		// contains on the literal is true when typename is any part of that word; the callers here
		// pass whole words.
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
			canvas1.drawCircle((float) (canvas1.getWidth() * 5/6.0), (float) (canvas1.getHeight() /6.0), radius2, paint5);
			canvas1.drawCircle((float) (canvas1.getWidth() * 5/6.0), (float) (canvas1.getHeight() /6.0), radius2-MorningApplication.GetDisplayWidth(2), paint4);

			String strCount;
			String strTemp;
			if(count>99)
			{
				strTemp = "99+";
			}
			else
			{
				strTemp = String.format(Locale.US,"%d",count);
			}
			
			// The sample fixes the font size by digit count: "0" for one digit, "00" for two,
			// "99+" above 99.
			if (count < 10)
				strCount = "0";
			else if (count < 100)
				strCount = "00";
			else
				strCount = "99+";

			double dLength = 0;
			// dLength is the side of the square inside the badge circle, a third of the width
			// times √2 / 2. Example: 120 pixels wide gives 40 × 0.707 ≈ 28, so the text is fitted
			// to 26 × 26.
			dLength  = (canvas1.getWidth()/3) * Math.sqrt(2.0) /2.0;
			Rect rectTemp = new Rect(0,0,(int)dLength-2, (int)dLength-2);
			paint5.setTextSize(MainApplication.GetFontRect(rectTemp,strCount));

			Rect rectTemp2 = new Rect();
			paint5.getTextBounds(strTemp, 0, strTemp.length(), rectTemp2);

			float fTextPadding =  (float) ((float)(canvas1.getWidth()/3.0) - rectTemp2.width())/2.0f;
			float fTextPadding2 =  (float) ((float)(canvas1.getHeight()/3.0) - rectTemp2.height())/2.0f;

			canvas1.drawText(strTemp,
					(float) (canvas1.getWidth()*2/3.0)+fTextPadding,
					(float) (canvas1.getHeight()/3.0)-fTextPadding2
					, paint5);
		}

		if("hint".contains(typename))
		{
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

	/**
	 * Blink version of the item icon: like DrawItemIcon, but step gives the tenths of the ring and
	 * the badge is blue for pos 0 and red otherwise.
	 */
	private void DrawItemIconStatus(String typename, String itemname, int step, int cnt, int pos) {
		final Bitmap result = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(120), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		// BACKGROUND
		c.drawColor(Color.TRANSPARENT);

		Paint p = new Paint();
		p.setStyle(Paint.Style.FILL);
		int nColor = 0;
		if("hint".contains(typename)) nColor = ContextCompat.getColor(getApplicationContext(), R.color.colorGreen);
		if("auto".contains(typename)) nColor = ContextCompat.getColor(getApplicationContext(), R.color.colorYellow);
		if("slowtimer".contains(typename)) nColor = ContextCompat.getColor(getApplicationContext(), R.color.colorRed);
		if("bonus".contains(typename)) nColor = ContextCompat.getColor(getApplicationContext(), R.color.colorViolet);
		p.setColor(nColor);
		p.setAntiAlias(true);
		p.setAlpha(100);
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
			if("hint".contains(typename)) nColor2 = ContextCompat.getColor(getApplicationContext(), R.color.colorGreen);
			if("auto".contains(typename)) nColor2 = ContextCompat.getColor(getApplicationContext(), R.color.colorYellow);
			if("slowtimer".contains(typename)) nColor2 = ContextCompat.getColor(getApplicationContext(), R.color.colorRed);
			if("bonus".contains(typename)) nColor2 = ContextCompat.getColor(getApplicationContext(), R.color.colorViolet);
			p2.setColor(nColor2);
			p2.setAntiAlias(true);
			// each step fills a tenth of the circle
			float nSweep = step * 36;
			RectF area = new RectF(0, 0, c2.getWidth(), c2.getHeight());
			c.drawArc(area,-90,nSweep, true, p2);
		}

		Rect destRect = new Rect(c.getWidth() / 4, c.getHeight() / 4, c.getWidth() * 3 / 4, c.getHeight() * 3 / 4);
		Bitmap btn = MainApplication.GetBitmap(itemname);
		c.drawBitmap(btn, null, destRect, null);

//		EVENT EFFECT
		if (cnt >= 0) {
			Paint p2 = new Paint();
			p2.setStyle(Paint.Style.FILL);

			// BACKGROUND COLOR
			int nBGColor = 0;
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
			final int badgeRadius = Math.min(c.getWidth() / 6, c.getHeight() / 6);

			c.drawCircle((float) (c.getWidth() * 5 / 6.0), (float) (c.getHeight() / 6.0), badgeRadius, p3);
			c.drawCircle((float) (c.getWidth() * 5 / 6.0), (float) (c.getHeight() / 6.0), badgeRadius - MorningApplication.GetDisplayWidth(2), p2);

			// EFFECT STRING
			String EventWait = "";
			if (cnt > 99) EventWait = "99+";
			else EventWait = String.format(Locale.US, "%d", cnt);
			String TestWait = "";
			if (cnt < 10) TestWait = "0";
			else if (cnt < 100) TestWait = "00";
			else TestWait = "99+";

			int wcnt = (int) (c.getWidth()/3*Math.sqrt(2)/2) - 2;
			float cx = (float) (c.getWidth() *2/ 3.0);
			float cy = (float) (c.getHeight() / 3.0);
			int txtSize = MainApplication.GetFontRect(new Rect(0, 0, wcnt, wcnt), TestWait);
			p3.setTextSize(txtSize);
			Rect txtBounds = new Rect();
			p3.getTextBounds(EventWait, 0, EventWait.length(), txtBounds);
			c.drawText(EventWait, cx + (float) (((float) (c.getWidth()/3.0) - txtBounds.width()) / 2.0), cy - (float) (((float) (c.getHeight()/3.0) - txtBounds.height()) / 2.0), p3);
		}

		// The finished icon goes to the button whose name matches typename.
		if("hint".contains(typename)) btnHint.setImageBitmap(result);
		if("auto".contains(typename)) btnAuto.setImageBitmap(result);
		if("slowtimer".contains(typename)) btnSlowtimer.setImageBitmap(result);
		if("bonus".contains(typename)) btnBonus.setImageBitmap(result);
	}

	/**
	 * Ticks the result handler every 100 ms until the count reaches 33, then sends one last tick
	 * and stops.
	 */
	private void MakeResultAnimationTimer() {
		nResultAnimationCount = 0;
		new Timer(true).schedule(new TimerTask() {
			@Override public void run() {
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

	/**
	 * Logs a level-achieved event to the Facebook app events SDK and to the app's own event log.
	 */
	private void GameOver() {
		AppEventsLogger logger = AppEventsLogger.newLogger(PuzzleActivity.this);
		Bundle params = new Bundle();
		params.putString("fb_level", "1");
		logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, params);
		MainApplication.WriteEvent("level_achieved", "level_type", "LevelAchieved");
	}

	/**
	 * Writes the points onto the game-over bitmap already on aniStart, divided by number, and for
	 * logged-in online play the gold as that value divided by 500. Points are score + level × 600
	 * − seconds × 10. Example: score 2,000, level 4 and 300 s give 2,000 + 2,400 − 3,000 = 1,400;
	 * with number 2 it shows 700 points and 1 gold.
	 */
	private void DrawResultPoint(int number) {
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
		// Labels over six characters are cut to four plus "...".
		if(sz.length() > 6) sz = sz.substring(0, 4) + "...";
		long nTotalPoint = nGameScore + (Integer.parseInt(mLevel) * 600L - mSeconds * 10L);
		long nPoint = nTotalPoint / number;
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
		// A white box is drawn first to cover the previous number.
		c.drawRect(new Rect(MorningApplication.GetDisplayWidth(360) - txtBounds2.width(), MorningApplication.GetDisplayHeight(660) - txtBounds.height(), MorningApplication.GetDisplayWidth(360) - txtBounds2.width() + txtBounds.width() + MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayHeight(660)), p);
		c.drawText(sz, MorningApplication.GetDisplayWidth(360) - txtBounds2.width(), MorningApplication.GetDisplayHeight(660), p2);

		if (!MainApplication.IsOfflineMode() && MainApplication.IsLogin()) {
			String sz3 = MainApplication.GetString("txtGold");
			if (sz3.length() > 6) sz3 = sz3.substring(0, 4) + "...";
			long nGold = (nGameScore + (Integer.parseInt(mLevel) * 600L - mSeconds * 10L)) / number;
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
	 * Replaces the full-screen overlay. Step 3 is the wait screen with the level title and picture
	 * preview; step 4 is the game-over screen with level, time, zero points, app links and the
	 * result animation; step 5 shrinks the overlay to zero so the game shows. With ads on, outside
	 * app type 1, the bottom 105 units stay free for the banner.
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
		if(IsADS()) {
			if(MainApplication.GetAppType() == 1) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "GameType == GAME_TYPE_BUBBLE");
			} else {
				params.height = nHeight - MorningApplication.GetDisplayHeight(105);
			}
        } else {
        	params.height = nHeight;
        }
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
				// The source drops the same share of the image height that the banner takes from
				// the screen, so the picture is cut rather than squashed. Example: a 1,280-high
				// image on a 1,280-pixel screen with a 105-pixel banner keeps its top 1,175 rows.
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
			p2.setTextSize(txtSize - 1);
			Rect txtBounds = new Rect();
			p2.getTextBounds(LevelWait, 0, LevelWait.length(), txtBounds);
			DrawGameText(c, bitmap, LevelWait, (MorningApplication.GetDisplayWidth(720) - txtBounds.width()) / 2, MorningApplication.GetDisplayHeight(200), p2);

			MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "m_waitName : " + m_waitName);
			// Photo sources and offline assets decode a small preview into mbitmap here; the full
			// decode posted from onCreate replaces it afterwards.
			if(m_waitName != null) {
				if(mCurrentPhotoUri != null || mCurrentPhotoPath != null) {
					MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "mCurrentPhotoUri != null || mCurrentPhotoPath != null");
					LoadWaitPathBitmap(m_waitName);
				} else {
					if(MainApplication.IsOfflineMode()) LoadWaitBitmap(m_waitName);
				}
			}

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
	        // Seconds since mGameStartTime, which pauseTimer set to the clock's start.
	        long second = (int)((System.currentTimeMillis() - mGameStartTime) / 1000.0);
	        if(second < 0) second = 0;
	        String sz1 = MainApplication.GetString("txtLevel");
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
	        // Points and gold start at 0 here; the result animation counts the points up.
	        String point = sz3 + " : 0";
	        String point2 = sz3 + " :";
	        Rect pt = new Rect(); 

	        // One font size for all lines, fitted to an eleven-character label.
	        txtSize = MainApplication.GetFontRect(new Rect(0, 0, MorningApplication.GetDisplayWidth(320), MorningApplication.GetDisplayHeight(80)), "XXXXXXXXXXX :");

	        p3.setTextSize(txtSize);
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

	/**
	 * Shows the current mbitmap as a 620-unit preview on the wait screen; RemoveWait takes it away
	 * when the game starts.
	 */
	private void DrawPicture() {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "DrawPicture");
		btnWait = new ImageButton(getApplicationContext());
		btnWait.setBackgroundColor(Color.TRANSPARENT);
		btnWait.setContentDescription("waitBitmap");
		btnWait.setClickable(false);
		layout.addView(btnWait);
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

    /**
     * Draws one coloured dot for index 0 to 3 at x = 30, 105, 185 and 270 units; any other index
     * gives an empty strip.
     */
    private void DrawProgress(int nIndex){

        btnProgress = new ImageButton(getApplicationContext());
        btnProgress.setBackgroundColor(Color.TRANSPARENT);
        btnProgress.setContentDescription("progressBitmap");
        btnProgress.setClickable(false);
        layout.addView(btnProgress);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(300),MorningApplication.GetDisplayHeight(100));
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(210);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(1000);
        btnProgress.setLayoutParams(layoutParams);

        Bitmap  bitmap	   = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        final Paint   paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setAlpha(175);

        Canvas canvas = new Canvas(bitmap);

        if(nIndex == 0){
            paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorGreen));
            paint.setAlpha(175);
            canvas.drawCircle(MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
        }

        if(nIndex == 1){
            paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorYellow));
            paint.setAlpha(175);
            canvas.drawCircle(MorningApplication.GetDisplayWidth(105), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
        }
        if(nIndex == 2){
            paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorRed));
            paint.setAlpha(175);
            canvas.drawCircle(MorningApplication.GetDisplayWidth(185), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
        }
        if(nIndex == 3){
            paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorViolet));
            paint.setAlpha(175);
            canvas.drawCircle(MorningApplication.GetDisplayWidth(270), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
        }

        btnProgress.setImageBitmap(bitmap);


    }

    /**
     * Removes the wait preview and the latest progress strip when the game starts.
     */
    private void RemoveWait(){
        if(btnWait != null){
            layout.removeView(btnWait);
        }
        if(btnProgress != null){
            layout.removeView(btnProgress);
        }
    }

    // Draws the text, then whitens the pixels around the edges of black pixels to outline it
    private void DrawGameText(Canvas canvas, Bitmap b, String strString, int x, int y, Paint p){

        // The scan box covers the text plus 20 units above and to the right, kept 5 units inside
        // the bitmap's right edge. Four passes find pixels exactly equal to opaque black whose
        // left, right, upper or lower neighbour is not black, and paint the surrounding 10 × 10
        // block white while leaving black pixels, which gives the text a white outline.
        Rect bounds = new Rect();
        p.getTextBounds(strString, 0, strString.length(), bounds);

        int nSX = x;
        int nSY = y - bounds.height() - MorningApplication.GetDisplayHeight(20);

        int nEX = ((nSX + bounds.width()+ MorningApplication.GetDisplayWidth(20))>  b.getWidth()?(b.getWidth()-MorningApplication.GetDisplayWidth(5)):(nSX+bounds.width()+ MorningApplication.GetDisplayWidth(20)));
        int nEY = y;

        canvas.drawText(strString, x + MorningApplication.GetDisplayWidth(5), y - MorningApplication.GetDisplayHeight(15),p);

        for(int i=nSY+5;i<nEY-5;i++){
            for(int j=nSX+5;j<nEX-5;j++) {
                if(i >0 && j > 1){
                    if( (b.getPixel(j,i) == Color.BLACK) &&  ( b.getPixel(j-1,i) != Color.BLACK)){
                        for(int k=i-5;k<i+5;k++){
                            for(int l=j-5;l<j+5;l++){
                                if(l >0 && k > 0){
                                    int m = b.getPixel(l, k);
                                    if(m != Color.BLACK)
                                        b.setPixel(l, k, Color.WHITE);
                                }
                            }
                        }
                    }

                }
            }
        }

        for(int i=nSY+5;i<nEY-5;i++){
            for(int j=nEX-5;j>nSX+5;j--) {
                if(i > 0 && j > 0){
                    int n1 = b.getPixel(j, i);
                    int n2 = b.getPixel(j + 1, i);
                    if( (n1 == Color.BLACK) &&  (n2 != Color.BLACK)){
                        for(int k=i-5;k<i+5;k++){
                            for(int l=j-5;l<j+5;l++){
                                if(l >0 && k > 0){
                                    int m = b.getPixel(l, k);
                                    if(m != Color.BLACK)
                                        b.setPixel(l, k, Color.WHITE);
                                }
                            }
                        }
                    }

                }
            }
        }

        for(int j=nSX+5;j<nEX-5;j++){
            for(int i=nSY+5;i<nEY-5;i++) {
                if(i > 0 && j > 0){
                    int n1 = b.getPixel(j, i);
                    int n2 = b.getPixel(j, i - 1);
                    if( (n1 == Color.BLACK) &&  (n2 != Color.BLACK)){
                        for(int k=i-5;k<i+5;k++){
                            for(int l=j-5;l<j+5;l++){
                                if(l >0 && k > 0){
                                    int m = b.getPixel(l, k);
                                    if(m != Color.BLACK)
                                        b.setPixel(l, k, Color.WHITE);
                                }
                            }
                        }
                    }

                }
            }
        }

        for(int j=nSX+5;j<nEX-5;j++){
            for(int i=nEY-5;i>nSY+5;i--) {
                if(i > 0 && j > 0){
                    int n1 = b.getPixel(j, i);
                    int n2 = b.getPixel(j, i + 1);
                    if( (n1 == Color.BLACK) &&  (n2 != Color.BLACK)){
                        for(int k=i-5;k<i+5;k++){
                            for(int l=j-5;l<j+5;l++){
                                if(l >0 && k > 0){
                                    int m = b.getPixel(l, k);
                                    if(m != Color.BLACK)
                                        b.setPixel(l, k, Color.WHITE);
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Shows or hides the score, time and sound panels together.
     */
    private void ShowTitleBar(boolean bShow){
        if(bShow){
            btnTime.setVisibility(View.VISIBLE);
            btnScore.setVisibility(View.VISIBLE);
            btnSound.setVisibility(View.VISIBLE);
        }else{
            btnTime.setVisibility(View.INVISIBLE);
            btnScore.setVisibility(View.INVISIBLE);
            btnSound.setVisibility(View.INVISIBLE);
        }
    }



    /**
     * Hides the top panels and adds share, retry and close buttons at x = 150, 300 and 450, 100
     * units higher when ads are on. Online, a logged-in player's points are added to their total
     * and a counter is raised.
     */
    private void DrawGameOverFree(){
        ShowTitleBar(false);


        if(btnShare != null){
            layout.removeView(btnShare);
            btnShare.setImageDrawable(null);
        }

        btnShare = new ImageButton(this);
        btnShare.setBackgroundColor(Color.TRANSPARENT);
        btnShare.setContentDescription("Share");

        layout.addView(btnShare);
        btnShare.setOnClickListener(shareListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));

        int nHeight = MorningApplication.GetSystemHeight();
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(150);


        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnShare.setLayoutParams(layoutParams);
        Bitmap  bitmap   = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorViolet));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        int radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius -5, paint);

        canvas.drawBitmap(MainApplication.GetBitmap("share"), null,
                new Rect(canvas.getWidth()/2 - MorningApplication.GetDisplayWidth(30),
                        canvas.getHeight()/2 - MorningApplication.GetDisplayHeight(30),
                        canvas.getWidth()/2 + MorningApplication.GetDisplayWidth(30),
                        canvas.getHeight()/2 + MorningApplication.GetDisplayHeight(30)), null);


        btnShare.setImageBitmap(bitmap);

        if(btnRetry != null){
            layout.removeView(btnRetry);
            btnRetry.setImageDrawable(null);
        }
        btnRetry = new ImageButton(this);
        btnRetry.setBackgroundColor(Color.TRANSPARENT);
        btnRetry.setContentDescription("Retry");
        layout.addView(btnRetry);
        btnRetry.setOnClickListener(leftListener);
        layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(300);


        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnRetry.setLayoutParams(layoutParams);

        bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorGreen));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius - MorningApplication.GetDisplayWidth(5), paint);

        canvas.drawBitmap(MainApplication.GetBitmap("refresh"), null,
                new Rect(canvas.getWidth()/2 - MorningApplication.GetDisplayWidth(30),
                        canvas.getHeight()/2 - MorningApplication.GetDisplayHeight(30),
                        canvas.getWidth()/2 + MorningApplication.GetDisplayWidth(30),
                        canvas.getHeight()/2 + MorningApplication.GetDisplayHeight(30)), null);



        btnRetry.setImageBitmap(bitmap);

        if(btnClose != null){
            layout.removeView(btnClose);
            btnClose.setImageDrawable(null);
        }

        btnClose = new ImageButton(this);
        btnClose.setBackgroundColor(Color.TRANSPARENT);
        btnClose.setContentDescription("Close");


        layout.addView(btnClose);
        btnClose.setOnClickListener(rightListener);

        layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(450);

        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnClose.setLayoutParams(layoutParams);

        bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorRed));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius - MorningApplication.GetDisplayWidth(5), paint);
        canvas.drawBitmap(MainApplication.GetBitmap("close"), null,
                                new Rect(canvas.getWidth()/2  - MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2 - MorningApplication.GetDisplayHeight(30),
                                canvas.getWidth()/2  + MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2 + MorningApplication.GetDisplayHeight(30)), null);


        btnClose.setImageBitmap(bitmap);

        if(!MainApplication.IsOfflineMode()){
            if(MainApplication.IsLogin()){
                // Same points formula as the result screen.
                long lScore1 = nGameScore+ ((Integer.parseInt(mLevel))*600L-(mSeconds*10L));

                MainApplication.AddPoint(lScore1);
                MainApplication.AddCounter(1,1);
            }
        }
    }

    /**
     * Paid version of the end screen: retry and close only, at x = 225 and 375.
     */
    private void DrawGameOverPayment(){
        ShowTitleBar(false);
        int nHeight = MorningApplication.GetSystemHeight();

        if(btnRetry != null){
            layout.removeView(btnRetry);
            btnRetry.setImageDrawable(null);
        }
        btnRetry = new ImageButton(this);
        btnRetry.setBackgroundColor(Color.TRANSPARENT);
        btnRetry.setContentDescription("Retry");
        layout.addView(btnRetry);
        btnRetry.setOnClickListener(leftListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(225);


        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnRetry.setLayoutParams(layoutParams);

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorGreen));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        int radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius - MorningApplication.GetDisplayWidth(5), paint);
        canvas.drawBitmap(MainApplication.GetBitmap("refresh"), null,
                        new Rect(canvas.getWidth()/2   - MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2  - MorningApplication.GetDisplayHeight(30),
                                canvas.getWidth()/2   + MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2  + MorningApplication.GetDisplayHeight(30)), null);

        btnRetry.setImageBitmap(bitmap);

        if(btnClose != null){
            layout.removeView(btnClose);
            btnClose.setImageDrawable(null);
        }
        btnClose = new ImageButton(this);
        btnClose.setBackgroundColor(Color.TRANSPARENT);
        btnClose.setContentDescription("Close");
        layout.addView(btnClose);
        btnClose.setOnClickListener(rightListener);
        layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(375);

        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnClose.setLayoutParams(layoutParams);
        bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorRed));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius - MorningApplication.GetDisplayWidth(5), paint);
        canvas.drawBitmap(MainApplication.GetBitmap("close"), null,
                        new Rect(canvas.getWidth()/2   - MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2   - MorningApplication.GetDisplayHeight(30),
                                canvas.getWidth()/2   + MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2  + MorningApplication.GetDisplayHeight(30)), null);


        btnClose.setImageBitmap(bitmap);

        if(!MainApplication.IsOfflineMode()){
            if(MainApplication.IsLogin()){
                long lScore1 = (nGameScore+ ((Integer.parseInt(mLevel))*600L-(mSeconds*10L)));

                MainApplication.AddPoint(lScore1);
                MainApplication.AddCounter(1,1);
            }
        }
    }

    // Runs the effect or adds the item that belongs to the given item number
    public void ItemAction(int nNumber){
        // Ids 14 to 17 start thunder, rain, fast time and wind; 20 to 23 add a hint, auto,
        // slow-timer or bonus item; 18, 19 and any other id do nothing.
        switch(nNumber){
            case 14:
                MakeThunderRunTimer();
                break;
            case 15:
                MakeRainRunTimer();
                break;
            case 16:
                MakeFastTimeRunTimer();
                break;
            case 17:
                MakeWindRunTimer();
                break;

            case 20:
                addHintItemCount();
                break;

            case 21:
                addAutoItemCount();
                break;

            case 22:
                addSlowTimeItemCount();
                break;

            case 23:
                addBonusItemCount();
                break;
            default:
                break;
        }
    }

	//로딩화면 그림
	private void LoadWaitBitmap(String file) {
		// Decodes the asset at a sample size near 360 units and crops the centre square; the
		// stream is read once for the size and reset for the pixels.
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "LoadWaitBitmap : [" + file + "]");
		int targetW = MorningApplication.GetDisplayWidth(360);
		int targetH = MorningApplication.GetDisplayHeight(360);

		AssetManager aisMgr = this.getAssets();
		try {
			InputStream is = aisMgr.open("img/" + file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), opts);
			int photoW = opts.outWidth;
			int photoH = opts.outHeight;
			// Example: a 2,000 × 1,500 image with a 360-pixel target gives min(5, 4) = 4 and
			// decodes 500 × 375; BitmapFactory treats a sample size below 1 as 1.
			int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
			is.reset();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scaleFactor;
			Bitmap bm = BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), opts);
			is.close();
			Bitmap resize = null;
			if(bm != null) {
				if(bm.getWidth() > bm.getHeight()) { //가로모드 촬영 이미지 대응
					resize = Bitmap.createBitmap(bm, (bm.getWidth() - bm.getHeight())/2, 0, bm.getHeight(), bm.getHeight());
				}
				else {
					resize = Bitmap.createBitmap(bm, 0, (bm.getHeight() - bm.getWidth())/2, bm.getWidth(), bm.getWidth());
				}
			}
			mbitmap = resize;
		} catch (IOException e) {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "LoadWaitBitmap Exception : " + e.toString());
			e.printStackTrace();
		}
	}
	
	//로딩화면 그림
	private void LoadWaitPathBitmap(String path) {
		// Same for a file path, then turns the square by its EXIF orientation so the preview
		// stands upright; if EXIF cannot be read it stays unrotated.
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "LoadWaitPathBitmap : " + path);
		int targetW = MorningApplication.GetDisplayWidth(360);
		int targetH = MorningApplication.GetDisplayHeight(360);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		MorningApplication.BitmapDecodeFromFile(path, opts);
		int photoW = opts.outWidth;
		int photoH = opts.outHeight;
		int scaleFactor = Math.min(photoW/targetW, photoH/targetH);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = scaleFactor;
		Bitmap bitmap = MorningApplication.BitmapDecodeFromFile(path, opts);
		Bitmap resize = null; //새로 비율이 다시 결정되서 1:1 리사이징 해야함.
		if(bitmap.getWidth() > bitmap.getHeight()) { //가로모드 촬영 이미지 대응
			resize = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight())/2, 0, bitmap.getHeight(), bitmap.getHeight());
		}
		else {
			resize = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth())/2, bitmap.getWidth(), bitmap.getWidth());
		}

		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch(orientation) {
			case ExifInterface.ORIENTATION_NORMAL:
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				resize = rotateImage(resize, 90.0f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				resize = rotateImage(resize, 180.0f);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				resize = rotateImage(resize, 270.0f);
				break;
			}
		} catch (IOException e) {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "LoadWaitPathBitmap Exception : " + e.toString());
			e.printStackTrace();
		}
		mbitmap = resize;
	}
	
	/**
	 * Decodes the asset near 540 pixels, crops the centre square into mbitmap and shows it; on an
	 * I/O error it shows a toast and mbitmap stays as it was.
	 */
	private void setPicFromAsset(String file, ImageView view) {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "setPicFromAsset : " + file);
		AssetManager aisMgr = this.getAssets();
		try {
			InputStream is = aisMgr.open("img/" + file);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), opts);
			int photoW = opts.outWidth;
			int photoH = opts.outHeight;
			int scaleFactor = Math.min(photoW/540, photoH/540);
			is.reset();
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = scaleFactor;
			Bitmap bitmap = BitmapFactory.decodeStream(is, new Rect(-1, -1, -1, -1), opts);
			is.close();
			Bitmap resize = null; //새로 비율이 다시 결정되서 1:1 리사이징 해야함.
			if(bitmap != null) {
				if(bitmap.getWidth() > bitmap.getHeight()) { //가로모드 촬영 이미지 대응
					resize = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight())/2, 0, bitmap.getHeight(), bitmap.getHeight());
				}
				else {
					resize = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth())/2, bitmap.getWidth(), bitmap.getWidth());
				}
			}
			mbitmap = resize;
			view.setImageBitmap(mbitmap);
		} catch (IOException e) {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "process", "setPicFromAsset Exception : " + e.toString());
			e.printStackTrace();
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	//퍼즐 나누는 부분
	private ArrayList<PuzzlePiece> splitImage(int piecenum) {
		// Scales the picture to the 720-unit board and cuts a piecenum × piecenum grid row by row,
		// so index row × piecenum + col holds each piece until setPieces shuffles. Example: 720
		// pixels at level 4 give 180-pixel cells.
		ArrayList<PuzzlePiece> pieces = new ArrayList<PuzzlePiece>(piecenum * piecenum);
		imageView.setImageBitmap(mbitmap);
		// The bitmap is read back from the view, so setImageBitmap must come first.
		Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
		int targetW = MorningApplication.GetDisplayWidth(0);
		int targetH = MorningApplication.GetDisplayHeight(0);
		int bitW = MorningApplication.GetDisplayWidth(720);
		int bitH = MorningApplication.GetDisplayHeight(720);
		int pieceW = MorningApplication.GetDisplayWidth(720);
		int pieceH = MorningApplication.GetDisplayHeight(720);
		Bitmap src = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, bitW, bitH, true), Math.abs(targetW), Math.abs(targetH), pieceW, pieceH);
		int pieceWidth = pieceW / piecenum;
		int pieceHeight = pieceH / piecenum;
		int yCoord = 0;
		for (int row = 0; row < piecenum; row++) {
			int xCoord = 0;
			for (int col = 0; col < piecenum; col++) {
				PuzzlePiece piece = DrawPiece(src, xCoord, yCoord, pieceWidth, pieceHeight, piecenum, piecenum, col, row);
				pieces.add(piece);
				xCoord += pieceWidth;
			}

			yCoord += pieceHeight;
		}
		return pieces;
	}
	
	/**
	 * Cuts one cell with a quarter cell of overlap taken from the left and top neighbours, builds
	 * an outline with bumps on the inner edges, masks the picture to it and draws white and dark
	 * borders. The first cell instead gets an inset rectangle with bumps on its right and bottom
	 * edges.
	 */
	private PuzzlePiece DrawPiece(Bitmap src, int xCoord, int yCoord, int pieceWidth, int pieceHeight, int pcolsize, int prowsize, int col, int row) {
		// pieces past the first column / row take in a quarter of the neighbour for their bumps
		int leftInset = (col > 0) ? pieceWidth / 4 : 0;
		int topInset = (row > 0) ? pieceHeight / 4 : 0;
		Bitmap bitmap = Bitmap.createBitmap(src, xCoord - leftInset, yCoord - topInset, pieceWidth + leftInset, pieceHeight + topInset);
		PuzzlePiece piece = new PuzzlePiece(this.getApplicationContext());
		// The home spot is the cell origin minus the overlap plus the 80-unit title bar. Example:
		// a 180-pixel cell at column 2, row 1 with an 80-pixel bar starts at (360 − 45, 180 − 45 +
		// 80) = (315, 215).
		piece.xCoord = xCoord - leftInset + MorningApplication.GetDisplayWidth(0);
		piece.yCoord = yCoord - topInset + MorningApplication.GetDisplayHeight(80);
		// The view allows the overlap on both sides: 180 + 2 × 45 = 270 for an inner cell, while
		// first-row or first-column cells have no overlap on that axis.
		piece.pieceWidth = pieceWidth + leftInset * 2;
		piece.pieceHeight = pieceHeight + topInset * 2;
		
		// this bitmap will hold our final puzzle piece image
		Bitmap puzzlePiece = Bitmap.createBitmap(pieceWidth + leftInset * 2, pieceHeight + topInset * 2, Bitmap.Config.ARGB_8888);
		
		// draw path
		int bumpSize = pieceHeight / 4;
		Canvas canvas = new Canvas(puzzlePiece);

		Path path = new Path();
		path.moveTo(leftInset, topInset);
		if (row == 0 && col == 0) {
			int leftFirst = pieceWidth / 8; //한붓그리기 0은 예외처리
			int topFirst = pieceHeight / 8;
			//start 내부 그리는 부분
			path.moveTo(leftFirst, topFirst);
			path.lineTo(bitmap.getWidth() - leftFirst, topFirst);
			path.lineTo(bitmap.getWidth() - leftFirst, (float)((bitmap.getHeight() - topFirst) / 3.0) + topFirst);
			path.cubicTo(bitmap.getWidth() - bumpSize, (float)((bitmap.getHeight() - topFirst * 2) / 6.0) + topFirst, bitmap.getWidth() - bumpSize, (float)((bitmap.getHeight() - topFirst * 2) / 6.0)*5.0f + topFirst, bitmap.getWidth() - leftFirst, topFirst + (float)((bitmap.getHeight() - topFirst * 2) / 3.0)*2.0f);
			path.lineTo(bitmap.getWidth() - leftFirst, bitmap.getHeight() - topFirst);
			path.lineTo(leftFirst + (float)((bitmap.getWidth() - leftFirst * 2) / 3.0)*2.0f, bitmap.getHeight() - topFirst);
			path.cubicTo((float)((bitmap.getWidth() - leftFirst * 2) / 6.0)*5.0f + leftFirst, bitmap.getHeight() - bumpSize, (float)((bitmap.getWidth() - leftFirst * 2) / 6.0) + leftFirst, bitmap.getHeight() - bumpSize, (float)((bitmap.getWidth() - leftFirst * 2) / 3.0) + leftFirst, bitmap.getHeight() - topFirst);
			path.lineTo(leftFirst, bitmap.getHeight() - topFirst);
			path.close();
			piece.position = 0;
		}
		else {
			if (row != 0) {
				// top bump
				path.lineTo(leftInset + (float)((bitmap.getWidth() - leftInset) / 3.0), topInset);
				path.cubicTo(leftInset + (float)((bitmap.getWidth() - leftInset) / 6.0), topInset - bumpSize, leftInset + (float)((bitmap.getWidth() - leftInset) / 6.0) * 5.0f, topInset - bumpSize, leftInset + (float)((bitmap.getWidth() - leftInset) / 3.0) * 2.0f, topInset);
			}
			path.lineTo(bitmap.getWidth(), topInset);
			if (col != pcolsize - 1) {
				// right bump
				path.lineTo(bitmap.getWidth(), topInset + (float)((bitmap.getHeight() - topInset) / 3.0));
				path.cubicTo(bitmap.getWidth() - bumpSize, topInset + (float)((bitmap.getHeight() - topInset) / 6.0), bitmap.getWidth() - bumpSize, topInset + (float)((bitmap.getHeight() - topInset) / 6.0) * 5.0f, bitmap.getWidth(), topInset + (float)((bitmap.getHeight() - topInset) / 3.0) * 2.0f);
			}
			path.lineTo(bitmap.getWidth(), bitmap.getHeight());
			if (row != prowsize - 1) {
				// bottom bump
				path.lineTo(leftInset + (float)((bitmap.getWidth() - leftInset) / 3.0) * 2.0f, bitmap.getHeight());
				path.cubicTo(leftInset + (float)((bitmap.getWidth() - leftInset) / 6.0) * 5.0f, bitmap.getHeight() - bumpSize, leftInset + (float)((bitmap.getWidth() - leftInset) / 6.0), bitmap.getHeight() - bumpSize, leftInset + (float)((bitmap.getWidth() - leftInset) / 3.0), bitmap.getHeight());
			}
			path.lineTo(leftInset, bitmap.getHeight());
			if (col != 0) {
				// left bump
				path.lineTo(leftInset, topInset + (float)((bitmap.getHeight() - topInset) / 3.0) * 2.0f);
				path.cubicTo(leftInset - bumpSize, topInset + (float)((bitmap.getHeight() - topInset) / 6.0) * 5.0f, leftInset - bumpSize, topInset + (float)((bitmap.getHeight() - topInset) / 6.0), leftInset, topInset + (float)((bitmap.getHeight() - topInset) / 3.0));
			}
			path.close();
		}
		
		// mask the piece
		Paint paint = new Paint();
		// The fill colour does not matter: SRC_IN then keeps the picture only where the path was
		// filled.
		paint.setColor(0xff00ffff);
		paint.setStyle(Paint.Style.FILL);
		
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		
		// draw a white border
		Paint border = new Paint();
		border.setColor(0x80ffffff);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(8.0f);
		canvas.drawPath(path, border);
				
		// draw a black border
		Bitmap bm1 = Bitmap.createBitmap(puzzlePiece);
		Canvas c1 = new Canvas(bm1);
		
		Bitmap bm2 = Bitmap.createBitmap(puzzlePiece);
		Canvas c2 = new Canvas(bm2);
		
		border = new Paint();
		border.setColor(0x80000000);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3.0f);
		canvas.drawPath(path, border);
		
		// Thicker focus lines at lower levels: 12 at level 3 down to 6 from level 9; other levels
		// get 0, which Paint draws as a hairline.
		int inlevel = Integer.parseInt(mLevel);
		
		float borderWidth = 0;
		if(inlevel == 3) borderWidth = 12.0f;
		if(inlevel == 4) borderWidth = 11.0f;
		if(inlevel == 5) borderWidth = 10.0f;
		if(inlevel == 6) borderWidth = 9.0f;
		if(inlevel == 7) borderWidth = 8.0f;
		if(inlevel == 8) borderWidth = 7.0f;
		if(inlevel >= 9) borderWidth = 6.0f;

		Paint border1 = new Paint();
		border1.setColor(0xffff0000);
		border1.setStyle(Paint.Style.STROKE);
		border1.setStrokeWidth(borderWidth);
		
		c1.drawPath(path, border1);

		Paint border2 = new Paint();
		border2.setColor(0xff0000ff);
		border2.setStyle(Paint.Style.STROKE);
		border2.setStrokeWidth(borderWidth);

		c2.drawPath(path, border2);

		piece.normalBitmap = Bitmap.createBitmap(puzzlePiece);
		piece.focusBitmap = Bitmap.createBitmap(bm1);
		piece.setImageBitmap(puzzlePiece);
		return piece;
	}
	
	/**
	 * Replaces the first-corner piece's picture once placed: the plain top-left cell with right
	 * and bottom bumps and no inset, at the board's top left. It also sets the hint picture: app
	 * type 0 keeps it only when mHint has "1", app type 1 only while a hint runs.
	 */
	public void DrawPiece0(PuzzlePiece piece) {
		imageView.setImageBitmap(mbitmap);
		Bitmap bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
		
		if(MainApplication.GetAppType() == 0) {
			if(mHint.contains("1")) {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "mHint.contains is 1");
			}
			else {
				imageView.setImageBitmap(null);
			}
		}
		else if(MainApplication.GetAppType() == 1) {
			if(bHint) {
			}
			else {
				imageView.setImageBitmap(null);
			}
		}
		int targetW = MorningApplication.GetDisplayWidth(0);
		int targetH = MorningApplication.GetDisplayHeight(0);
		int bitW = MorningApplication.GetDisplayWidth(720);
		int bitH = MorningApplication.GetDisplayHeight(720);
		int pieceW = MorningApplication.GetDisplayWidth(720);
		int pieceH = MorningApplication.GetDisplayHeight(720);
		Bitmap src = Bitmap.createBitmap(Bitmap.createScaledBitmap(bitmap, bitW, bitH, true), Math.abs(targetW), Math.abs(targetH), pieceW, pieceH);
		int inlevel = Integer.parseInt(mLevel);
		int pieceWidth = pieceW / inlevel;
		int pieceHeight = pieceH / inlevel;
		Bitmap puzzlePiece = Bitmap.createBitmap(src, 0, 0, pieceWidth, pieceHeight);
		piece.xCoord = MorningApplication.GetDisplayWidth(0);
		piece.yCoord = MorningApplication.GetDisplayHeight(80);
		piece.pieceWidth = pieceWidth;
		piece.pieceHeight = pieceHeight;
		
		piece.setImageBitmap(puzzlePiece);
		Bitmap puzzlePiece1 = Bitmap.createBitmap(pieceWidth, pieceHeight, Bitmap.Config.ARGB_8888);
		int bumpsize = pieceHeight / 4;
		Canvas canvas = new Canvas(puzzlePiece1);
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(puzzlePiece.getWidth(), 0);
		path.lineTo(puzzlePiece.getWidth(), (float)(puzzlePiece.getHeight() / 3.0));
		path.cubicTo(puzzlePiece.getWidth() - bumpsize, (float)(puzzlePiece.getHeight() / 6.0), puzzlePiece.getWidth() - bumpsize, (float)(puzzlePiece.getHeight() / 6.0)*5.0f, puzzlePiece.getWidth(), (float)(puzzlePiece.getHeight() / 3.0)*2.0f);
		path.lineTo(puzzlePiece.getWidth(), puzzlePiece.getHeight());
		path.lineTo((float)(puzzlePiece.getWidth() / 3.0)*2.0f, puzzlePiece.getHeight());
		path.cubicTo((float)(puzzlePiece.getWidth() / 6.0)*5.0f, puzzlePiece.getHeight() - bumpsize, (float)(puzzlePiece.getWidth() / 6.0), puzzlePiece.getHeight() - bumpsize, (float)(puzzlePiece.getWidth() / 3.0), puzzlePiece.getHeight());
		path.lineTo(0, puzzlePiece.getHeight());
		path.close();
		Paint paint = new Paint();
		paint.setColor(0xff000000);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(puzzlePiece, 0, 0, paint);
		Paint border = new Paint();
		border.setColor(0x80ffffff);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(8.0f);
		canvas.drawPath(path, border);
		Bitmap bm1 = Bitmap.createBitmap(puzzlePiece1);
		Canvas c1 = new Canvas(bm1);
		Bitmap bm2 = Bitmap.createBitmap(puzzlePiece1);
		Canvas c2 = new Canvas(bm2);
		
		// draw a black border
		border = new Paint();
		border.setColor(0x80000000);
		border.setStyle(Paint.Style.STROKE);
		border.setStrokeWidth(3.0f);
		canvas.drawPath(path, border);
		
		float borderWidth = 0;
		inlevel = Integer.parseInt(mLevel);
		// Focus line width 15 − level for levels 3 to 13, so level 3 gives 12 and level 13 gives
		// 2; other levels use 1.
		if(inlevel >= 3 && inlevel < 14) {
			borderWidth = 15 - inlevel;
		}
		else {
			borderWidth = 1.0f;
		}
		
		Paint border1 = new Paint();
		border1.setColor(0xffff0000);
		border1.setStyle(Paint.Style.STROKE);
		border1.setStrokeWidth(borderWidth);
		
		c1.drawPath(path, border1);

		Paint border2 = new Paint();
		border2.setColor(0xff0000ff);
		border2.setStyle(Paint.Style.STROKE);
		border2.setStrokeWidth(borderWidth);

		c2.drawPath(path, border2);

		piece.normalBitmap = Bitmap.createBitmap(puzzlePiece1);
		piece.focusBitmap = Bitmap.createBitmap(bm1);
		piece.setImageBitmap(puzzlePiece1);
	}

    /**
     * Same first-corner piece as DrawPiece0, built from mbitmap without touching any view, for the
     * share image.
     */
    private Bitmap GetPiece0Bitmap() {
        int nax = 0;
        int nay = 0;
        int nadx = 720;
        int nady = 720;
        nax = MorningApplication.GetDisplayWidth(nax);
        nay = MorningApplication.GetDisplayHeight(nay);
        nadx = MorningApplication.GetDisplayWidth(nadx);
        nady = MorningApplication.GetDisplayHeight(nady);

        int nbx = 720;
        int nby = 720;
        nbx = MorningApplication.GetDisplayWidth(nbx);
        nby = MorningApplication.GetDisplayHeight(nby);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mbitmap, nadx, nady, true);
        Bitmap bmp = Bitmap.createBitmap(scaledBitmap, Math.abs(nax), Math.abs(nay), nbx, nby);

        int tileSize = Integer.parseInt(mLevel);
        int tileWidth = nbx / tileSize;
        int tileHeight = nby / tileSize;

        Bitmap tiledBmp = Bitmap.createBitmap(bmp, 0, 0, tileWidth, tileHeight);

        // 다각형을 포함하는 비트맵 생성
        int polygonSize = tileHeight / 4;

        Bitmap polygonBmp = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(polygonBmp);

        // 다각형 그리기
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(tiledBmp.getWidth(), 0);
        path.lineTo(tiledBmp.getWidth(), (float) (tiledBmp.getHeight() / 3.0));
        path.cubicTo(tiledBmp.getWidth() - polygonSize, (float) (tiledBmp.getHeight() / 6.0),
                tiledBmp.getWidth() - polygonSize, (float) (tiledBmp.getHeight() / 6.0) * 5,
                tiledBmp.getWidth(), (float) (tiledBmp.getHeight() / 3.0) * 2);
        path.lineTo(tiledBmp.getWidth(), tiledBmp.getHeight());
        path.lineTo((float) (tiledBmp.getWidth() / 3.0) * 2, tiledBmp.getHeight());
        path.cubicTo((float) (tiledBmp.getWidth() / 6.0) * 5, tiledBmp.getHeight() - polygonSize,
                (float) (tiledBmp.getWidth() / 6.0), tiledBmp.getHeight() - polygonSize,
                (float) (tiledBmp.getWidth() / 3.0), tiledBmp.getHeight());
        path.lineTo(0, tiledBmp.getHeight());
        path.close();

        // 다각형 채우기
        Paint fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, fillPaint);

        // 다각형 내부로 비트맵 채우기
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(tiledBmp, 0, 0, fillPaint);

        // 외곽선을 반투명 흰색으로 그리기
        Paint highlightPaint = new Paint();
        highlightPaint.setColor(0x80FFFFFF);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(8);
        canvas.drawPath(path, highlightPaint);

        // 외곽선을 반투명 검은색으로 그리기
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(0x80000000);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(3);
        canvas.drawPath(path, shadowPaint);

        return polygonBmp;
    }

    /**
     * Scores a piece passed in: adds nScore, doubled during bonus, and redraws. A piece thrown
     * back by thunder or without an item gets the short animation only. An item piece records its
     * id, and in app type 1 its bubble flies off, or is deleted when it overlaps a running effect,
     * before the animation runs.
     */
    public void itemAnimation(final PuzzlePiece selectedPiece, int nScore) {
        this.selectedPiece = selectedPiece;

        this.bNoItemAnimation = false;
        // 스코어 처리
        if (bBonus) {
            nGameScore += (2L * nScore);
        } else {
            nGameScore += nScore;
        }

        DrawScore();

        // 수정 제거타일없애기
        if (selectedPiece.reMove == true) {
            this.bNoItemAnimation = true;
            MakeItemTimeTimer();
            selectedPiece.reMove = false;
            return;
        }

        // 아이템 없으면 빠져나가기
        if (selectedPiece.itemID == 0) {
            this.bNoItemAnimation = true;
            MakeItemTimeTimer();
            return;
        } else {
            nItemAnimationID = selectedPiece.itemID;
            nItemAnimationCount = 0;
        }

        if (!bIsGameOver) {
            if (MainApplication.GetAppType() == 1) {
                for (PuzzleBubble bubble : lstBubble) {
                    if (bubble.mPiece == selectedPiece) {

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedPiece
                                .getLayoutParams();
                        int x = params.leftMargin;
                        int y = params.topMargin - MorningApplication.GetDisplayHeight(80);
                        int w = params.width;
                        int h = params.height;

                        // The test box starts half a piece higher and is 1.5 pieces tall. Example:
                        // a 140-unit piece at board y 300 tests y 230 to 440.
                        if (IsBubbleArea(x, y - h / 2, w, h * 3 / 2) == false) {
                            bubble.MoveBubble();
                        } else {
                            bubble.DeleteBubble();
                        }

                        break;
                    }
                }
                MakeItemTimeTimer();
            }
        }

    }

    /**
     * Picks the next thunder box, a third of the board square placed anywhere within it, and the
     * next rain box, 400 × 150 units with its left edge in the first third; both are board
     * coordinates.
     */
    void MakeRandomRect() {
        Random generator = new Random();

        thunder_left = generator.nextInt(MorningApplication.GetDisplayWidth(720) * 2 / 3);
        thunder_right = thunder_left + MorningApplication.GetDisplayWidth(720) / 3;
        thunder_top = generator.nextInt(MorningApplication.GetDisplayHeight(720) * 2 / 3);
        thunder_bottom = thunder_top + MorningApplication.GetDisplayHeight(720) / 3;

        rain_left = generator.nextInt(MorningApplication.GetDisplayWidth(720) / 3);
        rain_right = rain_left + MorningApplication.GetDisplayWidth(400);
        rain_top = generator.nextInt(MorningApplication.GetDisplayHeight(720) * 2 / 3);
        rain_bottom = rain_top + MorningApplication.GetDisplayHeight(150);
    }

    /**
     * Creates the 200-unit thunder overlay centred on the thunder box, points runThunder's shared
     * box at it, pre-renders both frames and plays the sound.
     */
    private void MakeThunderDesc() {
        if (aniThunderDesc != null) {
            layout.removeView(aniThunderDesc);
            aniThunderDesc.setImageDrawable(null);
        }

        aniThunderDesc = new ImageButton(this);
        aniThunderDesc.setBackgroundColor(Color.TRANSPARENT);
        aniThunderDesc.setContentDescription("Thunder");
        aniThunderDesc.setClickable(false);
        layout.addView(aniThunderDesc);

        leftPoint = thunder_left;
        rightPoint = thunder_right;
        topPoint = thunder_top;
        bottomPoint = thunder_bottom;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200));
        params.leftMargin = (leftPoint + rightPoint) / 2 - MorningApplication.GetDisplayWidth(100);
        params.topMargin = (topPoint + bottomPoint) / 2 - MorningApplication.GetDisplayHeight(100);
        params.width = MorningApplication.GetDisplayWidth(200);
        params.height = MorningApplication.GetDisplayHeight(200);

        aniThunderDesc.setLayoutParams(params);

        Bitmap srcBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);

        // 새이미지 백그라운드 비트맵 생성
        Canvas canvas = new Canvas(srcBmp);

        int nax = 0;
        int nay = 0;
        int nbx = 200;
        int nby = 200;

        Paint bp = new Paint();
        bp.setStyle(Paint.Style.FILL);
        bp.setAntiAlias(true);

        Paint tp = new Paint();
        tp.setStyle(Paint.Style.FILL);
        tp.setAntiAlias(true);
        tp.setColor(Color.WHITE);

        Bitmap sourceBitmap = MainApplication.GetBitmap("thunderaction");
        Rect source = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect destination = new Rect(MorningApplication.GetDisplayWidth(nax), MorningApplication
                .GetDisplayHeight(nay), MorningApplication.GetDisplayWidth(nbx), MorningApplication
                .GetDisplayHeight(nby));

        canvas.drawBitmap(sourceBitmap, source, destination, null);

        gThunderbitmap = Bitmap.createBitmap(srcBmp);

        Bitmap srcBmp2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(srcBmp2);

        // 두 번째 프레임도 첫 이미지 크기의 소스 영역을 사용
        sourceBitmap = MainApplication.GetBitmap("tunderaction2");

        canvas2.drawBitmap(sourceBitmap, source, destination, null);

        gThunderbitmap2 = Bitmap.createBitmap(srcBmp2);

        if (IsSound()) {
            PlayEffect("mp3/thunder.mp3");
        }
    }

    /**
     * Ticks thunderHandler at 100 ms: counts 1 to 29 draw frames, from 30 the handler removes the
     * overlay, and the tick past 30 also clears the thunder area and stops the timer.
     */
    private void MakeThunderTimer() {
        nThunderCounter = 0;
        Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                nThunderCounter++;

                if (nThunderCounter > 30) {
                    Message msg = thunderHandler.obtainMessage();
                    thunderHandler.sendMessage(msg);
                    m_ThunderArea.RemoveArea();
                    timer.cancel();
                } else {
                    Message msg = thunderHandler.obtainMessage();
                    thunderHandler.sendMessage(msg);
                }
            }
        };
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * The rain overlay sits a full 200 units above the rain box's centre, clamped to the top of
     * the screen.
     */
    private void MakeRainDesc() {
        if (aniRainDesc != null) {
            layout.removeView(aniRainDesc);
            aniRainDesc.setImageDrawable(null);
        }

        aniRainDesc = new ImageButton(this);
        aniRainDesc.setBackgroundColor(Color.TRANSPARENT);
        aniRainDesc.setContentDescription("Rain1");
        aniRainDesc.setClickable(false);
        layout.addView(aniRainDesc);

        leftPoint = rain_left;
        rightPoint = rain_right;
        topPoint = rain_top;
        bottomPoint = rain_bottom;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200));
        params.leftMargin = (leftPoint + rightPoint) / 2 - MorningApplication.GetDisplayWidth(100);
        params.topMargin = (topPoint + bottomPoint) / 2 - MorningApplication.GetDisplayHeight(200);
        if (params.topMargin < MorningApplication.GetDisplayHeight(0)) {
            params.topMargin = MorningApplication.GetDisplayHeight(0);
        }

        params.width = MorningApplication.GetDisplayWidth(200);
        params.height = MorningApplication.GetDisplayHeight(200);

        aniRainDesc.setLayoutParams(params);

        Bitmap srcBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);

        // 새이미지 백그라운드 비트맵 생성
        Canvas canvas = new Canvas(srcBmp);

        int nax = 0;
        int nay = 0;
        int nbx = 200;
        int nby = 200;

        Paint bp = new Paint();
        bp.setStyle(Paint.Style.FILL);
        bp.setAntiAlias(true);

        Paint tp = new Paint();
        tp.setStyle(Paint.Style.FILL);
        tp.setAntiAlias(true);
        tp.setColor(Color.WHITE);

        Bitmap sourceBitmap = MainApplication.GetBitmap("rainaction");
        Rect source = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect destination = new Rect(MorningApplication.GetDisplayWidth(nax), MorningApplication
                .GetDisplayHeight(nay), MorningApplication.GetDisplayWidth(nbx), MorningApplication
                .GetDisplayHeight(nby));

        canvas.drawBitmap(sourceBitmap, source, destination, null);

        gRainbitmap = Bitmap.createBitmap(srcBmp);

        Bitmap srcBmp2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(srcBmp2);

        // 두 번째 프레임도 첫 이미지 크기의 소스 영역을 사용
        sourceBitmap = MainApplication.GetBitmap("rainaction2");

        canvas2.drawBitmap(sourceBitmap, source, destination, null);

        gRainbitmap2 = Bitmap.createBitmap(srcBmp2);

        if (IsSound()) {
            PlayEffect("mp3/rain.mp3");
        }
    }

    /**
     * Same 100 ms pattern as thunder, clearing the rain area at the end.
     */
    private void MakeRainTimer() {
        nRainCounter = 0;
        Timer timer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                nRainCounter++;

                if (nRainCounter > 30) {
                    Message msg = rainHandler.obtainMessage();
                    rainHandler.sendMessage(msg);
                    m_RainArea.RemoveArea();

                    timer.cancel();
                } else {
                    Message msg = rainHandler.obtainMessage();
                    rainHandler.sendMessage(msg);
                }
            }
        };
        timer.schedule(timerTask, 0, 100);
    }

    /**
     * Fixed overlay over the clock, 320 to 520 across and 40 to 240 down; the same box becomes the
     * fast-time area that IsBubbleArea and IsAnimationArea test.
     */
    private void MakeFastTimeDesc() {
        layout.removeView(aniFastTimeDesc);
        if (aniFastTimeDesc != null) {
            layout.removeView(aniFastTimeDesc);
            aniFastTimeDesc.setImageDrawable(null);
        }

        aniFastTimeDesc = new ImageButton(this);
        aniFastTimeDesc.setBackgroundColor(Color.TRANSPARENT);
        aniFastTimeDesc.setContentDescription("Fasttime");
        aniFastTimeDesc.setClickable(false);
        layout.addView(aniFastTimeDesc);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200));
        params.leftMargin = MorningApplication.GetDisplayWidth(320);
        params.topMargin = MorningApplication.GetDisplayHeight(40);

        params.width = MorningApplication.GetDisplayWidth(200);
        params.height = MorningApplication.GetDisplayHeight(200);

        aniFastTimeDesc.setLayoutParams(params);

        Rect animationRect = new Rect(MorningApplication.GetDisplayWidth(320),
                MorningApplication.GetDisplayHeight(40), MorningApplication.GetDisplayWidth(520),
                MorningApplication.GetDisplayHeight(240));

        m_FastTimeArea.SetArea(animationRect);

        Bitmap srcBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);

        // 새이미지 백그라운드 비트맵 생성
        Canvas canvas = new Canvas(srcBmp);

        int nax = 0;
        int nay = 0;
        int nbx = 200;
        int nby = 200;

        Paint bp = new Paint();
        bp.setStyle(Paint.Style.FILL);
        bp.setAntiAlias(true);

        Paint tp = new Paint();
        tp.setStyle(Paint.Style.FILL);
        tp.setAntiAlias(true);
        tp.setColor(Color.WHITE);

        Bitmap sourceBitmap = MainApplication.GetBitmap("fasttimeaction");
        Rect source = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect destination = new Rect(MorningApplication.GetDisplayWidth(nax), MorningApplication
                .GetDisplayHeight(nay), MorningApplication.GetDisplayWidth(nbx), MorningApplication
                .GetDisplayHeight(nby));

        canvas.drawBitmap(sourceBitmap, source, destination, null);

        gFastTimebitmap = Bitmap.createBitmap(srcBmp);

        Bitmap srcBmp2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(srcBmp2);

        // 나머지 프레임도 첫 이미지 크기의 소스 영역을 사용
        sourceBitmap = MainApplication.GetBitmap("fasttimeaction2");

        canvas2.drawBitmap(sourceBitmap, source, destination, null);

        gFastTimebitmap2 = Bitmap.createBitmap(srcBmp2);

        Bitmap srcBmp3 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas3 = new Canvas(srcBmp3);

        sourceBitmap = MainApplication.GetBitmap("fasttimeaction3");

        canvas3.drawBitmap(sourceBitmap, source, destination, null);

        gFastTimebitmap3 = Bitmap.createBitmap(srcBmp3);

        if (IsSound()) {
            PlayEffect("mp3/clock.mp3");
        }
    }

    /**
     * Same 100 ms pattern as thunder, clearing the fast-time area at the end.
     */
    private void MakeFastTimeTimer() {
        nFastTimeCounter = 0;
        Timer fastTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                nFastTimeCounter++;

                if (nFastTimeCounter > 30) {
                    Message msg = fasttimeHandler.obtainMessage();
                    fasttimeHandler.sendMessage(msg);
                    m_FastTimeArea.RemoveArea();

                    fastTimer.cancel();
                } else {
                    Message msg = fasttimeHandler.obtainMessage();
                    fasttimeHandler.sendMessage(msg);
                }
            }
        };
        fastTimer.schedule(timerTask, 0, 100);
    }
    /**
     * Overlay 200 units square, centred across the board and 100 units below its bottom at 800;
     * m_WindArea is set to the same box.
     */
    private void MakeWindDesc() {

        if (aniWindDesc != null) {
            layout.removeView(aniWindDesc);
            aniWindDesc.setImageDrawable(null);
        }

        aniWindDesc = new ImageButton(this);
        aniWindDesc.setBackgroundColor(Color.TRANSPARENT);
        aniWindDesc.setContentDescription("Wind");
        aniWindDesc.setClickable(false);
        layout.addView(aniWindDesc);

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
        Bitmap bitmap = MainApplication.GetBitmap("windaction");
        wsrc = bitmap.getWidth();
        hsrc = bitmap.getHeight();
        rectb1 = new Rect(0, 0, wsrc, hsrc);
        rectb2 = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200));
        canvas.drawBitmap(bitmap, rectb1, rectb2, null);
        gWindbitmap = Bitmap.createBitmap(myBmp);

        Bitmap myBmp2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(myBmp2);
        bitmap = MainApplication.GetBitmap("windaction2");
        canvas2.drawBitmap(bitmap, rectb1, rectb2, null);
        gWindbitmap2 = Bitmap.createBitmap(myBmp2);


        Bitmap myBmp3 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas3 = new Canvas(myBmp3);
        bitmap = MainApplication.GetBitmap("windaction3");
        canvas3.drawBitmap(bitmap, rectb1, rectb2, null);
        gWindbitmap3 = Bitmap.createBitmap(myBmp3);

        if(IsSound())
            PlayEffect("mp3/wind.mp3");

    }

    // Wind Timer
    private void MakeWindTimer() {
        // Same 100 ms pattern as thunder; windHandler removes the overlay and resets the count.
        nWindCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nWindCounter++;
                if(nWindCounter > 30)	{
                    Message msg = windHandler.obtainMessage();
                    windHandler.sendMessage(msg);
                    timer.cancel();
                }
                else {
                    Message msg = windHandler.obtainMessage();
                    windHandler.sendMessage(msg);
                }
            }
        },0,100);

    }


    /**
     * Ticks itemTimeHandler every 100 ms from step 0; once the step is 22 or more it sends two
     * more ticks and cancels.
     */
    private void MakeItemTimeTimer() {
        nAnimationCount = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                if(nAnimationCount >= 22)	{
                    Message msg = itemTimeHandler.obtainMessage();
                    itemTimeHandler.sendMessage(msg);
                    timer.cancel();
                }
                if(nAnimationCount >= 0) {
                    Message msg = itemTimeHandler.obtainMessage();
                    itemTimeHandler.sendMessage(msg);
                }
            }
        },0,100);
    }
    /**
     * Eleven ticks at 100 ms: the handler alternates the clock text while the count is below 10
     * and leaves it drawn after, then the timer stops.
     */
    private void MakeTimeBarTimer() {
        nTimerBarCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nTimerBarCounter++;
                if(nTimerBarCounter	> 10)
                    timer.cancel();
                if(nTimerBarCounter >= 0) {
                    Message msg = timeBarHandler.obtainMessage();
                    timeBarHandler.sendMessage(msg);
                }
            }
        },0,100);

    }
    /**
     * Same eleven-tick blink for the hint button.
     */
    private void MakeHintButtonTimer() {
        nHintButtonCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nHintButtonCounter++;
                if(nHintButtonCounter > 10)
                    timer.cancel();
                if(nHintButtonCounter >= 0) {
                    Message msg = hintButtonHandler.obtainMessage();
                    hintButtonHandler.sendMessage(msg);
                }
            }
        },0,100);

    }
    /**
     * Same eleven-tick blink for the auto button.
     */
    private void MakeAutoButtonTimer() {
        nAutoButtonCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nAutoButtonCounter++;
                if(nAutoButtonCounter > 10)
                    timer.cancel();
                if(nAutoButtonCounter >= 0) {
                    Message msg = autoButtonHandler.obtainMessage();
                    autoButtonHandler.sendMessage(msg);
                }
            }
        },0,100);
    }
    /**
     * Same eleven-tick blink for the slow-timer button.
     */
    private void MakeSlowTimeButtonTimer() {
        nSlowTimerButtonCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nSlowTimerButtonCounter++;
                if(nSlowTimerButtonCounter > 10)
                    timer.cancel();
                if(nSlowTimerButtonCounter >= 0) {
                    Message msg = slowTimerButtonHandler.obtainMessage();
                    slowTimerButtonHandler.sendMessage(msg);
                }
            }
        },0,100);
    }
    /**
     * Same eleven-tick blink for the bonus button.
     */
    private void MakeBonusButtonTimer() {
        nBonusButtonCounter = 0;
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nBonusButtonCounter++;
                if(nBonusButtonCounter > 10)
                    timer.cancel();
                if(nBonusButtonCounter >= 0) {
                    Message msg = bonusButtonHandler.obtainMessage();
                    bonusButtonHandler.sendMessage(msg);
                }
            }
        },0,100);
    }
    /**
     * Captures the screen and crops the board interior, 10 to 710 across and 90 to 790 down,
     * stretched to a full board overlay for fullHandler to flash.
     */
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
        lpScreen.topMargin = MorningApplication.GetDisplayHeight(80);
        aniScreen.setLayoutParams(lpScreen);

        Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720),MorningApplication.GetDisplayHeight(720), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(myBmp);
        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

        canvas.drawBitmap(viewCapture,new Rect(MorningApplication.GetDisplayWidth(10),MorningApplication.GetDisplayHeight(90),MorningApplication.GetDisplayWidth(710),MorningApplication.GetDisplayHeight(790)),new Rect(0,0,MorningApplication.GetDisplayWidth(720),MorningApplication.GetDisplayHeight(720)),null);
        aniScreen.setImageBitmap(myBmp);
    }
    /**
     * Flashes the overlay for 20 ticks (2 s), stopping early at game over.
     */
    private void MakeFullTimer() {
        nFullCount = 0;
        MakeFullDesc();
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                nFullCount++;
                if (bIsGameOver)
                    timer.cancel();
                if (nFullCount > 20)
                    timer.cancel();
                if (nFullCount >= 0) {
                    Message msg = fullHandler.obtainMessage();
                    fullHandler.sendMessage(msg);
                }
            }
        }, 0, 100);
    }
    /**
     * Rebuilds the score overlay: on shown ticks it redraws the panel and puts a dark "SCORE" line
     * over it; on off ticks the overlay is empty.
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

        String strScore = String.format(Locale.US," SCORE %06d", nGameScore);
        Rect rectText = new Rect(0, 0, MorningApplication.GetDisplayWidth(280) - MorningApplication.GetDisplayWidth(40) , MorningApplication.GetDisplayHeight(80) - MorningApplication.GetDisplayHeight(20));
        paint.setTextSize(MainApplication.GetFontRect(rectText, strScore));

        if(!bEraseScoreText) {
            DrawScore();
            canvas.drawText(strScore, MorningApplication.GetDisplayWidth(10), (float) (MorningApplication.GetDisplayHeight(80) * 3 / 4.0), paint);
        }
        aniScoreBar.setImageBitmap(myBmp);
    }
    /**
     * 30 ticks at 100 ms, three blinks, then the handler hides the overlay; game over stops it
     * early.
     */
    private void MakeScoreRectTimer() {
        nScoreRectCounter = 0;
        MakeScoreRectDesc();
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nScoreRectCounter++;
                if(bIsGameOver)
                    timer.cancel();
                if(nScoreRectCounter > 30)
                    timer.cancel();
                if(nScoreRectCounter >= 0) {
                    Message msg = scoreRectHandler.obtainMessage();
                    scoreRectHandler.sendMessage(msg);
                }
            }
        },0,100);
    }
    /**
     * Same for the clock: on shown ticks it redraws the panel and centres the time over it; on off
     * ticks the overlay is empty.
     */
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
        lpTimeRect.leftMargin = MorningApplication.GetDisplayWidth(280);

        aniTimeBar.setLayoutParams(lpTimeRect);

        Bitmap myBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(280),MorningApplication.GetDisplayHeight(80), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBmp);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Style.FILL);
        paint.setAntiAlias(true);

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
        paint.getTextBounds(stopWatchTime, 0, stopWatchTime.length(), bounds);

        if(!bEraseTimeText) {
            DrawTime(0);
            canvas.drawText(stopWatchTime, (float)((rectText.width()-bounds.width())/2.0), (float)MorningApplication.GetDisplayHeight(80)-(float)((rectText.height()-bounds.height())/2.0), paint);
        }

        aniTimeBar.setImageBitmap(myBmp);
    }
    /**
     * 30 ticks at 100 ms for the clock overlay; game over stops it early.
     */
    private void MakeTimeRectTimer() {
        nTimeRectCounter = 0;
        MakeTimeRectDesc();
        Timer	timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void	run() {
                nTimeRectCounter++;
                if(bIsGameOver)
                    timer.cancel();
                if(nTimeRectCounter > 30)
                    timer.cancel();
                if(nTimeRectCounter >= 0) {
                    Message msg = timeRectHandler.obtainMessage();
                    timeRectHandler.sendMessage(msg);
                }
            }
        },0,100);
    }


    // Shows the ending stamp; the type picks its size and position
    private void EndingStamp(int nType) {
        // Three stamps in turn shrink from 400 to 300 to 200 units and move from (160, 210) to
        // (280, 320) to (470, 570).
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
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, (new Rect(0, 0, MorningApplication.GetDisplayWidth(400), MorningApplication.GetDisplayHeight(400))), null);

            aniStamp.setImageBitmap(myBmp);

        }
        else if(nType == 2) {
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

    /**
     * Copies the root view's drawing cache and turns the cache off right after.
     */
    private static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Like getScreenShot, but returns null on failure and turns the cache off in finally;
     * SavedGames uses it for the cover image.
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

    private void MakeEndingTimer() {
        // Starts only from count 0, so a second game-over check during the ending does not start
        // another timer; startGame and ReadContents reset it.
        if (nEndingAnimationCount != 0) return;
        Timer t = new Timer(true);
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                if (nEndingAnimationCount >= 99) {
                    Message m = endingHandler.obtainMessage();
                    endingHandler.sendMessage(m);
                    t.cancel();
                } else {
                    Message m = endingHandler.obtainMessage();
                    endingHandler.sendMessage(m);
                }
            }
        }, 0, 100);
    }

    /**
     * Highlight step of the item animation. With false it hides the piece and shows an enlarged
     * copy, 20 units larger overall; a piece reaching past 700 units shifts left by a fifth of its
     * width. With true it removes the copy and adds the piece back on top.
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
            aniDesc.setBackgroundColor(Color.TRANSPARENT);
            aniDesc.setContentDescription("Animation3");
            aniDesc.setClickable(false);
            layout.addView(aniDesc);

            RelativeLayout.LayoutParams sparamsTemp = (RelativeLayout.LayoutParams) piece.getLayoutParams();
            RelativeLayout.LayoutParams sparams = new RelativeLayout.LayoutParams(sparamsTemp.width + MorningApplication.GetDisplayWidth(20), sparamsTemp.height + MorningApplication.GetDisplayHeight(20));

            sparams.topMargin = sparamsTemp.topMargin - MorningApplication.GetDisplayHeight(10);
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
     * Starts an effect on effect step 0; every step removes the temporary view. Ids 14 to 17 start
     * the thunder, rain, fast-time and wind overlays with their timers, 16 also blinks the clock,
     * and 20 to 23 blink the matching item button.
     */
    private void DrawItemAction(int id, int step) {
        layout.removeView(aniDesc);

        if (step < 0) return;

        aniDesc = new ImageButton(this);
        aniDesc.setBackgroundColor(Color.TRANSPARENT);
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
     * The ring shows whole seconds since the last hint started. Example: 3.2 s gives 3 tenths; an
     * old start gives 10 or more, a full ring.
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

    private void DrawBlinkSlowTimeButton(int step) {
        long now = System.currentTimeMillis();
        if (lSlowTimerTime > 0)
            DrawItemIconStatus("slowtimer", "slowtimer", (int) ((now - lSlowTimerTime) / 1000.0), nSlowTimerCount, step);
        else
            DrawItemIconStatus("slowtimer", "slowtimer", 10, nSlowTimerCount, step);
    }

    private void DrawBlinkBonusButton(int step) {
        long now = System.currentTimeMillis();
        if (lBonusTime > 0)
            DrawItemIconStatus("bonus", "bonus", (int) ((now - lBonusTime) / 1000.0), nBonusCount, step);
        else
            DrawItemIconStatus("bonus", "bonus", 10, nBonusCount, step);
    }

    /**
     * Clears the previous game's views, queued messages and sounds, opens the snapshot for saving,
     * resets flags, rebuilds the layout with the banners, cuts and shuffles the pieces, starts
     * focus, draws page and item controls and shows the title bar. The clock is reset and started
     * again at the end, so it counts from after the setup.
     */
    private void startGame() {
        CleanResource();
        InitSnapshot();
        resetTimer();
        startTimer();
        nEndingAnimationCount = 0;
        bIsGameOver = false;
        if (MainApplication.GetAppType() == 1) {
            bFastTimer = false;
            bSlowTimer = false;
            bAuto = false;
            bBonus = false;
            bHint = false;
        }
        // CleanResource put the banners back, so with ads on this clears and adds them once more.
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
        this.setPieces(Integer.parseInt(mLevel));

        MakeFocusTimer();
        if (mHint.contains("1")) //힌트는 전시로 시작
        {
            imageView.setImageBitmap(mbitmap);
        } else {
            imageView.setImageBitmap(null); //없음 처리
        }
        nGameScore = 0;
        DrawPage();
        // More than ten pieces means a second page.
        if (pieces.size() > 10) {
            DrawPrev(false);
            DrawNext(true);
        } else {
            DrawPrev(false);
            DrawNext(false);
        }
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

    /**
     * Draws the wait screen and ticks startHandler every second; once the game has started it
     * sends one last tick and stops.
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
                    t.cancel();
                } else {
                    Message m = startHandler.obtainMessage();
                    startHandler.sendMessage(m);
                }
            }
        }, 0, 1000);
    }

    /**
     * Marks the game over, which stops the focus, hint, full-screen and overlay timers that check
     * the flag, then ticks gameoverHandler every 100 ms until its count reaches 5.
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
                    t.cancel();
                } else {
                    Message m = gameoverHandler.obtainMessage();
                    gameoverHandler.sendMessage(m);
                }
            }
        }, 0, 100);
    }

    /**
     * Ends the auto action, refreshes movable pieces in app type 1 and, unless the last item was
     * thunder, starts the ending when no piece can move; after thunder, runThunder runs the test
     * instead.
     */
    private void checkGameOver() {
        if (bAuto) bAuto = false;
        if (MainApplication.GetAppType() == 1) refreshCanMovePiece();
        if (nItemAnimationID != 14) {
            if (isGameOver()) {
                GameOver();
                MakeEndingTimer();
            }
        }
    }


    /**
     * Takes the editor's output path when the image was edited, else the source path, and opens a
     * share chooser with the app's title, share link and the image added to the media store; each
     * app id sets its own texts.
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
     * Makes an empty JPEG named JPEG_<date>_<time>_ plus a unique suffix, in the app's own
     * pictures folder from Android 10 and in the shared pictures folder before.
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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        else
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 is the share button's storage request; when granted, the button is
        // clicked again.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                btnShare.performClick();
            }
        }
    }

	/**
	 * Request 10 is the house interstitial, whose return clears the showing flag; request 9009 is
	 * the saved-games picker, whose chosen snapshot name is stored before the screen closes with
	 * RESULT_CANCELED. Request 231 is only logged.
	 */
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", String.format( Locale.US, "onActivityResult : requestCode %d resultCode %d", requestCode, resultCode ) );

		if ( data != null )
		{
			if ( resultCode == RESULT_OK )
			{
				// photo editor request
				if ( requestCode == 231 )
				{
					MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "onActivityResult : PHOTO_EDITOR_REQUEST_CODE" );
				}
			}
		}

		// interstitial activity request
		if ( requestCode == 10 )
		{
			MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "onActivityResult : REQUEST_INTERSTITIAL_ACTIVITY" );
			MainApplication.SetInterstitialShow( false );
		}
		// saved games request
		else if ( requestCode == 9009 )
		{
			if ( data != null )
			{
				if ( data.hasExtra( SnapshotsClient.EXTRA_SNAPSHOT_METADATA ) )
				{
					// Remember the chosen snapshot and close.
					SnapshotMetadata snapshotMetadata =
							data.getParcelableExtra( SnapshotsClient.EXTRA_SNAPSHOT_METADATA );
					if ( snapshotMetadata != null )
					{
						MainApplication.SetSavedGameName( snapshotMetadata.getUniqueName() );
						setResult( RESULT_CANCELED, new Intent() );
						finish();
					}
				}
			}

			MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "requestCode == RC_SAVED_GAMES End" );
		}
	}

	/**
	 * Writes JPEG at quality 100; errors are only logged.
	 */
	private void SaveBitmapToFile( Bitmap bitmap, String strFilePath )
	{
		File file = new File( strFilePath );

		OutputStream out = null;

		try
		{
			out = new FileOutputStream( file );
			bitmap.compress( Bitmap.CompressFormat.JPEG, 100, out );
		}
		catch ( Exception e )
		{
			MorningApplication.WriteLog( "ERROR", "PuzzleActivity", "process", "SaveBitmapToFile Exception : Path : " + strFilePath + " : " + e.toString() );
		}
		finally
		{
			try
			{
				if ( out != null )
				{
					out.close();
				}
				else
				{
					MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "out == null" );
				}
			}
			catch ( Exception e )
			{
				MorningApplication.WriteLog( "ERROR", "PuzzleActivity", "process", "SaveBitmapToFile5 Exception : Path : " + strFilePath + " : " + e.toString() );
			}
		}
	}

	/**
	 * Rebuilds the puzzle as assembled: each cell is masked to its piece outline with borders and
	 * drawn back at its grid spot, the first cell from GetPiece0Bitmap, plus a 100-unit footer
	 * with the title and site. The result is 720 × 820 units.
	 */
	private Bitmap MakeShareImage( Bitmap bitmap )
	{
		int nLevel = Integer.parseInt( mLevel );

		int nx = MorningApplication.GetDisplayWidth( 0 );
		int ny = MorningApplication.GetDisplayHeight( 0 );
		int nZx = MorningApplication.GetDisplayWidth( 720 );
		int nZy = MorningApplication.GetDisplayHeight( 720 );

		if ( nx < 0 )
			nx = Math.abs( nx );

		if ( ny < 0 )
			ny = Math.abs( ny );

		Bitmap changedBitmap = Bitmap.createScaledBitmap( bitmap, nZx, nZy, true );
		Bitmap newImage = Bitmap.createBitmap( changedBitmap, nx, ny, MorningApplication.GetDisplayWidth( 720 ), MorningApplication.GetDisplayHeight( 720 ) );

		int nColX = MorningApplication.GetDisplayWidth( 720 ) / nLevel;
		int nColY = MorningApplication.GetDisplayHeight( 720 ) / nLevel;

		int MakeX = 0;
		int MakeY = 0;

		Bitmap mNewImage = Bitmap.createBitmap( MorningApplication.GetDisplayWidth( 720 ), MorningApplication.GetDisplayHeight( 820 ), Bitmap.Config.ARGB_8888 );
		Canvas newCanvas = new Canvas( mNewImage );

		int x = 0;
		int y = 0;

		for ( int i = 0; i < nLevel; i++ )
		{
			MakeX = 0;
			x = 0;

			for ( int j = 0; j < nLevel; j++ )
			{
				int LocalX = 0;
				int LocalY = 0;

				if ( j > 0 )
					LocalX = nColX / 4;

				if ( i > 0 )
					LocalY = nColY / 4;

				Bitmap puzzlePiecel = Bitmap.createBitmap( newImage, x - LocalX, y - LocalY, nColX + LocalX, nColY + LocalY );

				Bitmap bmp = Bitmap.createBitmap( nColX + 2 * LocalX, nColY + 2 * LocalY, Bitmap.Config.ARGB_8888 );

				int top_diff_y = nColY / 4;

				Canvas cs = new Canvas( bmp );

				Path path = new Path();

				path.moveTo( LocalX, LocalY );

				if ( i == 0 && j == 0 )
				{
					int lx = nColX / 8;
					int ly = nColY / 8;
					path.moveTo( lx, ly );
					path.lineTo( puzzlePiecel.getWidth() - lx, ly );
					path.lineTo( puzzlePiecel.getWidth() - lx, ( float ) ly + ( float ) ( ( puzzlePiecel.getHeight() - ly ) / 3.0 ) );

					path.cubicTo( puzzlePiecel.getWidth() - top_diff_y, ly + ( float ) ( ( puzzlePiecel.getHeight() - ly * 2 ) / 6.0 ), puzzlePiecel.getWidth() - top_diff_y, ly + ( float ) ( ( puzzlePiecel.getHeight() - ly * 2 ) / 6.0 ) * 5, puzzlePiecel.getWidth() - lx, ly + ( float ) ( ( puzzlePiecel.getHeight() - ly * 2 ) / 3.0 ) * 2 );
					path.lineTo( puzzlePiecel.getWidth() - lx, puzzlePiecel.getHeight() - ly );

					path.lineTo( lx + ( float ) ( ( puzzlePiecel.getWidth() - lx * 2 ) / 3.0 ) * 2, puzzlePiecel.getHeight() - ly );
					path.cubicTo( lx + ( float ) ( ( puzzlePiecel.getWidth() - lx * 2 ) / 6.0 ) * 5, puzzlePiecel.getHeight() - top_diff_y, lx + ( float ) ( ( puzzlePiecel.getWidth() - lx * 2 ) / 6.0 ), puzzlePiecel.getHeight() - top_diff_y, lx + ( float ) ( ( puzzlePiecel.getWidth() - lx * 2 ) / 3.0 ), puzzlePiecel.getHeight() - ly );

					path.lineTo( lx, puzzlePiecel.getHeight() - ly );
				}
				else
				{
					if ( i != 0 )
					{
						path.lineTo( ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 3.0 ) + LocalX, LocalY );
						path.cubicTo( LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 6.0 ), LocalY - top_diff_y, LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 6.0 ) * 5, LocalY - top_diff_y, LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 3.0 ) * 2, LocalY );
					}

					path.lineTo( puzzlePiecel.getWidth(), LocalY );

					if ( j != nLevel - 1 )
					{
						path.lineTo( puzzlePiecel.getWidth(), LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 3.0 ) );
						path.cubicTo( puzzlePiecel.getWidth() - top_diff_y, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 6.0 ), puzzlePiecel.getWidth() - top_diff_y, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 6.0 ) * 5, puzzlePiecel.getWidth(), LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 3.0 ) * 2 );
					}

					path.lineTo( puzzlePiecel.getWidth(), puzzlePiecel.getHeight() );

					if ( i != nLevel - 1 )
					{
						path.lineTo( LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 3.0 ) * 2, puzzlePiecel.getHeight() );
						path.cubicTo( LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 6.0 ) * 5, puzzlePiecel.getHeight() - top_diff_y, LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 6.0 ), puzzlePiecel.getHeight() - top_diff_y, LocalX + ( float ) ( ( puzzlePiecel.getWidth() - LocalX ) / 3.0 ), puzzlePiecel.getHeight() );
					}

					path.lineTo( LocalX, puzzlePiecel.getHeight() );

					if ( j != 0 )
					{
						path.lineTo( LocalX, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 3.0 ) * 2 );
						path.cubicTo( LocalX - top_diff_y, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 6.0 ) * 5, LocalX - top_diff_y, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 6.0 ), LocalX, LocalY + ( float ) ( ( puzzlePiecel.getHeight() - LocalY ) / 3.0 ) );
					}
				}

				path.close();

				Paint paint = new Paint();

				paint.setColor( Color.CYAN );
				paint.setStyle( Paint.Style.FILL );
				cs.drawPath( path, paint );

				paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
				cs.drawBitmap( puzzlePiecel, 0, 0, paint );

				paint = new Paint();
				paint.setColor( Color.argb( 128, 255, 255, 255 ) );
				paint.setStyle( Paint.Style.STROKE );
				paint.setStrokeWidth( 8 );
				cs.drawPath( path, paint );

				paint = new Paint();
				paint.setColor( Color.argb( 128, 0, 0, 0 ) );
				paint.setStyle( Paint.Style.STROKE );
				paint.setStrokeWidth( 3 );
				cs.drawPath( path, paint );

				if ( i == 0 && j == 0 )
				{
					Bitmap _puzzlePiece0 = GetPiece0Bitmap();

					newCanvas.drawBitmap( _puzzlePiece0, new Rect( 0, 0, _puzzlePiece0.getWidth(), _puzzlePiece0.getHeight() ), new Rect( 0, 0, nColX, nColY ), null );
				}
				else
				{
					newCanvas.drawBitmap( bmp, new Rect( 0, 0, bmp.getWidth(), bmp.getHeight() ), new Rect( MakeX - LocalX, MakeY - LocalY, MakeX + nColX + LocalX, MakeY + nColY + LocalY ), null );
				}

				MakeX = MakeX + nColX;
				x = x + nColX;
			}

			MakeY = MakeY + nColY;
			y = y + nColY;
		}

		Canvas canvas = new Canvas( bitmap );

		canvas.drawColor( Color.TRANSPARENT );

		Paint paint = new Paint();
		paint.setStyle( Paint.Style.FILL );
		paint.setAntiAlias( true );

		Bitmap bottom = MainApplication.GetBitmap( "bottom" );

		newCanvas.drawBitmap( bottom, new Rect( 0, 0, bottom.getWidth(), bottom.getHeight() ), new Rect( 0, MorningApplication.GetDisplayHeight( 720 ), MorningApplication.GetDisplayWidth( 720 ), MorningApplication.GetDisplayHeight( 820 ) ), null );

		paint = new Paint();
		paint.setStyle( Paint.Style.FILL );
		paint.setColor( Color.BLACK );
		paint.setAntiAlias( true );

		String szText = MainApplication.GetString( "txtGameTitle" );
		Rect bounds = new Rect( 0, 0, MorningApplication.GetDisplayWidth( 360 ), MorningApplication.GetDisplayHeight( 100 ) );
		String szDummy = "Morning Jigsaw Puzzle";

		int nTextSize = MainApplication.GetFontRect( bounds, szDummy );

		paint.setTextSize( nTextSize );

		szText = GetLimitedText( szText, MorningApplication.GetDisplayWidth( 360 ), nTextSize );

		Rect textBounds = new Rect();
		paint.getTextBounds( szText, 0, szText.length(), textBounds );

		newCanvas.drawText( szText, MorningApplication.GetDisplayWidth( 130 ), MorningApplication.GetDisplayHeight( 720 ) + MorningApplication.GetDisplayHeight( 80 ) - ( ( bounds.height() - textBounds.height() ) / 2f ), paint );

		szText = MainApplication.GetString( "txtMorningJigsawPuzzleURL" );

		bounds = new Rect( 0, 0, MorningApplication.GetDisplayWidth( 360 ), MorningApplication.GetDisplayHeight( 25 ) );

		nTextSize = MainApplication.GetFontRect( bounds, szText );

		paint.setTextSize( nTextSize );

		szText = GetLimitedText( szText, MorningApplication.GetDisplayWidth( 360 ), nTextSize );

		textBounds = new Rect();
		paint.getTextBounds( szText, 0, szText.length(), textBounds );

		newCanvas.drawText( szText, MorningApplication.GetDisplayWidth( 130 ), MorningApplication.GetDisplayHeight( 720 ) + MorningApplication.GetDisplayHeight( 80 ) - ( ( bounds.height() - textBounds.height() ) / 2f ), paint );

		return mNewImage.copy( Bitmap.Config.ARGB_8888, true );
	}

	/**
	 * Inserts the image into the media store under the given title and returns its URI, or null
	 * when there is no image or the insert fails.
	 */
	private Uri getImageUri( Context inContext, Bitmap inImage, String savingTime )
	{
		if ( inImage == null )
			return null;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress( Bitmap.CompressFormat.JPEG, 100, bytes );
		String path = MediaStore.Images.Media.insertImage( inContext.getContentResolver(), inImage, savingTime, null );

		if ( path == null )
			return null;

		return Uri.parse( path );
	}

	/**
	 * Over when no piece can move; an empty list counts as over.
	 */
	private boolean isGameOver()
	{
		for ( PuzzlePiece piece : pieces )
		{
			if ( piece.canMove )
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Decodes the file near 540 pixels, crops the centre square, turns it by its EXIF orientation
	 * and makes it the puzzle picture.
	 */
	private void setPicFromPath( String picture, ImageView imageView )
	{
		MorningApplication.WriteLog( "INFO", "PuzzleActivity", "process", "setPicFromPath : " + picture );

		// Target size used to pick the sample size
		int targetW = 540;
		int targetH = 540;

		// Get the dimensions of the bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		MorningApplication.BitmapDecodeFromFile( picture, bmOptions );

		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		// Determine how much to scale down the image
		int scaleFactor = Math.min( photoW / targetW, photoH / targetH );

		// Decode the image file into a Bitmap
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;

		Bitmap bitmap = MorningApplication.BitmapDecodeFromFile( picture, bmOptions );

		Bitmap bitmap2 = bitmap;

		// Crop the centre square
		if ( bitmap.getWidth() > bitmap.getHeight() )
		{
			int nx = ( bitmap.getWidth() - bitmap.getHeight() ) / 2;
			int ny = 0;

			bitmap2 = Bitmap.createBitmap( bitmap, nx, ny, bitmap.getHeight(), bitmap.getHeight() );
		}
		else
		{
			int nx = 0;
			int ny = ( bitmap.getHeight() - bitmap.getWidth() ) / 2;

			bitmap2 = Bitmap.createBitmap( bitmap, nx, ny, bitmap.getWidth(), bitmap.getWidth() );
		}

		try
		{
			ExifInterface exif = new ExifInterface( picture );
			int orientation = exif.getAttributeInt( ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_UNDEFINED );

			switch ( orientation )
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					bitmap2 = rotateImage( bitmap2, 90 );
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					bitmap2 = rotateImage( bitmap2, 180 );
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					bitmap2 = rotateImage( bitmap2, 270 );
					break;
				default:
					break;
			}
		}
		catch ( IOException e )
		{
			MorningApplication.WriteLog( "ERROR", "PuzzleActivity", "process", "setPicFromPath Exception : " + e.toString() );
			Toast.makeText( this, e.getLocalizedMessage(), Toast.LENGTH_SHORT ).show();
		}
		mbitmap = bitmap2;

		MorningApplication.WriteLog( "INFO", "PuzzleActivity", "bitmap", "Puzzle Bitmap2 [ w : " + mbitmap.getWidth() + " h : " + mbitmap.getHeight() + "]" );
		MorningApplication.WriteLog( "INFO", "PuzzleActivity", "bitmap", "Puzzle Bitmap2 [ w : " + MorningApplication.GetDisplayHeight( 720 ) + " h : " + MorningApplication.GetDisplayHeight( 720 ) + "]" );

		imageView.setImageBitmap( mbitmap );
	}

	/**
	 * Rotates around the origin with filtering; createBitmap sizes the result to fit the turned
	 * image.
	 */
	private static Bitmap rotateImage( Bitmap source, float angle )
	{
		Matrix matrix = new Matrix();
		matrix.postRotate( angle );
		return Bitmap.createBitmap( source, 0, 0, source.getWidth(), source.getHeight(), matrix, true );
	}

	/**
	 * Starts the clock only when stopped; a clock text other than 00:00:00 is parsed into
	 * totSeconds so time goes on from it. Example: "00:02:05" gives 125.
	 */
	private void startTimer()
	{
		if ( mStartTime == 0 )
		{
			mStartTime = System.currentTimeMillis();
			if ( !stopWatchTime.contains( "00:00:00" ) )
			{
				String str = stopWatchTime.trim();
				String[] array = str.split( ":" );
				totSeconds = ( Integer.parseInt( array[ 0 ] ) * 60 * 60 ) + ( Integer.parseInt( array[ 1 ] ) * 60 ) + Integer.parseInt( array[ 2 ] );
			}
			MakeUpdateTimeTimer();
		}
	}

	private Timer updateTimer = null;

	private void MakeUpdateTimeTimer()
	{
		// Daemon timer: it ticks at once, then every 1000 ms, and so never keeps the process
		// alive. The clock of an earlier start stops here, so only one updates the time.
		Timer timerNew = new Timer( true );
		if ( updateTimer != null ) updateTimer.cancel();
		updateTimer = timerNew;

		timerNew.schedule( new TimerTask()
		{
			@Override
			public void run()
			{
				// Stops after one last update when the screen closes or the clock is stopped.
				if ( bAppExit || mStartTime == 0L )
				{
					Message objMsg = updateTimeHandler.obtainMessage();
					updateTimeHandler.sendMessage( objMsg );
					timerNew.cancel();
				}
				else
				{
					Message objMsg = updateTimeHandler.obtainMessage();
					updateTimeHandler.sendMessage( objMsg );
				}
			}
		}, 0, 1000 );
	}

	/**
	 * Full reset: clears the clock text, offset and banked effect seconds.
	 */
	private void resetTimer()
	{
		mGameStartTime = mStartTime;
		mStartTime = 0;
		stopWatchTime = "00:00:00";
		totSeconds = 0;
		nTotalFastTimer = 0;
		nTotalSlowTimer = 0;
	}

	/**
	 * Stops and clears the text but keeps totSeconds and the banked effect seconds.
	 */
	private void stopTimer()
	{
		mGameStartTime = mStartTime;
		mStartTime = 0;
		stopWatchTime = "00:00:00";
	}

	/**
	 * Unlike stopTimer, this keeps stopWatchTime, so the next startTimer parses it and the clock
	 * goes on from there.
	 */
	private void pauseTimer()
	{
		mGameStartTime = mStartTime;
		mStartTime = 0;
	}

    /**
     * Tears down a game: clears the layout but re-adds the banners, stops the clock, drops every
     * queued handler message, empties image views, releases both media players and removes
     * bubbles. Running timers are not cancelled here; only messages already queued are dropped.
     */
    private void CleanResource() {
        if (layout.getChildCount() > 0) {
            layout.removeAllViewsInLayout();
            // app type 1 is the bubble game
            if (MainApplication.GetAppType() == 1) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "GameType == GAME_TYPE_BUBBLE");
            }
            else if (IsADS()) {
                layout.addView(btnBanner);
                if (banner_type == null) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == null");
                }
                else if (banner_type.contains("none")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == none");
                }
                else if (banner_type.contains("admob")) {
                    layout.addView(adView);
                }
                else if (banner_type.contains("applovin")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == applovin");
                }
                else if (banner_type.contains("facebook")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "banner_type == facebook");
                }
            }
        }

        stopTimer();
        itemTimeHandler.removeCallbacksAndMessages(null);
        thunderHandler.removeCallbacksAndMessages(null);
        rainHandler.removeCallbacksAndMessages(null);
        fasttimeHandler.removeCallbacksAndMessages(null);
        windHandler.removeCallbacksAndMessages(null);
        timeBarHandler.removeCallbacksAndMessages(null);
        scoreRectHandler.removeCallbacksAndMessages(null);
        hintButtonHandler.removeCallbacksAndMessages(null);
        autoButtonHandler.removeCallbacksAndMessages(null);
        slowTimerButtonHandler.removeCallbacksAndMessages(null);
        bonusButtonHandler.removeCallbacksAndMessages(null);
        fullHandler.removeCallbacksAndMessages(null);
        timeRectHandler.removeCallbacksAndMessages(null);
        soundHandler.removeCallbacksAndMessages(null);
        hintHandler.removeCallbacksAndMessages(null);
        slowtimerHandler.removeCallbacksAndMessages(null);
        bonusHandler.removeCallbacksAndMessages(null);
        gameoverHandler.removeCallbacksAndMessages(null);
        thunderRunHandler.removeCallbacksAndMessages(null);
        fasttimeRunHandler.removeCallbacksAndMessages(null);
        windRunHandler.removeCallbacksAndMessages(null);
        endingHandler.removeCallbacksAndMessages(null);
        resultAnimationHandler.removeCallbacksAndMessages(null);
        updateTimeHandler.removeCallbacksAndMessages(null);
        startHandler.removeCallbacksAndMessages(null);
        focusHandler.removeCallbacksAndMessages(null);
        refreshHandler.removeCallbacksAndMessages(null);

        if (aniDesc != null) aniDesc.setImageDrawable(null);
        if (aniThunderDesc != null) aniThunderDesc.setImageDrawable(null);
        if (aniRainDesc != null) aniRainDesc.setImageDrawable(null);
        if (aniFastTimeDesc != null) aniFastTimeDesc.setImageDrawable(null);
        if (aniWindDesc != null) aniWindDesc.setImageDrawable(null);
        if (aniStart != null) aniStart.setImageDrawable(null);
        if (aniScreen != null) aniScreen.setImageDrawable(null);
        if (aniScoreBar != null) aniScoreBar.setImageDrawable(null);
        if (aniTimeBar != null) aniTimeBar.setImageDrawable(null);
        if (aniStamp != null) aniStamp.setImageDrawable(null);
        if (btnShare != null) btnShare.setImageDrawable(null);
        if (btnRetry != null) btnRetry.setImageDrawable(null);
        if (btnClose != null) btnClose.setImageDrawable(null);
        if (btnControlBar != null) btnControlBar.setImageDrawable(null);
        if (btnScore != null) btnScore.setImageDrawable(null);
        if (btnTime != null) btnTime.setImageDrawable(null);
        if (btnSound != null) btnSound.setImageDrawable(null);
        if (btnHint != null) btnHint.setImageDrawable(null);
        if (btnAuto != null) btnAuto.setImageDrawable(null);
        if (btnSlowtimer != null) btnSlowtimer.setImageDrawable(null);
        if (btnBonus != null) btnBonus.setImageDrawable(null);
        if (btnAppClassic != null) btnAppClassic.setImageDrawable(null);
        if (btnAppBubble != null) btnAppBubble.setImageDrawable(null);
        if (btnAppContest != null) btnAppContest.setImageDrawable(null);
        if (btnAppStar != null) btnAppStar.setImageDrawable(null);
        if (btnAppAnimal != null) btnAppAnimal.setImageDrawable(null);
        if (btnAppContest != null) btnAppContest.setImageBitmap(null);
        if (btnPrev != null) btnPrev.setImageDrawable(null);
        if (btnPage != null) btnPage.setImageDrawable(null);
        if (btnNext != null) btnNext.setImageDrawable(null);
        if (imageView != null) imageView.setImageDrawable(null);

        try {
            if (mp != null) {
                mp.stop();
                mp.reset();
                mp.release();
                mp = null;
            }
        }
        catch (Exception e) {
            MorningApplication.WriteLog("ERROR", "PuzzleActivity", "sound", "StopMediaPlayer2 Exception : " + e.toString());
            mp.release();
            mp = null;
        }
        if (beep != null) {
            if (beep.isPlaying()) beep.stop();
            beep.reset();
            beep.release();
            beep = null;
        }

        for (PuzzlePiece piece : pieces) {
            piece.setImageDrawable(null);
        }

        if (MainApplication.GetAppType() == 1) {
            for (PuzzleBubble bubble : lstBubble) {
                bubble.RemoveBubble();
                bubble.setImageDrawable(null);
            }
        }

        System.gc();
    }

    /**
     * Destroys the native ad, stops the banner reload and cleans up the game.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (IsADS()) {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
        // The house banner's 30-second reload would otherwise go on for the closed screen.
        if (bannerHandler != null) bannerHandler.removeCallbacksAndMessages(null);
        CleanResource();
        finish();
    }

    /**
     * Leaves with RESULT_CANCELED through the normal back handling.
     */
    private void onSuperBackPressed() {
        Intent i = new Intent();
        setResult(RESULT_CANCELED, i);
        super.onBackPressed();
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!bBackPressed) {
            bBackPressed = true;
            nativeAdDialog = new NativeAdDialog(this, positiveListener, negativeListener, nativeAd, 1);
            nativeAdDialog.show();
        }
        else {
            nativeAdDialog.dismiss();
            bBackPressed = false;
        }
    }

    /**
     * Starts the house interstitial with request code 10 when the cache is ready, none is showing
     * and the screen is not closing; otherwise it only clears the showing flag.
     */
    private void showTeldatecInterstitial() {
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "showTeldatecInterstitial Start");
        if (!MainApplication.IsReadyCache() || MainApplication.IsInterstitialShow() || bAppExit) {
            MainApplication.SetInterstitialShow(false);
        }
        else {
            MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "showTeldatecInterstitial Show");
            MainApplication.SetInterstitialShow(true);
            startActivityForResult(new Intent(getApplicationContext(), InterstitialActivity.class), 10);
        }
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "process", "showTeldatecInterstitial End");
    }

    /**
     * Stops music and shows a network or house interstitial, then restarts the wait screen through
     * InterstitialComplete. The applovin branch calls InterstitialComplete right after starting
     * the ad and again when it hides.
     */
    private void showInterstitial() {
        if (MainApplication.IsInterstitialShow()) {
            InterstitialComplete();
            return;
        }
        if (bSoundOn) {
            bSoundOn = false;
        }

        if (!MainApplication.IsOfflineMode()) {
            MainApplication.SetInterstitialShow(true);
            if (IsADS()) {
                // Matching uses contains, so the order of these checks decides the branch. For
                // example, "none_admob" takes the "none" branch. The "none" and "facebook"
                // branches show nothing, clear the showing flag and go on with the game.
                if (interstitial_type.contains("none")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == none");
                    MainApplication.SetInterstitialShow(false);
                    InterstitialComplete();
                }
                else if (interstitial_type.contains("applovin")) {
                    if (loadedAd != null && loadedAd.isVideoAd()) {
                        interstitialAd = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(this), PuzzleActivity.this);
                        interstitialAd.showAndRender(loadedAd);
                        interstitialAd.setAdDisplayListener(new AppLovinAdDisplayListener() {
                            @Override
                            public void adDisplayed(AppLovinAd appLovinAd) {}
                            @Override
                            public void adHidden(AppLovinAd appLovinAd) {
                                bNoSound = false;
                                MainApplication.SetInterstitialShow(false);
                                InterstitialComplete();
                            }
                        });
                        interstitialAd.setAdClickListener(appLovinAd -> MainApplication.WriteEvent("ads_click", "ads_type", "Interstitial2"));
                        bNoSound = true;
                    }
                    else {
                        bNoSound = false;
                        MainApplication.SetInterstitialShow(false);
                        showTeldatecInterstitial();
                        loadInterstitial();
                    }
                    InterstitialComplete();
                }
                else if (interstitial_type.contains("facebook")) {
                    MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == facebook");
                    MainApplication.SetInterstitialShow(false);
                    InterstitialComplete();
                }
                else if (interstitial_type.contains("admob")) {
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(PuzzleActivity.this);
                    }
                    else {
                        MainApplication.SetInterstitialShow(false);
                        showTeldatecInterstitial();
                        loadInterstitial();
                        InterstitialComplete();
                    }
                }
            }
            else {
                InterstitialComplete();
            }
        }
        else {
            if (IsADS()) {
                showTeldatecInterstitial();
            }
            InterstitialComplete();
        }
    }

    /**
     * Store builds preload only applovin; other builds preload applovin or admob. A failed
     * applovin load retries at once.
     */
    private void loadInterstitial() {
        if (MainApplication.IsStoreBuild()) {
            if (interstitial_type.contains("applovin")) {
                AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        loadedAd = appLovinAd;
                    }
                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        loadInterstitial();
                    }
                });
            }
            else if (interstitial_type.contains("facebook")) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == facebook");
            }
            else if (interstitial_type.contains("admob")) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == admob");
            }
        }
        else {
            if (interstitial_type.contains("applovin")) {
                AppLovinSdk.getInstance(this).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        loadedAd = appLovinAd;
                    }
                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        loadInterstitial();
                    }
                });
            }
            else if (interstitial_type.contains("facebook")) {
                MorningApplication.WriteLog("INFO", "PuzzleActivity", "interstitial", "interstitial_type == facebook");
            }
            else if (interstitial_type.contains("admob")) {
                newInterstitialAd();
            }
        }
    }

    /**
     * Loads an admob interstitial; a load failure clears the showing flag and asks
     * loadInterstitial again.
     */
    private void newInterstitialAd() {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                PuzzleActivity.this.mInterstitialAd = null;
            }
        };

        InterstitialAd.load(this, interstitial_unit_id, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        PuzzleActivity.this.mInterstitialAd = interstitialAd;
                        PuzzleActivity.this.mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        MainApplication.WriteEvent("ads_impression", "ads_type", "LoadedMainInterstitial");
                        MorningApplication.WriteLog("INFO", "PuzzleActivity", "admob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        MainApplication.SetInterstitialShow(false);
                        loadInterstitial();
                        if (loadAdError.getCode() == AdRequest.ERROR_CODE_NO_FILL) {
                            MorningApplication.WriteLog("INFO", "PuzzleActivity", "admob", "errorCode == AdRequest.ERROR_CODE_NO_FILL");
                        }
                        else {
                            MainApplication.WriteEvent("ads_impression", "ads_type", "FailedMainInterstitial");
                        }
                        MorningApplication.WriteLog("INFO", "PuzzleActivity", "admob", "onAdFailedToLoad");
                    }
                });
    }

    /**
     * Removes the app links, preloads the next interstitial when ads are on and restarts the wait
     * screen.
     */
    private void InterstitialComplete() {
        RemoveFriend();
        if (IsADS()) {
            loadInterstitial();
        }
        MakeStartTimer();
    }

    // true when any corner of the rectangle lies in a running rain, thunder or fast-time area
    public boolean IsBubbleArea(int i, int j, int w, int h) {
        // IsRainArea2 is the cloud test used here; IsAnimationArea uses IsRainArea instead.
        if (IsRainArea2(i, j) || IsRainArea2(i + w, j) || IsRainArea2(i, j + h) || IsRainArea2(i + w, j + h) ||
                m_ThunderArea.CheckArea(i, j) || m_ThunderArea.CheckArea(i + w, j) ||
                m_ThunderArea.CheckArea(i, j + h) || m_ThunderArea.CheckArea(i + w, j + h) ||
                m_RainArea.CheckArea(i, j) || m_RainArea.CheckArea(i + w, j) ||
                m_RainArea.CheckArea(i, j + h) || m_RainArea.CheckArea(i + w, j + h) ||
                m_FastTimeArea.CheckArea(i, j) || m_FastTimeArea.CheckArea(i + w, j) ||
                m_FastTimeArea.CheckArea(i, j + h) || m_FastTimeArea.CheckArea(i + w, j + h)) {
            return true;
        }
        return false;
    }

    private boolean IsAnimationArea(int i, int j, int w, int h) {
        if (IsRainArea(i, j) || IsRainArea(i + w, j) || IsRainArea(i, j + h) || IsRainArea(i + w, j + h) ||
                m_ThunderArea.CheckArea(i, j) || m_ThunderArea.CheckArea(i + w, j) ||
                m_ThunderArea.CheckArea(i, j + h) || m_ThunderArea.CheckArea(i + w, j + h) ||
                m_RainArea.CheckArea(i, j) || m_RainArea.CheckArea(i + w, j) ||
                m_RainArea.CheckArea(i, j + h) || m_RainArea.CheckArea(i + w, j + h) ||
                m_FastTimeArea.CheckArea(i, j) || m_FastTimeArea.CheckArea(i + w, j) ||
                m_FastTimeArea.CheckArea(i, j + h) || m_FastTimeArea.CheckArea(i + w, j + h)) {
            return true;
        }
        return false;
    }
    /**
     * True when a running rain cloud's area holds the point; stopped clouds and null entries are
     * skipped.
     */
    private boolean IsRainArea(int i, int j) {
        for (int ii = 0; ii < lstInfo.size(); ii++) {
            RainInfo obj = lstInfo.get(ii);
            if (obj == null) continue;
            if (!obj.bRunning) continue;
            if (obj.CheckArea(i, j)) {
                return true;
            }
        }
        return false;
    }

	// A missing sound value counts as sound off
	private boolean 						IsSound() 			{ String strSound = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("sound", "true"); return strSound != null && strSound.contains("true"); 			}
	// A missing removeADS value counts as ads shown
	private boolean 						IsADS()				{ String strAds = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("removeADS", "false"); return strAds == null || strAds.contains("false"); 			}
	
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
	
	/**
	 * Adds a link button for each of the five app ids other than this app's, in order; positions
	 * are nIndex × 150 + (nIndex + 1) × 24, so 24, 198, 372 and so on.
	 */
	private void DrawFriend()
	{
		int nIndex = 0;
		if(MainApplication.IsAppID("classic") == false) { DrawClassicApp( nIndex++ ); }
		if(MainApplication.IsAppID("bubble") == false) 	{ DrawBubbleApp( nIndex++ ); }
		if(MainApplication.IsAppID("animal") == false) 	{ DrawAnimalApp( nIndex++ ); }
		if(MainApplication.IsAppID("star") == false) 	{ DrawStarApp( nIndex++ ); }
		if(MainApplication.IsAppID("contest") == false) { DrawContestApp( nIndex++ ); }
	}
	
	/**
	 * Removes the link buttons DrawFriend added.
	 */
	private void RemoveFriend()
	{
		layout = findViewById(R.id.layout);

		if(MainApplication.IsAppID("classic") == false) { if(btnAppClassic != null) { layout.removeView(btnAppClassic); btnAppClassic = null; } }
		if(MainApplication.IsAppID("bubble") == false) 	{ if(btnAppBubble != null) { layout.removeView(btnAppBubble); btnAppBubble = null; } }
		if(MainApplication.IsAppID("animal") == false) 	{ if(btnAppAnimal != null) { layout.removeView(btnAppAnimal); btnAppAnimal = null; } }
		if(MainApplication.IsAppID("star") == false) 	{ if(btnAppStar != null) { layout.removeView(btnAppStar); btnAppStar = null; } }
		if(MainApplication.IsAppID("contest") == false) { if(btnAppContest != null) { layout.removeView(btnAppContest); btnAppContest = null; } }
	}

	/**
	 * The button opens the store when the package's launch intent exists and otherwise asks first
	 * with a dialog.
	 */
	private void DrawClassicApp(int nIndex)
	{
		btnAppClassic = new ImageButton(this);
		btnAppClassic.setBackgroundColor(Color.TRANSPARENT);
		btnAppClassic.setContentDescription("AppLink1");
		layout = findViewById(R.id.layout);
		layout.addView(btnAppClassic);
		
		RelativeLayout.LayoutParams albumLayout = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150));
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		if(IsADS()) 
		{
			// Top margin: 250 units up with ads outside app type 1, else 150.
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(150);
			else
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(250);
		}
		else { albumLayout.topMargin = nSystemHeight- MorningApplication.GetDisplayHeight(150); }

		btnAppClassic.setLayoutParams(albumLayout);
		
		btnAppClassic.setOnClickListener(v -> {
			if(getPackageManager().getLaunchIntentForPackage("com.teldatec.picturepuzzles") == null)	
				{ mDialog = createDialogClassic();	mDialog.show(); }
			else
			{
				MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawClassic");
				MorningApplication.OpenStore("com.teldatec.picturepuzzles");
			}				
		});
		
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
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(150);
			else
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(250);
		}
		else { albumLayout.topMargin = nSystemHeight- MorningApplication.GetDisplayHeight(150); }

		btnAppBubble.setLayoutParams(albumLayout);
		btnAppBubble.setOnClickListener(v -> {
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
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(150);
			else
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(250);
		}
		else { albumLayout.topMargin = nSystemHeight- MorningApplication.GetDisplayHeight(150); }

		btnAppStar.setLayoutParams(albumLayout);
		
		btnAppStar.setOnClickListener(v -> {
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
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(150);
			else
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(250);
		}
		else { albumLayout.topMargin = nSystemHeight- MorningApplication.GetDisplayHeight(150); }

		btnAppContest.setLayoutParams(albumLayout);
		btnAppContest.setOnClickListener(v -> {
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
		albumLayout.leftMargin	= MorningApplication.GetDisplayWidth((nIndex * 150) + ((nIndex+1) * 24));
			
		final int nSystemHeight = MorningApplication.GetSystemHeight();

		if(IsADS()) 
		{
			if(MainApplication.GetAppType() == 1)
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(150);
			else
				albumLayout.topMargin	= nSystemHeight- MorningApplication.GetDisplayHeight(250);
		}
		else { albumLayout.topMargin = nSystemHeight- MorningApplication.GetDisplayHeight(150); }

		btnAppAnimal.setLayoutParams(albumLayout);
		btnAppAnimal.setOnClickListener(v -> {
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
	 * Not-installed notice; yes logs and opens the store page, and both buttons close mDialog.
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
    		setDismiss(mDialog);
		});				
		
		builder.setNegativeButton(MainApplication.GetString("txtNo"), 	(dialog, id) -> setDismiss(mDialog));
		return builder.create();
	}
	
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
	 * Closes the dialog only when it exists and is showing.
	 */
	private void setDismiss(Dialog dialog) 
	{ 
		if (dialog != null && dialog.isShowing()) 
		{ 
			dialog.dismiss(); 
		} 
	} 

	/**
	 * Reads four counts stored as text under item1 to item4; a count of zero or less becomes 9000
	 * in store builds and the level number otherwise. Example: level 5 outside a store build
	 * starts with 5 of each.
	 */
	private void LoadItemCount() 
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String strHint = prefs.getString("item1", "0");
		if(strHint == null) 
			strHint = "0";
		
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
	 * Opens the Play Games saved-games picker with up to five entries, no add button and deleting
	 * allowed, returning to onActivityResult with request 9009.
	 */
	private void LoadGames() 
	{
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames Start");

		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(PuzzleActivity.this);
		if (account != null) 
		{
			SnapshotsClient snapshotsClient = Games.getSnapshotsClient(PuzzleActivity.this, account);
			Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent(MainApplication.GetString("txtSavedGamesTitle"), false, true, 5);

			intentTask.addOnSuccessListener(intent -> 
			{
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "onShowSavedGamesUI addOnSuccessListener");
				startActivityForResult(intent, 9009);
			}).addOnFailureListener(e -> MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "onShowSavedGamesUI addOnFailureListener : " + e.toString()));
		} 
		else 
		{
			MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "onShowSavedGamesUI account != null");
		}

		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames End");
	}
	 
    /**
     * Shows the saving dialog, takes a screenshot for the cover and saves the serialised game
     * under the current saved-game name; a press while the dialog shows is ignored.
     */
    private void SavedGames() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) return;
        bLoadOrSaveComplete = false;
        mWaitDialog = createDialogWait(false);
        mWaitDialog.show();
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames Start");
        Map<String, String> detailsMap = new HashMap<>();
        Bitmap image = getScreenShot2(layout);
        detailsMap.put("description", MainApplication.GetString("txtSavedGame"));
        mContents = WriteContents();
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames : " + MainApplication.GetSavedGameName());
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames : " + mContents);
        SaveSnapshot(MainApplication.GetSavedGameName(), mContents, image, detailsMap);
        MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SavedGames End");
    }

	/**
	 * False as soon as one key is not in the allowed set.
	 */
	private boolean hasOnlyAllowedKeys(Map<String,?> inputMap, String... allowedKeys) {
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
		// Writes the data into the snapshot opened earlier and commits it with the cover image and
		// description.
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SaveSnapshot Start");
  
        if (!hasOnlyAllowedKeys(metadataSet, "description")) {
            return;
        }

        String description = metadataSet.get("description");
        if (description != null) {
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
            if (acct != null) {
                SnapshotsClient snapshotsClient = Games.getSnapshotsClient(this, acct);
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SaveSnapshot : " + inputFileName);
                // A save works only for a name that InitSnapshot or LoadSnapshot has already opened
                // in loadedSnapshots; the placeholder of a failed open has no contents.
                Snapshot snapshot = loadedSnapshots.get(inputFileName);
                if (snapshot == null || snapshot.getSnapshotContents() == null) {
			        MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "SaveSnapshot : The snapshot with name " + inputFileName + " was not opened before.");
                    bLoadOrSaveComplete  = true;
                    return;
                }
                SnapshotContents contents = snapshot.getSnapshotContents();
                contents.writeBytes(data.getBytes());
                SnapshotMetadataChange.Builder builder = new SnapshotMetadataChange.Builder();
                SnapshotMetadataChange metadataChange = builder
                        .setCoverImage(bitmap)
                        .setDescription(description)
						.build();
                // Completion is asynchronous. Both listeners set the flag so the wait dialog
                // closes on success and on failure alike. The commit closes the snapshot, so a
                // successful one opens it again for the next save.
                snapshotsClient.commitAndClose(snapshot, metadataChange)
                        .addOnSuccessListener(meta -> {
						    MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SaveSnapshot SAVE_SUCCESS");
						    bLoadOrSaveComplete  = true;
						    loadedSnapshots.remove(inputFileName);
						    InitSnapshot();
                        })
                        .addOnFailureListener(e -> {
                            MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "SaveSnapshot SAVE_SNAPSHOT_ERROR : " + e.toString());
						    bLoadOrSaveComplete  = true;
                        });
            } else {
				MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "SaveSnapshot account is null");
				bLoadOrSaveComplete  = true;
            }
        } else {
			MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "SaveSnapshot description is null");
			bLoadOrSaveComplete  = true;
        }
		
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "SaveSnapshot End");
    }

	/**
	 * Keeps a snapshot under the current name open for saving: it creates a random name if none is
	 * set, returns when one is already open, and otherwise opens or creates it and stores either
	 * the snapshot or a placeholder.
	 */
	private void InitSnapshot() {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "InitSnapshot Display a progress dialog...");

		if (MainApplication.GetSavedGameName() == null) {
	        MainApplication.SetSavedGameName("snapshotTemp-" + new BigInteger(281, new Random()).toString(13));
		}
		// An opened snapshot of this name is kept: opening it again would leave it never closed.
		Snapshot opened = loadedSnapshots.get(MainApplication.GetSavedGameName());
		if (opened != null && opened.getSnapshotContents() != null) return;
		
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task;
		GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        if (acct != null) {
            SnapshotsClient snapshotsClient =Games.getSnapshotsClient(this, acct);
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
				// After a failed open, getResult throws inside this continuation, so only the
				// failure listener's placeholder is stored.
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

	/**
	 * Opens the named snapshot, reads its bytes into mContents, keeps it open and rebuilds the
	 * game from it; the wait dialog may close once the task completes either way.
	 */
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
                    mContents = new String(contents.readFully());
					MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "LoadSnapshot Opening the snapshot." + mContents);
                    // Stored before ReadContents, whose InitSnapshot then keeps this opened snapshot
                    // for a later save instead of opening it again.
                    loadedSnapshots.put(MainApplication.GetSavedGameName(), data);
                    ReadContents();
                } else {
					MorningApplication.WriteLog("ERROR", "PuzzleActivity", "snapshot", "LoadSnapshot Error while reading Snapshot.");
                }
                return null;
            }).addOnCompleteListener(task1 -> {
				MorningApplication.WriteLog("INFO", "PuzzleActivity", "snapshot", "LoadSnapshot Dismiss progress dialog...");
				bLoadOrSaveComplete  = true;
            });
        } else {
            bLoadOrSaveComplete  = true;
        }
	}

	/**
	 * The poller starts before the dialog is returned, so it runs even before show is called.
	 */
	private AlertDialog createDialogWait(boolean bLoad) {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "createDialogWait Start");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (bLoad) builder.setMessage(MainApplication.GetString("txtLoadingGameWait"));
        else builder.setMessage(MainApplication.GetString("txtSavingGameWait"));
		builder.setCancelable(false);
		checkDialogWait();

		return builder.create();
	}
	
	// Polls every second and closes the wait dialog once loading or saving has finished, then
	// stops; it stops too when the screen is gone.
	private void checkDialogWait() {
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "checkDialogWait Start");

        if (mWaitDialog != null && mWaitDialog.isShowing()) {
			if(bLoadOrSaveComplete) { mWaitDialog.dismiss(); return; }
		}
		if (!isDestroyed()) new Handler().postDelayed(this::checkDialogWait, 1000);
	}

	/**
	 * Restores a game from mContents. The "<break_line>" fields are name, picture in base64, hint
	 * flag, level, score, time and the piece lines. It sets up a fresh game as startGame does,
	 * then for each piece finds the saved line with the same home spot and copies its position,
	 * flags, sizes and margins; placed pieces take their full size. Last it restores score and
	 * clock and turns music back on.
	 */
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
            
            // Example:
            // "name<break_line><base64><break_line>1<break_line>4<break_line>1200<break_line>95<break_line>…"
            // gives level "4", score "1200" and 95 seconds.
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
			// Nothing is restored from a save that cannot be read.
			return;
        }
		
		CleanResource();
		
		InitSnapshot();
		
		resetTimer();
		startTimer();
		
		nEndingAnimationCount = 0;
		bIsGameOver = false;
		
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
		setPieces(Integer.parseInt(mLevel));
		MakeFocusTimer();
		
		if( mHint.contains("1") ) {
			imageView.setImageBitmap(mbitmap);
		} else {
			imageView.setImageBitmap(null);
		}

		DrawPage();
		if( pieces.size() > 10 ) {
			DrawPrev(false);
			DrawNext(true);
		} else {
			DrawPrev(false);
			DrawNext(false);
		}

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
			
			String[] piecearray = array[6].split("\n");
            RelativeLayout.LayoutParams savedlp;
			int rWidth = 210, rHeight = 210;
			
			for(int i = 0 ; i < pieces.size() ; i++) {
				PuzzlePiece piece = pieces.get(i);
				if(i == 0) {
					savedlp = (RelativeLayout.LayoutParams)piece.getLayoutParams();
					rWidth = savedlp.width;
					rHeight = savedlp.height;
				}
				
				// Match the saved line by the piece's grid coordinates
				for(int j = 0 ; j < pieces.size() ; j++) {
					// Each line holds twelve space-separated values in WriteContents order; fields
					// 8 and 9, the home spot, identify the piece. Example: "3 true false false 270
					// 270 270 270 315 215 315 215" matches the piece whose home is (315, 215).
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
		// Backdating mStartTime by the saved seconds makes the clock continue from them. Example:
		// 95 saved seconds put the start 95,000 ms in the past.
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
		
		bLoadOrSaveComplete  = true;
		
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "ReadContents End");
	}

	/**
	 * Serialises the game in the format ReadContents reads; each piece line has position, free,
	 * movable and focus flags, original and piece sizes, home spot and current margins.
	 */
	private String WriteContents(){
		Locale en = Locale.US;
		mGameScore = String.format(en, "%d", nGameScore);
		mGameTime = String.format(en, "%d", mSeconds);
		
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "WriteContents Start");
		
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
			if(lp != null) inner = String.format(en, "%d %b %b %b %d %d %d %d %d %d %d %d\n", piece.position, piece.bIsFree, piece.canMove, piece.bIsFocus, 
				piece.originWidth, piece.originHeight, piece.pieceWidth, piece.pieceHeight, piece.xCoord, piece.yCoord,
				lp.leftMargin, lp.topMargin);
			mContent.append(inner);
		}
		mContent.append("<break_line>");
		
		MorningApplication.WriteLog("INFO", "PuzzleActivity", "contents", "WriteContents End : " + mContent);
		
		return mContent.toString();
	}

	/**
	 * Skips anything up to the first comma, so a data-URI prefix is accepted; returns null when
	 * the bytes are not an image.
	 */
	private static Bitmap Base64ToBitmap(String strBit) throws IllegalArgumentException {
        byte[] encodeByte = Base64.decode(strBit.substring(strBit.indexOf(",") + 1), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
    }

	/**
	 * Lossless PNG at full quality, so a large picture gives a long string.
	 */
	private static String BitmapToBase64(Bitmap bitmap ) {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
		byte[] byteArray = byteArrayOutputStream .toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}

	/**
	 * Adaptive anchored banner sized to the screen width in dp, width pixels divided by density.
	 * Example: 1,080 pixels at density 3 gives 360.
	 */
	public AdSize getAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
