// Stand-in for Google Mobile Ads (AdMob, not served by the registry): playback control of a native ad's video.
package com.google.android.gms.ads;

public final class VideoController {
    private VideoLifecycleCallbacks callbacks;

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /** Video events; callers override the ones they want. */
    public abstract static class VideoLifecycleCallbacks {
    }
}
