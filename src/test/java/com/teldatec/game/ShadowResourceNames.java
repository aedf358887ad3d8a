package com.teldatec.game;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's part: Android's resource lookup takes a name written "@type/entry" (the app looks up
 * its drawables so); Robolectric's copy of that lookup does not skip the "@", so it is skipped here.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class ShadowResourceNames extends ShadowArscAssetManager14 {
    /**
     * Replaces the lookup only from SDK 34 on, as minSdk sets.
     */
    @Implementation
    protected static int nativeGetResourceIdentifier(long ptr, String name, String defType, String defPackage) {
        // "@drawable/x" becomes "drawable/x"; a name without "@" is passed on unchanged.
        return ShadowArscAssetManager10.nativeGetResourceIdentifier(ptr, name.startsWith("@") ? name.substring(1) : name, defType, defPackage);
    }
}
