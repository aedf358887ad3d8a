/*
 * Pairs a string key with a BitmapDrawable; the getters and setters do no checking, so either
 * value may be null.
 */
package com.teldatec.game.database;

import android.graphics.drawable.BitmapDrawable;

public class LocalDrawableCache {
    private String m_strKey;
    private BitmapDrawable m_bmBitmapDrawable;

    public String getKey() {
        return m_strKey;
    }
    public void setKey(String key) { m_strKey = key;}
    public BitmapDrawable getBitmapDrawable() { return m_bmBitmapDrawable; }
    public void setBitmapDrawable(BitmapDrawable bitmapDrawable) { m_bmBitmapDrawable = bitmapDrawable; }
}
