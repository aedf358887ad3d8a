/*
 * Holds a player's profile as strings that Gson or Firebase map by the serialized keys, and keeps
 * it in step with a remote copy. The getters fill null fields with defaults and store them, so
 * read through them before the arithmetic methods, which parse the raw fields. ProfileSync copies
 * a remote profile in and reports a change of contents id. AddPoint, ChangeMoney and AddMoney
 * update the totals and push toMap() through ProfileMethod.Post. AddContents keeps the contents
 * list numbered from 0 upward, which the index lookup in IsHaveContents relies on.
 */
package com.teldatec.game.network;

import com.google.firebase.database.Exclude;
import com.google.gson.annotations.SerializedName;
import com.teldatec.game.MainApplication;
import com.teldatec.game.database.ProfileMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Profile {
	/**
	 * Set only by ProfileSync and read by IsAlreadyInit, so it stays false until the first sync.
	 */
	private boolean mInitialized = false;

	@SerializedName("image")
	private String m_strImage;

	@SerializedName("displayname")
	private String m_strDisplayName;

	@SerializedName("userid")
	private String m_strUserID;

	@SerializedName("contentsid")
	private String m_strContentsID;

	@SerializedName("useremail")
	private String m_strUserEmail;

	@SerializedName("money")
	private String m_strMoney;

	@SerializedName("point")
	private String m_strPoint;

	@SerializedName("level")
	private String m_strLevel;

	@SerializedName("complete")
	private String m_strComplete;

	@SerializedName("xptotal")
	private String m_strXPTotal;

	@SerializedName("removeads")
	private String m_strRemoveADS;

	@SerializedName("removeadspayment")
	private String m_strRemoveADSPayment;

	@SerializedName("setdate")
	private String m_strSetDate;

	@SerializedName("contentsitem")
	private List<ContentsItem> m_lstContents;

	@Exclude
	public Map<String, Object> toMap() {
		HashMap<String, Object> result = new HashMap<>();
		result.put("image", m_strImage);
		result.put("displayname", m_strDisplayName);
		result.put("userid", m_strUserID);
		result.put("contentsid", m_strContentsID);
		result.put("useremail", m_strUserEmail);
		result.put("money", m_strMoney);
		result.put("point", m_strPoint);
		result.put("level", m_strLevel);
		result.put("complete", m_strComplete);
		result.put("xptotal", m_strXPTotal);
		result.put("removeads", m_strRemoveADS);
		result.put("removeadspayment", m_strRemoveADSPayment);
		result.put("setdate", m_strSetDate);
		result.put("contentsitem", m_lstContents);

		return result;
	}

	// Returns true when the synced profile selects a different contents id than the local one.
	public boolean ProfileSync(Profile profile) {
	    // Every field except the contents id comes through the other profile's getters, so its
	    // nulls arrive here as defaults; the image and the contents list are copied as they are.
	    m_strUserID = profile.GetUserID();
		m_strDisplayName = profile.GetDisplayName();
		m_strImage = profile.GetImage();
		m_strUserEmail = profile.GetUserEmail();
		m_strMoney = profile.GetMoney();
		m_strPoint = profile.GetPoint();
		m_strLevel = profile.GetLevel();
		m_strComplete = profile.GetComplete();
		m_strXPTotal = profile.GetXPTotal();
		m_strRemoveADS = profile.GetRemoveADS();
		m_strRemoveADSPayment = profile.GetRemoveADSPayment();
		m_strSetDate = profile.GetSetDate();
        m_lstContents = profile.GetContentsList();
        // Once the local contents id is set, it wins. With local "abc" and remote "xyz" the method
        // returns true and keeps "abc", while a null local id takes the remote one and returns
        // false. The remote GetContentsID yields "free" unless the app id is "classic".
        if(m_strContentsID == null) {
        	m_strContentsID = profile.GetContentsID();
        }
        else if(!profile.GetContentsID().equals(m_strContentsID)) {
            mInitialized = true;
            return true;
        }
        mInitialized = true;
		return false;
	}

	public Profile() {

	}

	public String GetImage() {
		return m_strImage;
	}

	public void SetImage(String strIMG) {
		m_strImage = strIMG;
	}

	public String GetDisplayName() {
		if(m_strDisplayName == null) {
			m_strDisplayName = "No Name";
		}

		return m_strDisplayName;
	}

	public void SetDisplayName(String strName) {
		m_strDisplayName = strName;
	}

	public String GetUserID() {
		if(m_strUserID == null) {
			m_strUserID = "guest";
		}

		return m_strUserID;
	}

	public void SetUserID(String strID) {
		m_strUserID = strID;
	}

	public String GetContentsID() {
		// Outside the "classic" app any stored id is overwritten with "free", so reading the id
		// also changes the field.
		if(m_strContentsID == null || !MainApplication.IsAppID("classic")) {
			m_strContentsID = "free";
		}

		return m_strContentsID;
	}

	/**
	 * Compares against the raw field, not GetContentsID, so it sees the id as last stored. It
	 * returns true only when the matching item carries a payment id.
	 */
	public boolean IsPaymentContents() {
		if(m_lstContents != null) {
			for (ContentsItem item : m_lstContents) {
				if(item.getID().equals(m_strContentsID)) {
					if(item.getPaymentid() != null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void SetContentsID(String strContentsID) {
		m_strContentsID = strContentsID;
	}

	public String GetUserEmail() {
		if(m_strUserEmail == null) {
			m_strUserEmail = "guest@sample.example";
		}

		return m_strUserEmail;
	}

	public void SetUserEmail(String strEmail) {
		m_strUserEmail = strEmail;
	}

	public  String GetMoney() {
		if(m_strMoney == null) {
			m_strMoney = "0";
		}

		return m_strMoney;
	}

	public void SetMoney(String strMoney) {
		m_strMoney = strMoney;
	}

	/**
	 * Reads the raw money and point fields; a null or non-integer value throws NumberFormatException,
	 * so call the getters first. Example: nPoint 1200 adds 2 money. A new point total of 1,200,000
	 * gives level 1,200,000 / 500,000 + 1 = 3.
	 */
	public void AddPoint(long nPoint) {
		long lMoney = Long.parseLong(m_strMoney);
		// The money bonus uses only the points earned in this call, before they are added to the
		// running total.
		lMoney += nPoint / 500;
		m_strMoney = String.format(Locale.US, "%d", lMoney);

		nPoint += Long.parseLong(m_strPoint);
		m_strPoint = String.format(Locale.US, "%d", nPoint);
		nPoint /= 500 * 1000;
		nPoint += 1;
		m_strLevel = String.format(Locale.US, "%d", nPoint);
		ProfileMethod.Post(toMap());
	}

	public void AddComplete() {
		// Parses the raw field, so GetComplete must have run first. Unlike the money and point
		// changes, this count is not posted.
		int nComplete = Integer.parseInt(m_strComplete);
		nComplete++;
		m_strComplete = String.format(Locale.US, "%d", nComplete);
	}

	public boolean ChangeMoney(long nMoney) {
		long lMoney = Long.parseLong(m_strMoney);
		// Money is spent only if the balance covers it. With a balance of 100 and a cost of 150
		// the method returns false, and nothing is changed or posted.
		if(lMoney >= nMoney) {
			lMoney -= nMoney;
			m_strMoney = String.format(Locale.US, "%d", lMoney);
			ProfileMethod.Post(toMap());
			return true;
		}

		return false;
	}

	public void AddMoney(long nMoney) {
		long lMoney = Long.parseLong(m_strMoney);
		lMoney += nMoney;
		m_strMoney = String.format(Locale.US, "%d", lMoney);
		ProfileMethod.Post(toMap());
	}

	public String GetPoint() {
		if(m_strPoint == null) {
			m_strPoint = "0";
		}

		return m_strPoint;
	}

	public void SetPoint(String strPoint) {
		m_strPoint = strPoint;
	}

	public String GetLevel() {
		if(m_strLevel == null) {
			m_strLevel = "1";
		}

		return m_strLevel;
	}

	public void SetLevel(String strLevel) {
		m_strLevel = strLevel;
	}

	public String GetComplete() {
		if(m_strComplete == null) {
			m_strComplete = "0";
		}

		return m_strComplete;
	}

	public void SetComplete(String strComplete) {
		m_strComplete = strComplete;
	}

	public String GetXPTotal() {
		if(m_strXPTotal == null) {
			m_strXPTotal = "0";
		}

		return m_strXPTotal;
	}

	public void SetXPTotal(String strXPTotal) {
		m_strXPTotal = strXPTotal;
	}

	public String GetRemoveADS() {
		if(m_strRemoveADS == null) {
			m_strRemoveADS = "false";
		}

		return m_strRemoveADS;
	}

	public void SetRemoveADS(String strRemoveADS) {
		m_strRemoveADS = strRemoveADS;
	}

	public String GetRemoveADSPayment() {
		if(m_strRemoveADSPayment == null) {
			m_strRemoveADSPayment = "false";
		}

		return m_strRemoveADSPayment;
	}

	public void SetRemoveADSPayment(String strPayment) {
		m_strRemoveADSPayment = strPayment;
	}

	public String GetSetDate() {
		if(m_strSetDate == null) {
			// 2000.01.01 기본 날자이네 ..
			m_strSetDate = "20000101";
		}

		return m_strSetDate;
	}

	public void SetSetDate(String strSetDate) {
		m_strSetDate = strSetDate;
	}

	private int GetContentsCount() {
		if(m_lstContents != null) {
			return m_lstContents.size();
		}

		return 0;
	}

	/**
	 * Matches the index string, not the list position. After AddContents renumbers, the two
	 * coincide, so index 2 finds the third item. It is only called with counts from
	 * GetContentsCount, so the list is non-null there.
	 */
	private ContentsItem GetContentsItem(int nIndex) {
		String strID = String.format(Locale.US, "%d", nIndex);
		for(ContentsItem item : m_lstContents) {
		    if(item.getIndex().equals(strID)) {
		        return item;
            }
        }

		return null;
	}

	/**
	 * Items are copied into the list rather than stored by reference, so later changes to the
	 * argument do not reach the profile.
	 */
	public void AddContents(ContentsItem item) {
		if(m_lstContents == null) {
			m_lstContents = new ArrayList<>(10);
		}

		boolean bSearch = false;
		// An existing entry with the same id is updated in place and keeps its position; only an
		// unseen id is appended.
		for(ContentsItem eItem : m_lstContents) {
			if(eItem != null && eItem.getID().equals(item.getID())) {
				bSearch = true;
				eItem.setIndex(item.getIndex());
				eItem.setImage(item.getImage());
				eItem.setPaymentid(item.getPaymentid());
				eItem.setTitle(item.getTitle());
				eItem.setType(item.getType());
				eItem.setPrice(item.getPrice());
				eItem.setCoin(item.getCoin());
				break;
			}
		}

		if(!bSearch) {
			ContentsItem eItem = new ContentsItem();
			eItem.setIndex(item.getIndex());
			eItem.setID(item.getID());
			eItem.setImage(item.getImage());
			eItem.setPaymentid(item.getPaymentid());
			eItem.setTitle(item.getTitle());
			eItem.setType(item.getType());
			eItem.setPrice(item.getPrice());
			eItem.setCoin(item.getCoin());
			m_lstContents.add(eItem);
		}
		// Renumber all items sequentially.
		int nIndex = 0;
		// Three stored items plus one new item end with indices "0" to "3", and the index supplied
		// with the item is overwritten.
		for(ContentsItem eItem : m_lstContents) {
			eItem.setIndex(String.format(Locale.US, "%d", nIndex++));
		}
	}

	private List<ContentsItem> GetContentsList() {
		return m_lstContents;
	}

	// Returns false when a contents item with a matching payment id is already owned.
	public boolean IsHaveContents(String strPaymentID) {
		// Walks indices 0 to count-1 and looks up each item by its index string.
		int nLimitCount = GetContentsCount();
		for(int i = 0; i < nLimitCount; i++ ) {
		    ContentsItem item = GetContentsItem(i);
		    if(item != null) {
		    	if(item.getPaymentid() != null) {
		        // This is a substring match, so an owned payment id that merely contains
		        // strPaymentID also counts as owned.
		        if (item.getPaymentid().contains(strPaymentID)) {
		            return false;
		        	}
		    	}
			}
        }

		return true;
	}

	public boolean IsAlreadyInit() {
		return mInitialized;
    }
}
