/*
 * Plain holder for a sale item's index, title, price, money type, unit price and image, all kept
 * as strings, so any numeric use needs parsing by the caller. Unlike the neighbouring classes, its
 * fields carry no serialized names.
 */
package com.teldatec.game.network;

public class SellItemsItem {
	private String m_strIndex;
	private String m_strTitle;
	private String m_strPrice;
	private String m_strMoneyType;
	private String m_strUnitPrice;
	private String m_strImage;

	public String getImage() {
		return m_strImage;
	}
	public void setImage(String strImage) {
		this.m_strImage = strImage;
	}
	public String getIndex() {
		return m_strIndex;
	}
	public void setIndex(String strIndex) { this.m_strIndex = strIndex;}
	public String getTitle() {
		return m_strTitle;
	}
	public void setTitle(String strTitle) { this.m_strTitle = strTitle; }
	public String getPrice() { return m_strPrice; }
	public void setPrice(String price) { this.m_strPrice = price; }
	public String getMoneyType() { return m_strMoneyType; }
	public void setMoneyType(String moneytype) { this.m_strMoneyType = moneytype; }
	public String getUnitPrice() { return m_strUnitPrice; }
	public void setUnitPrice(String unitprice) {this.m_strUnitPrice = unitprice; }
	public void setCoin(String coin) { }
}
