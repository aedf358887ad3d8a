/*
 * Gson model of one image entry: a numeric date string and its URL, where Config compares only the
 * date's last two digits.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class ImageIndex {
	@SerializedName("date")
	private String m_strDate;
	
	@SerializedName("url")
	private String m_strURL;

	public String getDate() {
		return m_strDate;
	}

	public String getURL() {
		return m_strURL;
	}

}
