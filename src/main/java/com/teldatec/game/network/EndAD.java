/*
 * Gson model of one endad entry, holding title, description, icon, image, url and type strings.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class EndAD {
	@SerializedName("title")
	private String m_strTitle;

	@SerializedName("description")
	private String m_strDescription;
	
	@SerializedName("icon")
	private String m_strIcon;
	
	@SerializedName("image")
	private String m_strImage;
	
	@SerializedName("url")
	private String m_strURL;
	
	@SerializedName("type")
	private String m_strType;
	
	
	/**
	 * Icon and description have getters but no setters, so within this class they are set only
	 * through deserialization.
	 */
	public String getIcon() {
		return m_strIcon;
	}
	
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

	public String getDescription() {
		return m_strDescription;
	}

	public String getType() {
		return m_strType;
	}

	public void setType(String m_strType) {
		this.m_strType = m_strType;
	}
	
}
