/*
 * Read-only pair of a "key" string and an "image" string, filled from serialized data.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

public class SkinDrawable {
	@SerializedName("key")
	private String m_strKey;

	@SerializedName("image")
	private String m_strImage;

	public String getKey() {
		return m_strKey;
	}
	public String getImage() { return m_strImage; }

}
