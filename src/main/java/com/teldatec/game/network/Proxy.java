/*
 * Wraps the "data" list of Translation entries and answers lookups on it. It maps a locale to its
 * translation or its display flag, and a translation back to a locale whose display flag is "yes".
 * Each lookup returns the first match and falls back to a fixed string ("en_US", "null" or "no")
 * when the list is missing or nothing matches.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Proxy {
	@SerializedName("data")
	private List<Translation> m_lstProxy;

	public String GetTranslation(String strDisplay) {
	    if(m_lstProxy == null) { return "en_US"; }
		for(Translation item : m_lstProxy) {
		    if(item.getLocale().equals(strDisplay)) {
				return item.getTranslate();
            }
        }

		return "en_US";
	}

	public String GetDisplay(String strDisplay) {
		if(m_lstProxy == null) { return "null"; }
		for(Translation item : m_lstProxy) {
			if(item.getLocale().equals(strDisplay)) {
				return item.getDisplay();
			}
		}

		return "no";
	}

	public List<Translation> GetProxyList() {
	    return m_lstProxy;
    }

	public String GetDevicePreference(String strTranslation) {
		if(m_lstProxy == null) { return "en_US"; }
		for(Translation item : m_lstProxy) {
			if(item.getTranslate().equals(strTranslation)) {
				if(item.getDisplay().equals("yes")) {
					return item.getLocale();
				}
			}
		}

		return "en_US";
	}
}
