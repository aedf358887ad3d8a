// Stand-in for Google Mobile Ads (AdMob, not served by the registry): the view a native ad's image or video goes in.
// A plain FrameLayout; usable in layouts as com.google.android.gms.ads.nativead.MediaView.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
