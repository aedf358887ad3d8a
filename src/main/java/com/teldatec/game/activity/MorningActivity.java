/*
 * Runs integrity checks when the activity is created and calls ApplicationExit when one of them
 * reports a problem. When IsNoStoreMode is true, onCreate first sends a one-time SafetyNet
 * attestation. It then calls SecurityCheck, which loads the native detector libraries, runs the
 * tamper, root, signature, installer and debuggable checks, and refreshes the stored token. The
 * isolated-service check needs the binding made in onStart, so it finishes in the connection
 * callback rather than inside SecurityCheck. The static flags make the checks run once per
 * process, and the static mContext lets the static methods reach the most recently created
 * activity.
 */
package com.teldatec.game.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.system.Os;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;

import com.darvin.security.detectmagiskhide.IIsolatedService;
import com.darvin.security.detectmagiskhide.IsolatedService;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.cachewebview.WebviewActivity;
import com.scottyab.rootbeer.RootBeer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Random;

public class MorningActivity extends AppCompatActivity {
	/**
	 * Set in every onCreate to the newest instance. The static checks, getKeyHash and openURL read
	 * it, so they expect an activity to have been created first.
	 */
	private static MorningActivity mContext;

	/**
	 * Set by the first SecurityCheck call. Later calls, including those from new activity
	 * instances, skip the checks and only refresh the token.
	 */
	private static boolean bIsSecurityCheck;

	/**
	 * Keeps the isolated-service step from running again when onStop and onStart rebind the
	 * service and onServiceConnected fires anew.
	 */
	private static boolean bIsMagiskCheck;

	/**
	 * Reads the stored token, passes it to requestToken and overwrites the stored value with the
	 * result. The log prints *** in place of the old token, showing only whether one existed.
	 */
	public void RequestSecurityToken() {
		String token = MorningApplication.ReadEncryptedSharedPreferenceString("sensitivity", "token");
		String newToken = MorningApplication.requestToken(token);
		MorningApplication.WriteEncryptedSharedPreferenceString("sensitivity", "token", newToken);
		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "RequestSecurityToken TOKEN : [" + (token != null ? "***" : "null") + "]");
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before SecurityCheck, because the static check methods it calls read mContext.
        mContext = this;

