/*
 * Package-private pair of an "id" and its "string" text, both read from serialized data.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;

class TransString {
	@SerializedName("id")
	private String m_strID;
	@SerializedName("string")
	private String m_strString;

	String getID() { return m_strID; }
	public String getString() { return m_strString; }
}
