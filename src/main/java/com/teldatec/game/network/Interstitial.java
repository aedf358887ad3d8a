/*
 * Holds one interstitial entry that Gson fills from JSON. Each @SerializedName key (image, title,
 * url, type, moneytype, unitprice) maps onto a private string field, and a key missing from the
 * JSON leaves its field null. Image, title, URL and type can be replaced after parsing, while
 * money type and unit price can only be read.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class Interstitial
{
    @SerializedName("image")
    private String m_strImage;

    @SerializedName("title")
    private String m_strTitle;

    @SerializedName("url")
    private String m_strURL;

    @SerializedName("type")
    private String m_strType;

    @SerializedName("moneytype")
    private String m_strMoneyType;

    /**
     * The unit price stays text here, so a caller that needs a number must parse it.
     */
    @SerializedName("unitprice")
    private String m_strUnitPrice;

    public String getImage() {
        return m_strImage;
    }

    public void setImage(String image)
    {
        m_strImage = image;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTitle(String title) {
        m_strTitle = title;
    }

    public String getURL() {
        return m_strURL;
    }

    public void setURL(String url) {
        m_strURL = url;
    }

    public String getType() {
        return m_strType;
    }

    public void setType(String type) {
        m_strType = type;
    }

    public String getMoneyType() {
        return m_strMoneyType;
    }

    public String getUnitPrice()
    {
        return m_strUnitPrice;
    }
}
