/*
 * Read-only record of a dated message, filled from the serialized "date", "time", "title", "url"
 * and "message" keys. It offers no setters, so its values arrive through deserialization.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class TodayItem {
	@SerializedName("date")
	private String m_strDate;

	@SerializedName("time")
	private String m_strTime;

	@SerializedName("title")
	private String m_strTitle;

	@SerializedName("url")
	private String m_strURL;

	@SerializedName("message")
	private String m_strMessage;

	public String getDate() { return m_strDate; }
	public String getTime() { return m_strTime; }
	public String getTitle() {
	    return m_strTitle;
	}
	public String getMessage() {
	    return m_strMessage;
	}
	public String getURL() { return m_strURL; }
}
