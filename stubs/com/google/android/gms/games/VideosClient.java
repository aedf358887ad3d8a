// Stand-in for Google Play Games Services (not served by the registry): the video capture
// overlay, a Google screen that nothing on this machine shows.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class VideosClient extends AccountClient {
    public static final String ACTION_CAPTURE_OVERLAY = "com.google.android.gms.games.SHOW_CAPTURE_OVERLAY";

    VideosClient(Context context, GoogleSignInAccount account) {
        super(context, account);
    }

    public Task<Intent> getCaptureOverlayIntent() {
        return screen(new Intent(ACTION_CAPTURE_OVERLAY));
    }
}
