/*
 * Gson model of one contents entry (index, image, id, title, type, payment id, price and coin),
 * all kept as strings with plain accessors.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class ContentsItem {
	/**
	 * Kept as text; Config.GetContentsItem finds an item by comparing this with the decimal form
	 * of the requested number, so "3" matches 3 but "03" does not.
	 */
	@SerializedName("index")
	private String m_strIndex;
	
	@SerializedName("image")
	private String m_strImage;
	
	@SerializedName("id")
	private String m_strID;
	
	@SerializedName("title")
	private String m_strTitle;
	
	@SerializedName("type")
	private String m_strType;
	
	@SerializedName("paymentid")
	private String m_strPaymentid;
	
	/**
	 * Price and coin stay strings, and nothing here parses them as numbers.
	 */
	@SerializedName("price")
	private String m_strPrice;
	
	@SerializedName("coin")
	private String m_strCoin;


	
	public String getImage() {
		return m_strImage;
	}

	public void setImage(String m_strImage) {
		this.m_strImage = m_strImage;
	}

	public String getIndex() {
		return m_strIndex;
	}

	public void setIndex(String m_strIndex) {
		this.m_strIndex = m_strIndex;
	}

	public String getID() {
		return m_strID;
	}

	public void setID(String m_strID) {
		this.m_strID = m_strID;
	}
	
	public String getTitle() {
		return m_strTitle;
	}

	public void setTitle(String m_strTitle) {
		this.m_strTitle = m_strTitle;
	}

	
	public String getType() {
		return m_strType;
	}

	public void setType(String m_strType) {
		this.m_strType = m_strType;
	}

	public String getPaymentid() {
		return m_strPaymentid;
	}

	public void setPaymentid(String m_strPaymentid) {
		this.m_strPaymentid = m_strPaymentid;
	}

	public String getPrice() {
		return m_strPrice;
	}

	public void setPrice(String m_strPrice) {
		this.m_strPrice = m_strPrice;
	}

	public String getCoin() {
		return m_strCoin;
	}

	public void setCoin(String m_strCoin) {
		this.m_strCoin = m_strCoin;
	}


}
