/*
 * Runs the app's launch sequence. After an optional update step, it checks connectivity and starts
 * a silent Play Games sign-in. When Firebase mode is on, it chains four database reads (proxy,
 * config, profile, contents): each success callback starts the next, and any failure sets network
 * mode 0 and calls StartMainActivity. After the contents arrive, DownloadLinks requests every
 * image the config names, then StartMainActivity opens MainActivity or polls each second until the
 * cache is ready. Progress dots drawn by DrawProgress mark the steps, and all results are shared
 * through MainApplication's static setters and getters.
 */
package com.teldatec.game.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PlayGamesAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.database.ConfigMethod;
import com.teldatec.game.database.ContentsMethod;
import com.teldatec.game.database.ProfileMethod;
import com.teldatec.game.database.ProxyMethod;
import com.teldatec.game.network.Banner;
import com.teldatec.game.network.Config;
import com.teldatec.game.network.ContentsItem;
import com.teldatec.game.network.EndAD;
import com.teldatec.game.network.Interstitial;
import com.teldatec.game.network.LinkAD;
import com.teldatec.game.network.Native;
import com.teldatec.game.network.Proxy;
import com.teldatec.game.network.SkinDrawable;
import com.teldatec.morningjigsawbubble.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/************************************************************************************
 * SplashActivity
 * onCreate -> Init -> InitProxyFirebase -> InitConfigurationFirebase -> InitProfileFirebase
 *   -> InitContentsFirebase -> DownloadLinks -> StartMainActivity
 ************************************************************************************/
