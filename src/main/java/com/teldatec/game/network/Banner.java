/*
 * Gson model of one banner entry that maps the JSON keys title, image, url and type to string
 * fields with plain getters and setters; Config hands these out through GetBannerAt.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class Banner {
	@SerializedName("title")
	private String m_strTitle;

	@SerializedName("image")
	private String m_strImage;
	
	@SerializedName("url")
	private String m_strURL;
	
	@SerializedName("type")
	private String m_strType;
	
	public String getImage() {
		return m_strImage;
	}

	public void setImage(String m_strImage) {
		this.m_strImage = m_strImage;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public void setTitle(String m_strTitle) {
		this.m_strTitle = m_strTitle;
	}

	public String getURL() {
		return m_strURL;
	}

	public void setURL(String m_strURL) {
		this.m_strURL = m_strURL;
	}

	public String getType() {
		return m_strType;
	}

	public void setType(String m_strType) {
		this.m_strType = m_strType;
	}
	
	
}