		if (MorningApplication.IsNoStoreMode()) {
			if (!MorningApplication.IsSafetyNetCheck()) {
				// The attestation is marked done before the request is sent, so a failed request
				// is not sent again from here.
				MorningApplication.DoneSafetyNet();
				SafetyNetRequest();
			}
			SecurityCheck();
		}
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (MorningApplication.IsNoStoreMode()) {
			MorningApplication.WriteLog("INFO", "MorningActivity", "AppUpdate", "onActivityResult");

			// request code of the in-app update flow
			if (requestCode == 3000) {
				// Any result other than RESULT_OK, including a cancel, starts the update flow
				// again through AppUpdateStart.
				if (resultCode != RESULT_OK) {
					MorningApplication.WriteLog("ERROR", "MorningActivity", "AppUpdate", "Update flow failed! Result code: " + resultCode);

					MorningApplication.WriteLog("INFO", "MorningActivity", "AppUpdate", "onActivityResult AppUpdateStart");
					MorningApplication.AppUpdateStart(this);
				} else {
					MorningApplication.WriteLog("INFO", "MorningActivity", "AppUpdate", "onActivityResult AppUpdateEnd");
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (MorningApplication.IsNoStoreMode()) {
			MorningApplication.AppUpdateResume(this);
		}
	}

	public void SecurityCheck() {
		if (bIsSecurityCheck) {
			RequestSecurityToken();
			return;
		}
		// Set before the checks run. onServiceConnected reads it to decide whether to run the
		// isolated-service step it deferred.
		bIsSecurityCheck = true;

		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "DetectFridaInit");
		DetectFridaInit();
		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "DetectMagiskHideInit");
		DetectMagiskHideInit();
		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "DetectDebuggerInit");
		DetectDebuggerInit();
		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "DetectTamperInit");
        DetectTamperInit();

        // In store builds these results are only logged. checkRooting, checkAppSignature and
        // checkDebuggable return false there, so only verifyGoogleInstaller can still cause the
        // exit below. The condition below calls each check a second time.
        if (MainApplication.IsStoreBuild()) {
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "checkRooting : "+checkRooting());
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "checkAppSignature : "+checkAppSignature());
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "verifyGoogleInstaller : "+verifyGoogleInstaller());
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "checkDebuggable : "+checkDebuggable());
		}

        // Short-circuit OR: the first check that returns true stops evaluation and leads to
        // ApplicationExit. For example, in a store build whose installer name does not start with
        // com.android.vending, the first two checks return false, verifyGoogleInstaller returns
        // true, and the app exits.
        if (checkRooting() || checkAppSignature() || verifyGoogleInstaller() || checkDebuggable()) {
			ApplicationExit();
		}

		RequestSecurityToken();
	}

	static {
		// Loaded during class initialization, before any instance exists, because isApkTampered is
		// declared native and needs this library.
		System.loadLibrary("detecttamper");
	}

	/**
	 * Takes the installed APK path and returns true when the native code judges the file altered.
	 */
	public native boolean isApkTampered(String packageCodePath);

	public void DetectFridaInit() {
		// Only the primary ABI is tested, and the library is loaded only for the four listed ABIs.
		// Loading it is all this method does; any detection happens inside the library.
		String libs = getAbi();

		if(libs.equals("arm64-v8a") || libs.equals("armeabi-v7a") || libs.equals("x86") || libs.equals("x86_64"))
			System.loadLibrary("detectfrida");
	}

    public String getAbi() {
        // The first entry is the device's most preferred ABI, for example arm64-v8a on a 64-bit
        // ARM device.
        return Build.SUPPORTED_ABIS[0];
    }

	private final ServiceConnection mIsolatedServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the raw binder in the AIDL proxy. Calls through it go into the isolated
			// process and can throw RemoteException.
			serviceBinder = IIsolatedService.Stub.asInterface(service);
			bServiceBound = true;
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "Service bound");
			// SecurityCheck runs in onCreate, before this connection: its Magisk step runs here,
			// once per process, as its other checks do.
			if (bIsSecurityCheck && !bIsMagiskCheck) {
				bIsMagiskCheck = true;
				DetectMagiskHideInit();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bServiceBound = false;
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "Service Unbound");
		}
	};

	/**
	 * Usable only while bServiceBound is true.
	 */
	private IIsolatedService serviceBinder;
	private boolean bServiceBound;

	public void DetectMagiskHideInit() {
    	// bServiceBound is set only when onServiceConnected arrives for the binding made in
    	// onStart, which runs after onCreate. Until then this method only logs that the service is
    	// not bound; onServiceConnected runs it again once bound.
    	if (bServiceBound) {
			try {
				MorningApplication.WriteLog("INFO", "MorningActivity", "security", "UID:" + Os.getuid());

				// A synchronous binder call. A RemoteException is only printed, and the app keeps
				// running.
				final boolean magiskPresent = serviceBinder.isMagiskPresent();
				if (magiskPresent) {
					MorningApplication.WriteLog("INFO", "MorningActivity", "security", "Magisk Found");
					ApplicationExit();
				} else {
					MorningApplication.WriteLog("INFO", "MorningActivity", "security", "Magisk Not Found");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "Isolated Service not bound");
		}
	}

    @Override
	protected void onStart() {
		super.onStart();

		final Intent intent = new Intent(this, IsolatedService.class);
		// The binding uses the application context, so it is not tied to this activity instance;
		// onStop releases it.
		getApplicationContext().bindService(intent, mIsolatedServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Unbinds on every stop. The next onStart binds again, but bIsMagiskCheck keeps the check
		// from repeating.
		getApplicationContext().unbindService(mIsolatedServiceConnection);
	}

    public void DetectDebuggerInit() {
		if (MainApplication.IsStoreBuild()) {
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "DetectDebugger Skipped!!");
			return;
		}
		// The debugger detector is loaded only on API 23 or newer, so older devices get none here.
		if(Build.VERSION.SDK_INT >= 23)	{
			System.loadLibrary("detectdebugger");
		}
    }

    public void DetectTamperInit() {
		if (MainApplication.IsStoreBuild()) {
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "DetectTamperInit Skipped!!");
			return;
        }

		PackageManager pm = getPackageManager();
		ApplicationInfo ai;
		try {
			// Looks up this app's own entry to get publicSourceDir, the path of the installed APK
			// that the native check reads.
			ai = pm.getApplicationInfo(getApplicationContext().getApplicationInfo().packageName, 0);
			String zf = ai.publicSourceDir;
			if (isApkTampered(zf)) {
				ApplicationExit();
				MorningApplication.WriteLog("INFO", "MorningActivity", "security", "APK is Tampered!");
			} else {
				MorningApplication.WriteLog("INFO", "MorningActivity", "security", "APK is not Tampered!");
			}

		} catch (PackageManager.NameNotFoundException e) {
			// The lookup failure is logged and the app continues without the tamper check.
			e.printStackTrace();
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "DetectTamperInit Exception :"+ e.toString());

		}
	}

	public void ApplicationExit() {
		// finishAffinity closes the activities in this task before ProcessExit is called.
		finishAffinity();
		finish();
		MorningApplication.ProcessExit();
	}

	public static boolean checkRooting() {
		if (MainApplication.IsStoreBuild()) {
			return false;
		}

		RootBeer rootBeer = new RootBeer(mContext);

		// RootBeer.isRooted runs the library's device checks using this context.
		return rootBeer.isRooted();
	}

	public static boolean checkAppSignature() {
		if (MainApplication.IsStoreBuild()) {
			return false;
		}
		// Stays false below API level N, so the signature is not compared on those versions.
		boolean psResult = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// getKeyHash returns null on failure. Null never equals the expected string, so a
			// failed lookup counts as a mismatch and leads to exit.
			String signature = getKeyHash();

			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "MessageDigest. signature="+signature);
			final String appSignature = "Z9E3Khxf7Ju7tJVL9xG3kIqTrSI=";

			if (!appSignature.equals(signature))
				psResult = true;
		}

		return psResult;
	}


	public static String getKeyHash() {
		try {
			// GET_SIGNATURES returns the signing certificates. The loop returns on the first
			// successful digest, so only the first certificate is hashed.
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			if (packageInfo == null) return null;

			for (Signature signature : packageInfo.signatures) {
				try {
					MessageDigest md;
					// SHA names SHA-1, which gives a 20-byte digest. With NO_WRAP that encodes to
					// 28 Base64 characters, matching the length of the value checkAppSignature
					// compares against.
					md = MessageDigest.getInstance("SHA");
					md.update(signature.toByteArray());
					return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
				} catch (NoSuchAlgorithmException e) {
					MorningApplication.WriteLog("INFO", "MorningActivity", "security", "Unable to get MessageDigest. signature=" + signature);
				}
			}
		} catch (Exception e) {
			// Any failure, including a null mContext, is logged and gives a null result.
			MorningApplication.WriteLog("ERROR", "MorningActivity", "security", "getKeyHash Exception : "+ e.toString());
		}
		return null;
	}
	public static boolean verifyGoogleInstaller() {
		// Only test mode skips this check. Unlike the root, signature and debuggable checks, it
		// still runs in store builds.
		if (MorningApplication.IsTestMode()) {
			return false;
        }

        boolean psResult = true;

        String intallerPackageName = mContext.getPackageManager().getInstallerPackageName(mContext.getPackageName());
		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "verifyGoogleInstaller package: "+ mContext.getPackageName());
		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "verifyGoogleInstaller installer: "+ intallerPackageName);

        // Returns true, meaning failure, when no installer is recorded for the package or when the
        // installer name does not start with com.android.vending.
        if (intallerPackageName == null || !intallerPackageName.startsWith("com.android.vending"))
			psResult = true;
		else
			psResult = false;

		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "verifyGoogleInstaller serial: "+ MorningApplication.GetSerial());

        return psResult;
    }

	public static boolean checkDebuggable() {
		if (MorningApplication.IsTestMode()) {
			return false;
        }
        if (MainApplication.IsStoreBuild()) {
			return false;
		}
		// True when the app's flags mark it debuggable.
		return (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	}

	private void SafetyNetRequest() {
		MorningApplication.WriteLog("INFO", "MorningActivity", "security", "Sending SafetyNet API request.");
		// The nonce is 24 random bytes followed by the label and current time in the default
		// charset, so each request carries a different value.
		final byte[] nonce = getRequestNonce("SAFETY_NET : " + System.currentTimeMillis());

		SafetyNetClient client = SafetyNet.getClient(mContext);
		// getRequestNonce returns null only if writing to the stream fails. This throws rather
		// than sending a null nonce.
		Objects.requireNonNull(nonce);
		// The API key comes from a string resource through MainApplication.GetString. The
		// listeners are tied to this activity, so the Tasks API removes them when it stops.
		Task<SafetyNetApi.AttestationResponse> task = client.attest(nonce, MainApplication.GetString("google_api_key"));
		task
				.addOnSuccessListener(this, mSuccessListener)
				.addOnFailureListener(this, mFailureListener);
	}

	private byte[] getRequestNonce(String data) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] nonce = new byte[24];
		mRandom.nextBytes(nonce);
		try {
			bytes.write(nonce);
			bytes.write(data.getBytes());
		} catch (IOException e) {
			return null;
		}
		return bytes.toByteArray();
	}

	/**
	 * SecureRandom keeps the nonce bytes unpredictable.
	 */
	private final Random mRandom = new SecureRandom();

	/**
	 * Holds the JWS attestation string after a success and null after a failure. In this class it
	 * is only logged.
	 */
	private String mResult;
	private final OnSuccessListener<SafetyNetApi.AttestationResponse> mSuccessListener = new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
		@Override
		public void onSuccess(SafetyNetApi.AttestationResponse response) {
			mResult = response.getJwsResult();
			MorningApplication.WriteLog("INFO", "MorningActivity", "security", "Success! SafetyNet result:\n" + mResult + "\n");

			// After a successful attestation, the harmful-apps list is requested. Its result is
			// only logged and never calls ApplicationExit.
			SafetyNet.getClient(mContext).listHarmfulApps()
					.addOnCompleteListener(harmfulAppsTask -> {
						MorningApplication.WriteLog("INFO", "MorningActivity", "security",  "Received listHarmfulApps() result");

						if (harmfulAppsTask.isSuccessful()) {
							SafetyNetApi.HarmfulAppsResponse result = harmfulAppsTask.getResult();
							result.getLastScanTimeMs();
                            List<HarmfulAppsData> appList = result.getHarmfulAppsList();

                            if (appList.isEmpty()) {
                            	MorningApplication.WriteLog("INFO", "MorningActivity", "security", "There are no known potentially harmful apps installed.");
                            } else {
                            	MorningApplication.WriteLog("ERROR", "MorningActivity", "security", "Potentially harmful apps are installed!");
                            	for (HarmfulAppsData app : appList) {
									MorningApplication.WriteLog("ERROR", "MorningActivity", "security","Information about a harmful app:");
									MorningApplication.WriteLog("ERROR", "MorningActivity", "security", "  APK: " + app.apkPackageName);
									// apkSha256 is a byte array, so Arrays.toString prints it as
									// signed decimal values, not hex.
									MorningApplication.WriteLog("ERROR", "MorningActivity", "security", "  SHA-256: " + Arrays.toString(app.apkSha256));
									MorningApplication.WriteLog("ERROR", "MorningActivity", "security", "  Category: " + app.apkCategory);
								}
							}
						} else {
							MorningApplication.WriteLog("ERROR", "MorningActivity", "security", "An error occurred. Call isVerifyAppsEnabled() to ensure that the user has consented.");

							// When listing fails, the user is asked to enable app verification.
							// The outcome is only logged.
							SafetyNet.getClient(mContext).enableVerifyApps()
							.addOnCompleteListener(task -> {
								if (task.isSuccessful()) {
									boolean userConsented = task.getResult().isVerifyAppsEnabled();

									if (userConsented) {
										MorningApplication.WriteLog("INFO", "MorningActivity", "security", "The user gave consent to enable the Verify Apps feature.");
									} else {
										MorningApplication.WriteLog("ERROR", "MorningActivity", "security", "The user didn't give consent to enable the Verify Apps feature.");
									}
								} else {
									MorningApplication.WriteLog("ERROR", "MorningActivity", "security", "A general error occurred.");
								}
							});
						}
					});
		}
	};

	private final OnFailureListener mFailureListener = new OnFailureListener() {
		@Override
		public void onFailure(final Exception e) {
			// Clears any earlier result. Both branches only log, so a failed attestation does not
			// stop the app.
			mResult = null;
			if (e instanceof ApiException) {
				MorningApplication.WriteLog("INFO", "MorningActivity", "security", "SafetyNet result:" + "Error: " + CommonStatusCodes.getStatusCodeString(((ApiException) e).getStatusCode()));
			} else {
				MorningApplication.WriteLog("INFO", "MorningActivity", "security", "SafetyNet result:" + "ERROR! " + e.getMessage());
			}
		}
	};

	/**
	 * Static, so callers need no activity reference. It launches WebviewActivity from the latest
	 * MorningActivity, passing the address in the url extra.
	 */
	public static void openURL(String url) {
		Intent intent = new Intent(mContext, WebviewActivity.class);
		intent.putExtra("url", url);
		mContext.startActivity(intent);
		MorningApplication.WriteLog("INFO", "MorningActivity", "webview", "openURL");
	}

}
