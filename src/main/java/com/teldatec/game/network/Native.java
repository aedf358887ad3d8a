/*
 * Gson fills one native entry from the JSON keys icon, image, title, description and type. Each
 * value is kept as a string and stays null when its key is absent. Image, title and type can be
 * replaced after parsing, while icon and description can only be read.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class Native
{
    @SerializedName("icon")
    private String m_strIcon;

    @SerializedName("image")
    private String m_strImage;

    @SerializedName("title")
    private String m_strTitle;

    @SerializedName("description")
    private String m_strDescription;

    @SerializedName("type")
    private String m_strType;

    public String getIcon() {
        return m_strIcon;
    }

    public String getImage() {
        return m_strImage;
    }

    public void setImage(String image) {
        m_strImage = image;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public void setTitle(String title) {
        m_strTitle = title;
    }

    public String getDescription() {
        return m_strDescription;
    }

    public String getType() {
        return m_strType;
    }

    public void setType(String type) {
        m_strType = type;
    }

    public void setURL(String strURL)
    {

    }
}
