/*
 * Gson model holding only the imageindex list, which GetImageIndex returns as it is.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Contents {
	@SerializedName("imageindex")
	private List<ImageIndex> m_lstIndex;
	
	public List<ImageIndex> GetImageIndex()
	{
		return m_lstIndex;
	}

}
