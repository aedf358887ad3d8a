// Stand-in for Google Mobile Ads (AdMob, not served by the registry): playback control of a native ad's video. No
// native ad ever loads, so no video plays and the callbacks are not kept.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoController() {
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    /** Video events; callers override the ones they want. */
    public abstract static class VideoLifecycleCallbacks {
    }
}