@SuppressLint("CustomSplashScreen")
public class SplashActivity extends MorningActivity {
	/**
	 * Handler for the one-second retry in StartMainActivity, posting to the main looper; each wait
	 * creates a new one.
	 */
	private Handler startHandler;
	/**
	 * Alpha given to every dot drawn. It starts at 150 and each poll adds 10, so after three polls
	 * the dots are drawn at 180.
	 */
	private int mAlpha = 150;
	/**
	 * Running count that makes each progress button's content description unique; DrawProgress
	 * bumps it on every call.
	 */
	private int nStepCount = 0;
	/**
	 * The button made by the latest DrawProgress call; each call replaces it with a new one.
	 */
	private ImageButton btnProgress;

	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, which this order keeps.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_splash);
		
		// Store builds and test mode start Init at once. Other builds run the application's update
		// step first and reach Init only from updateComplete.
		if (MainApplication.IsStoreBuild() || MorningApplication.IsTestMode()) {
			Init();
		} else {
			// The listener is registered before AppUpdateBegin starts, so its completion can reach
			// Init.
			MorningApplication.setCallbackListener(new MorningApplication.UpdateCallbackListener() {
				@Override
				public void updateComplete() {
					Init();
				}
			});
			MorningApplication.AppUpdateBegin(this);
		}
	}

	public void Init() {
		Uri data = getIntent().getData();
		// Startup mode 1 is set only for a launch without a data URI; with a URI the mode is left
		// as it was.
		if (data == null) {
			MainApplication.SetStartUpMode(1);
		}
		
		// The Firebase app is set up before the push check and before any database read that
		// follows.
		MainApplication.InitFirebaseApp();

		// foreground push process
		if (ForegroundPushProcess()) {
			// The push path has already started MainActivity and finished the splash, so the rest
			// of Init is skipped.
			MainApplication.SetStartUpMode(2);
			return;
		}

		MorningApplication.WriteLog("INFO", "SplashActivity", "process", "onCreate Start");

		// set device preference
		MainApplication.SetLanguagePreference(MainApplication.GetLanguagePreference());

		TextView teldatec = findViewById(R.id.teldatec);
		teldatec.setText(MainApplication.GetString("txtTeldatec"));
		
		// Index 0 draws the first (green) dot.
		DrawProgress(0);

		try {
			// The sleep holds whatever thread runs Init for a full second; from onCreate that is
			// the UI thread.
			Thread.sleep(1000);
		} catch (Exception e) {
			e.printStackTrace();
			MorningApplication.WriteLog("ERROR", "SplashActivity", "process", "SplashActivity Sleep Exception()");
		}

		// check network status
		InitNetworkMode();

		// make test data mode
		if (MainApplication.IsMakeDataMode()) {
			// This branch only builds test data; it does not call StartMainActivity.
			MainApplication.MakeTestData();
		} else if (MainApplication.IsOfflineMode()) {
			// offline mode
			StartMainActivity();
		} else {
			// Both GPG setup and silent sign-in do nothing unless IsLogin is true. The database
			// chain starts only in Firebase mode.
			InitGPG();
			signInSilently();
			if (MainApplication.IsFirebaseMode() == true) {
				MorningApplication.WriteLog("INFO", "SplashActivity", "process", "GetAppID() : " + MainApplication.GetAppID());
				InitProxyFirebase();
			}
		}

		MainApplication.WriteEvent("select_page", "page_type", "Splash");
		MorningApplication.WriteLog("INFO", "SplashActivity", "process", "Init End");
	}

	/**
	 * First step of the database chain. It reads the proxy node and stores it as a Proxy. It then
	 * maps the saved language preference through the proxy, saves the mapped value back, and
	 * passes it as the locale to every later step.
	 */
	private void InitProxyFirebase() {
		MorningApplication.WriteLog("INFO", "SplashActivity", "proxy", "InitProxyFirebase Start");
		ProxyMethod.Get(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				MorningApplication.WriteLog("INFO", "SplashActivity", "proxy", "onDataChange Start");
				// The snapshot is read as a generic object, written to JSON by Gson, and read back
				// as a Proxy. This round trip maps the database tree onto Proxy's fields by name.
				Object object = dataSnapshot.getValue(Object.class);
				String proxy = new Gson().toJson(object);
				// The check is on the object, not the JSON string, because Gson turns a null
				// object into the text "null" rather than a null string.
				if (object == null) {
					MorningApplication.WriteLog("ERROR", "SplashActivity", "config", "SplashActivity InitProxyFirebase onDataChange is null");
					// Without a proxy, the chain stops here and the handoff logic decides what
					// happens next.
					MainApplication.SetNetworkMode(0);
					StartMainActivity();
					return;
				}

				MorningApplication.WriteLog("INFO", "SplashActivity", "config", "InitProxyFirebase onDataChange : " + proxy);
				MainApplication.SetProxy(new Gson().fromJson(proxy, Proxy.class));

				// Index 1 draws the second (yellow) dot once the proxy is stored.
				DrawProgress(1);

				String strLocale = MainApplication.GetLanguagePreference();
				if (MainApplication.GetProxy() != null) {
					strLocale = MainApplication.GetProxy().GetTranslation(strLocale);
					MainApplication.SetLanguagePreference(strLocale);
					InitConfigurationFirebase(strLocale);
				} else {
					MorningApplication.WriteLog("ERROR", "SplashActivity", "proxy", "InitProxy onResponse Failed");
					MainApplication.SetNetworkMode(0);
					StartMainActivity();
				}
				MorningApplication.WriteLog("INFO", "SplashActivity", "proxy", "onDataChange End");
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				// The yellow dot is drawn on failure too, so the row still advances before the
				// handoff.
				DrawProgress(1);
				MorningApplication.WriteLog("ERROR", "SplashActivity", "proxy", "InitProxyFirebase onFailure : " + databaseError.toString());
				MainApplication.SetNetworkMode(0);
				StartMainActivity();
			}
		});
	}

	/**
	 * Second step. It reads the config for the given locale, stores it as a Config through the
	 * same Gson round trip, draws the third dot and starts the profile step. The stored config is
	 * what DownloadLinks and StartMainActivity check later.
	 */
	private void InitConfigurationFirebase(String strLocale) {
		ConfigMethod.Get(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				MorningApplication.WriteLog("INFO", "SplashActivity", "config", "onDataChange Start");
				Object object = dataSnapshot.getValue(Object.class);
				String config = new Gson().toJson(object);
				if (object == null) {
					MorningApplication.WriteLog("ERROR", "SplashActivity", "config", "SplashActivity InitConfigurationFirebase onDataChange is null : " + strLocale);
					MainApplication.SetNetworkMode(0);
					StartMainActivity();
					return;
				}

				MorningApplication.WriteLog("INFO", "SplashActivity", "config", "InitConfigurationFirebase onDataChange : " + config);
				MainApplication.SetConfig(new Gson().fromJson(config, Config.class));
				MorningApplication.WriteLog("INFO", "SplashActivity", "config", "SetConfig onResponse");

				DrawProgress(2);
				InitProfileFirebase(strLocale);
				MorningApplication.WriteLog("INFO", "SplashActivity", "config", "onDataChange End");
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				DrawProgress(2);
				MorningApplication.WriteLog("ERROR", "SplashActivity", "config", "SetConfig onFailure :" + databaseError.toString());
				MainApplication.SetNetworkMode(0);
				StartMainActivity();
			}
		}, strLocale);
		MorningApplication.WriteLog("INFO", "SplashActivity", "config", "InitConfigurationFirebase End");
	}

	/**
	 * Third step. The profile is stored as its raw JSON string and not parsed here. No dot is
	 * drawn for this step; the contents step follows directly.
	 */
	private void InitProfileFirebase(String strLocale) {
		ProfileMethod.Get(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				MorningApplication.WriteLog("INFO", "SplashActivity", "profile", "onDataChange Start");
				Object object = dataSnapshot.getValue(Object.class);
				String profile = new Gson().toJson(object);
				if (profile == null) {
					MorningApplication.WriteLog("ERROR", "SplashActivity", "config", "SplashActivity InitProfileFirebase onDataChange is null : " + strLocale);
					MainApplication.SetNetworkMode(0);
					StartMainActivity();
					return;
				}

				MainApplication.SetProfile(profile);
				MorningApplication.WriteLog("INFO", "SplashActivity", "profile", "SetProfile onDataChange : " + profile);
				
				InitContentsFirebase(strLocale);
				MorningApplication.WriteLog("INFO", "SplashActivity", "profile", "onDataChange End");
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				MorningApplication.WriteLog("ERROR", "SplashActivity", "profile", "SetProfile onFailure :" + databaseError.toString());
				MainApplication.SetNetworkMode(0);
				StartMainActivity();
			}
		});
		MorningApplication.WriteLog("INFO", "SplashActivity", "profile", "InitProfileFirebase End");
	}

	/**
	 * Last step. It stores the contents JSON and runs DownloadLinks, which ends by calling
	 * StartMainActivity. Only after that does it copy profile data from an earlier Google sign-in,
	 * so SetUserProfile can run after the handoff has already been requested.
	 */
	private void InitContentsFirebase(String strLocale) {
		ContentsMethod.Get(new ValueEventListener() {
			@Override
			public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
				MorningApplication.WriteLog("INFO", "SplashActivity", "contents", "onDataChange Start");

				Object object = dataSnapshot.getValue(Object.class);
				String content = new Gson().toJson(object);

				MorningApplication.WriteLog("INFO", "SplashActivity", "contents", "InitContentsFirebase onDataChange : " + content);
				if (content == null) {
					MorningApplication.WriteLog("ERROR", "SplashActivity", "contents", "SplashActivity InitContentsFirebase onDataChange is null : " + strLocale);
					MainApplication.SetNetworkMode(0);
					StartMainActivity();
					return;
				}

				MorningApplication.WriteLog("INFO", "SplashActivity", "contents", "onDataChange : " + content);
				MainApplication.SetContents(content);
				
				DownloadLinks();
				// This may be null when no Firebase sign-in has completed; SetUserProfile then
				// only logs.
				FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
				
				GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(SplashActivity.this);
				if (account != null) {
					SetUserProfile(account, currentUser);
					// updateUI only writes a log line.
					updateUI(currentUser);
				}
				MorningApplication.WriteLog("INFO", "SplashActivity", "contents", "onDataChange End");
			}

			@Override
			public void onCancelled(@NonNull DatabaseError databaseError) {
				MorningApplication.WriteLog("ERROR", "SplashActivity", "contents", "SetContents onFailure :" + databaseError.toString());
				MainApplication.SetNetworkMode(0);
				StartMainActivity();
			}
		}, strLocale);
		MorningApplication.WriteLog("INFO", "SplashActivity", "contents", "InitContentsFirebase End");
	}

	/************************************************************************************
	 * DownloadLinks
	 ************************************************************************************/
	private void DownloadLinks() {
		// Hands every image URL in the config to LoadDefaultDrawable, then calls
		// StartMainActivity. Whether the handoff happens at once or after polling depends on
		// IsReadyCache there.
		MorningApplication.WriteLog("INFO", "SplashActivity", "config", "DownloadLinks Start");

		// image process
		if (MainApplication.GetConfig() == null) {
			MorningApplication.WriteLog("ERROR", "SplashActivity", "config", "SplashActivity DownloadLinks GetConfig() is null");
			MainApplication.SetNetworkMode(0);
			StartMainActivity();
			return;
		}

		// Twelve fixed images are keyed IMG000 to IMG011; "%03d" zero-pads, so i = 7 gives
		// "IMG007".
		for (int i = 0; i < 12; i++) {
			// Formatting with "%s" turns a null value into the text "null" instead of passing null
			// on; the loops below do the same.
			String url = String.format(Locale.US, "%s", MainApplication.GetImageIndex(i));
			MorningApplication.WriteLog("INFO", "SplashActivity", "config", "DownloadLinks url : " + url);
			MainApplication.LoadDefaultDrawable(url, String.format(Locale.US, "IMG%03d", i));
		}

		// Banner images are keyed by their own URL, and null entries are skipped. The count is
		// read again on each pass.
		for (int i = 0; i < MainApplication.GetConfig().GetBannerCount(); i++) {
			Banner banner = MainApplication.GetConfig().GetBannerAt(i);
			if (banner == null) {
				continue;
			}

			String url = String.format(Locale.US, "%s", banner.getImage());
			MainApplication.LoadDefaultDrawable(url, url);
		}

		for (int i = 0; i < MainApplication.GetConfig().GetInterstitialCount(); i++) {
			Interstitial interstitial = MainApplication.GetConfig().GetInterstitialAt(i);
			if (interstitial == null) {
				continue;
			}

			String url = String.format(Locale.US, "%s", interstitial.getImage());
			MainApplication.LoadDefaultDrawable(url, url);
		}

		// Native ads load two images per entry, the main image and the icon, both keyed by URL.
		for (int i = 0; i < MainApplication.GetConfig().GetNativeADCount(); i++) {
			Native ad = MainApplication.GetConfig().GetNativeADAt(i);
			if (ad == null) {
				continue;
			}

			String url = String.format(Locale.US, "%s", ad.getImage());
			MainApplication.LoadDefaultDrawable(url, url);

			url = String.format(Locale.US, "%s", ad.getIcon());
			MainApplication.LoadDefaultDrawable(url, url);
		}

		// End ads also load an image and an icon per entry.
		for (int i = 0; i < MainApplication.GetConfig().GetEndADCount(); i++) {
			EndAD ad = MainApplication.GetConfig().GetEndADAt(i);
			if (ad == null) {
				continue;
			}

			String url = String.format(Locale.US, "%s", ad.getImage());
			MainApplication.LoadDefaultDrawable(url, url);

			url = String.format(Locale.US, "%s", ad.getIcon());
			MainApplication.LoadDefaultDrawable(url, url);
		}

		for (int i = 0; i < MainApplication.GetConfig().GetLinkADCount(); i++) {
			LinkAD ad = MainApplication.GetConfig().GetLinkADAt(i);
			if (ad == null) {
				continue;
			}

			String url = String.format(Locale.US, "%s", ad.getImage());
			MainApplication.LoadDefaultDrawable(url, url);
		}

		// Skin drawables are keyed by their getKey value rather than by URL, so they can be looked
		// up by that key.
		for (int i = 0; i < MainApplication.GetConfig().GetDrawableCount(); i++) {
			SkinDrawable skinDrawable = MainApplication.GetConfig().GetDrawableAt(i);
			if (skinDrawable == null) {
				continue;
			}

			String url = String.format(Locale.US, "%s", skinDrawable.getImage());
			MainApplication.LoadDefaultDrawable(url, skinDrawable.getKey());
		}

		for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++) {
			ContentsItem item = MainApplication.GetConfig().GetContentsItem(i);
			if (item == null) {
				continue;
			}

			String url = String.format(Locale.US, "%s", item.getImage());
			MainApplication.LoadDefaultDrawable(url, url);
		}

		// This runs whether or not any of the loops above found entries.
		StartMainActivity();
		MorningApplication.WriteLog("INFO", "SplashActivity", "config", "DownloadLinks End");
	}

	/**
	 * Moves to MainActivity once the cache is ready or the app is offline; otherwise it polls
	 * every 1000 ms on the main looper. Once the splash is finishing (handed off or left) it does
	 * nothing, so a late probe or retry neither starts MainActivity again nor keeps polling.
	 */
	private void StartMainActivity() {
		// This line logs on every call, including ones that return early because the splash is
		// finishing.
		MorningApplication.WriteLog("INFO", "SplashActivity", "process", "StartMainActivity Start");
		if (isFinishing()) {
			return;
		}
		// The violet dot (index 3) is drawn on each call that has a config, including every poll.
		if (MainApplication.GetConfig() != null) {
			DrawProgress(3);
		}

		try {
			if (MainApplication.IsReadyCache() || MainApplication.IsOfflineMode()) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
				MorningApplication.WriteLog("INFO", "SplashActivity", "config", "SplashActivity End");
			} else {
				// retry every second until the cache is ready
				startHandler = new Handler(Looper.getMainLooper());
				// Each wait raises the alpha and redraws all four dots. The row brightens by 10
				// per second: 160 after the first wait, 170 after the second.
				startHandler.postDelayed(() -> {
					mAlpha += 10;
					// The four dots are redrawn, so the ones of the last wait are removed first.
					((RelativeLayout) findViewById(R.id.layout)).removeAllViews();
					// All four dots are redrawn no matter which steps actually finished.
					for (int i = 0; i < 4; i++) {
						DrawProgress(i);
					}
					// The recursive call checks the conditions again. Each pending post schedules
					// at most one further post.
					StartMainActivity();
				}, 1000);
			}
		} catch (Exception e) {
			// An exception is logged and swallowed, and no further retry is posted from this call.
			MorningApplication.WriteLog("ERROR", "SplashActivity", "process", "StartMainActivity Exception : " + e.toString());
			e.printStackTrace();
		}
		MorningApplication.WriteLog("INFO", "SplashActivity", "process", "StartMainActivity End");
	}

	/**
	 * Starts at mode 0 and raises it to 1 only if the active network reports connected or
	 * connecting. It then starts a background probe that can only lower the mode back to 0. A
	 * successful probe just logs, so mode 1 stays.
	 */
	private void InitNetworkMode() {
		// The default of 0 holds when the connectivity service is unavailable.
		MainApplication.SetNetworkMode(0);
		ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			boolean isConnected = (networkInfo != null && networkInfo.isConnectedOrConnecting());
			if (isConnected) {
				MainApplication.SetNetworkMode(1);
				// The probe runs on its own thread, so Init continues with mode 1 without waiting
				// for it.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							// The probe waits 10 seconds before connecting. After a non-200
							// response or any exception it sets network mode 0 and calls
							// StartMainActivity on the UI thread.
							Thread.sleep(10000);
							URL checkUrl = new URL("https://www.google.com/");
							HttpURLConnection connection = (HttpURLConnection) checkUrl.openConnection();
							connection.setRequestProperty("User-Agent", "test");
							connection.setRequestProperty("Connection", "close");
							// Only a connect timeout is set. In the worst case, the sleep plus
							// connect takes about 20 seconds before mode 0 is set.
							connection.setConnectTimeout(10000);
							connection.connect();
							int responseCode = connection.getResponseCode();
							if (responseCode == HttpURLConnection.HTTP_OK) {
								MorningApplication.WriteLog("INFO", "SplashActivity", "internet", "Success internet connection");
							} else {
								MainApplication.SetNetworkMode(0);
								// StartMainActivity touches views and creates a main-looper
								// handler, so it is posted to the UI thread.
								runOnUiThread(SplashActivity.this::StartMainActivity);
							}
						} catch (Exception e) {
							MorningApplication.WriteLog("ERROR", "SplashActivity", "internet", "Error checking internet connection : " + e.toString());
							MainApplication.SetNetworkMode(0);
							runOnUiThread(SplashActivity.this::StartMainActivity);
						}
					}
				};
				thread.start();
			} else {
				MainApplication.SetNetworkMode(0);
			}
		}
	}

	/**
	 * Post-increment returns the old count: the first call gives "ProgressText0" and the next
	 * "ProgressText1".
	 */
	private String GetDescription() {
		return String.format(Locale.US, "ProgressText%d", nStepCount++);
	}

	/**
	 * Each call makes a new transparent, non-clickable button. It paints a single circle into a
	 * 300x100 bitmap at x = 30, 105, 185 or 270 for index 0 to 3, with radius 25. All sizes are
	 * scaled by the display helpers. Every button gets the same margins, so the buttons stack at
	 * one spot and together show the row. An index outside 0 to 3 adds a blank button.
	 */
	private void DrawProgress(int index) {
		btnProgress = new ImageButton(getApplicationContext());
		btnProgress.setBackgroundColor(Color.TRANSPARENT);
		btnProgress.setContentDescription(GetDescription());
		btnProgress.setClickable(false);

		RelativeLayout layout = findViewById(R.id.layout);
		// Removing before adding keeps addView from being given a view that already has a parent.
		// The image stays empty until the second block.
		runOnUiThread(() -> {
			if (btnProgress != null) {
				layout.removeView(btnProgress);
			}
			
			layout.addView(btnProgress);
			btnProgress.setImageBitmap(null);
		});

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(100));
		params.leftMargin = MorningApplication.GetDisplayWidth(210);
		params.topMargin = MorningApplication.GetDisplayHeight(1000);
		btnProgress.setLayoutParams(params);

		// The bitmap matches the button's size, so circle coordinates are in the same design
		// units. Circle 0 spans x 5 to 55.
		Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(bitmap);

		if (index == 0) {
			paint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
			// Alpha is set after the colour because setColor also replaces the paint's alpha with
			// the colour's own.
			paint.setAlpha(mAlpha);
			canvas.drawCircle(MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
		}

		if (index == 1) {
			paint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
			paint.setAlpha(mAlpha);
			canvas.drawCircle(MorningApplication.GetDisplayWidth(105), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
		}

		if (index == 2) {
			paint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
			paint.setAlpha(mAlpha);
			canvas.drawCircle(MorningApplication.GetDisplayWidth(185), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
		}

		if (index == 3) {
			paint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorViolet));
			paint.setAlpha(mAlpha);
			canvas.drawCircle(MorningApplication.GetDisplayWidth(270), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
		}

		// This second block attaches the bitmap drawn above. Called on the UI thread, as every
		// caller does, both blocks run at once and in order, on this call's button.
		runOnUiThread(() -> {
			if (btnProgress != null) {
				layout.removeView(btnProgress);
			}
			
			layout.addView(btnProgress);
			btnProgress.setImageBitmap(bitmap);
		});
	}

	/**
	 * When logged in with a previous Google account, Play Games popups are anchored to the root
	 * content view, at the top centre.
	 */
	private void InitGPG() {
		if (MainApplication.IsLogin()) {
			GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
			if (signInAccount != null) {
				GamesClient gamesClient = Games.getGamesClient(this, signInAccount);
				View view = findViewById(android.R.id.content);
				gamesClient.setViewForPopups(view);
				gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			}
		}
	}

	/**
	 * Asks for games sign-in with the Drive app-folder scope, a server auth code for the web
	 * client id, and id, email and profile. The server auth code is what firebaseAuthWithPlayGames
	 * exchanges later.
	 */
	private void signInSilently() {
		if (MainApplication.IsLogin()) {
			MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signInSilently Start");

			GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
					.requestScopes(Drive.SCOPE_APPFOLDER)
					.requestServerAuthCode(MainApplication.GetString("default_web_client_id"))
					.requestId()
					.requestEmail()
					.requestProfile()
					.build();

			GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(this);
			// This branch only logs account details; the silent sign-in below runs either way.
			if (GoogleSignIn.hasPermissions(signInAccount, signInOptions.getScopeArray())) {
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin DisplayName : " + signInAccount.getDisplayName());
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin Email : " + signInAccount.getEmail());
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin FamilyName : " + signInAccount.getFamilyName());
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin GivenName : " + signInAccount.getGivenName());
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "GoogleSignIn.hasPermission");
			}

			GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
			// The listener is bound to this activity, so the Tasks API drops it when the activity
			// stops.
			signInClient.silentSignIn().addOnCompleteListener(this, this::onComplete);
			MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signInSilently End");
		}
	}

	/**
	 * Handles the silent sign-in result. On success with an account, it starts the Firebase
	 * sign-in and writes the email into the profile as the user id. A failed task only logs its
	 * message. Any exception thrown here shows the login-failed toast.
	 */
	private void onComplete(@NonNull Task<GoogleSignInAccount> task) {
		try {
			MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "onComplete Start");

			if (task != null) {
				// getResult throws on a failed task, so it is read only on success.
				if (task.isSuccessful()) {
					GoogleSignInAccount account = task.getResult();
					MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signInClient isSuccessful()");
					if (account != null) {
						firebaseAuthWithPlayGames(account);
						MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin DisplayName : " + account.getDisplayName());
						MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin Email : " + account.getEmail());
						MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin FamilyName : " + account.getFamilyName());
						MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin GivenName : " + account.getGivenName());

						if (account.getEmail() != null) {
							// The profile's user id is set only when the account carries an email.
							MainApplication.GetProfile().SetUserID(account.getEmail());
						}

						if (task.getException() != null) {
							MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "message : " + task.getException().getMessage());
						}
					}
				} else {
					MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signInClient not isSuccessful()");
					if (task.getException() != null) {
						MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "message : " + task.getException().getMessage());
					}
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, MainApplication.GetString("txtLoginFailed"), Toast.LENGTH_SHORT).show();
			MorningApplication.WriteLog("ERROR", "SplashActivity", "signin", "GoogleSignin::onComplete : " + e.toString());
		}
	}

	/**
	 * Exchanges the account's server auth code for a Play Games credential and signs in to
	 * Firebase with it. On success the account is stored; on failure updateUI(null) only logs.
	 */
	private void firebaseAuthWithPlayGames(GoogleSignInAccount account) {
		if (account == null) {
			return;
		}

		// Without a server auth code there is nothing to exchange, so the method returns before
		// touching the auth instance.
		if (account.getServerAuthCode() == null) {
			return;
		}

		// The auth instance is stored before signing in, so GetAuth below returns it.
		MainApplication.SetAuth(FirebaseAuth.getInstance());
		String serverAuthCode = account.getServerAuthCode();
		if (serverAuthCode != null) {
			AuthCredential credential = PlayGamesAuthProvider.getCredential(serverAuthCode);
			MainApplication.GetAuth().signInWithCredential(credential).addOnCompleteListener(this, task -> {
				if (task.isSuccessful()) {
					MainApplication.SetGoogleSignInAccount(account);
				} else {
					updateUI(null);
				}
			});
		}
	}

	private void updateUI(FirebaseUser user) {
		MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "updateUI Start");
	}

	/**
	 * Acts only when a Firebase user exists and has a display name. The name comes from the
	 * Firebase user, while the email and photo come from the Google account. It then posts the
	 * whole profile and marks the user logged in.
	 */
	private void SetUserProfile(GoogleSignInAccount account, FirebaseUser user) {
		MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin SetUserProfile Start");

		if (user != null) {
			String displayname = user.getDisplayName();
			String email = account.getEmail();
			Uri uri = account.getPhotoUrl();

			if (uri == null) {
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin SetUserProfile : photoUrl is null");
			}

			if (displayname != null) {
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin SetUserProfile : displayname = " + displayname);
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin SetUserProfile : email = " + email);

				if (email != null) {
					MainApplication.SetUserEmail(email);
				}
				
				MainApplication.SetDisplayName(displayname);

				if (uri != null && uri.getPath() != null) {
					String photoUrl = "https://" + account.getPhotoUrl().getAuthority() + account.getPhotoUrl().getPath() + "?sz=76";
					MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin SetUserProfile " + photoUrl);
					MainApplication.SetPhotoUrl(photoUrl);
				}

				// The profile is posted after the email, name and photo are set, so the post
				// includes them.
				ProfileMethod.Post(MainApplication.GetProfile().toMap());
				MainApplication.SetLogin(true);
				MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin SetUserProfile Redraw()");
			}
		}

		MorningApplication.WriteLog("INFO", "SplashActivity", "signin", "signin SetUserProfile End");
	}

	// Fire base 푸시 처리: 앱이 실행된 상태로 들어오는 푸시는 바로 공지 페이지로
	private boolean ForegroundPushProcess() {
		// Returns true only when the app is not offline and the cache is ready; no push payload is
		// read here.
		boolean bForegroundPush = false;
		if (MainApplication.IsOfflineMode() == true) {
			return bForegroundPush;
		}

		if (MainApplication.IsReadyCache() == true) {
			// The start page is set before MainActivity is started, so it is already in place when
			// that activity starts.
			MainApplication.SetStartPage("Notice");
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();

			bForegroundPush = true;
		}
		return bForegroundPush;
	}
}
