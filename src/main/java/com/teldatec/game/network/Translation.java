/*
 * One entry of Proxy's list: a locale, its translate value, and a display flag that
 * GetDevicePreference compares with "yes".
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class Translation {
	@SerializedName("locale")
	private String m_strLocale;

	@SerializedName("translate")
	private String m_strTranslate;

	@SerializedName("display")
	private String m_strDisplay;

	public String getLocale() {
		return m_strLocale;
	}
	public String getTranslate() {
		return m_strTranslate;
	}
	public String getDisplay() {
	    return m_strDisplay;
	}
}
