/*
 * Gson fills its only field from the JSON key image, and the field stays null when that key is
 * absent.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class LinkAD
{
    @SerializedName("image")
    private String m_strImage;

    public String getImage()
    {
        return m_strImage;
    }
}
