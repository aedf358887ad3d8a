/*
 * Holds one notice that Gson reads from the keys index, date and notice. All three stay strings,
 * so index and date are not parsed or checked here.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class NoticeItem
{
    @SerializedName("index")
    private String m_strIndex;

    @SerializedName("date")
    private String m_strDate;

    @SerializedName("notice")
    private String m_strNotice;

    public String getIndex() {
        return m_strIndex;
    }

    public String getDate() {
        return m_strDate;
    }

    public String getNotice() {
        return m_strNotice;
    }
}
