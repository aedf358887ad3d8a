/*
 * Gson-mapped configuration whose lists of skins, strings, image indexes, notices, contents, today
 * items and ad entries are read through accessors that tolerate a missing list. Most count methods
 * return 0 and most indexed getters return null when a list is absent. The image-index and today
 * lookups format the current date as yyyyMMdd in the user's preferred locale and compare only its
 * last two digits with the last two digits of each entry's date. Sell items are rebuilt from
 * payment-type interstitial entries on each GetSellItemsCount call, so that call must run before
 * GetSellItemsItem.
 */
package com.teldatec.game.network;

import com.google.gson.annotations.SerializedName;
import com.teldatec.game.MainApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Config {
	@SerializedName("skindrawable")
	private List<SkinDrawable> m_lstDrawable;
	
	@SerializedName("transstring")
	private List<TransString> m_lstString;
	
	@SerializedName("imageindex")
	private List<ImageIndex> m_lstIndex;
	
	@SerializedName("noticeitem")
	private List<NoticeItem> m_lstNotice;
	
	@SerializedName("contentsitem")
	private List<ContentsItem> m_lstContents;
	
	@SerializedName("todayitem")
	private List<TodayItem> m_lstToday;
	
	@SerializedName("banner")
	private List<Banner> m_lstBanner;
	
	@SerializedName("native")
	private List<Native> m_lstNative;
	
	@SerializedName("linkad")
	private List<LinkAD> m_lstLinkAD;
	
	@SerializedName("endad")
	private List<EndAD> m_lstEndAD;
	
	@SerializedName("interstitial")
	private List<Interstitial> m_lstInterstitial;
	
	/**
	 * Rebuilt on each GetSellItemsCount call, which discards the earlier contents.
	 */
	private List<SellItemsItem> m_lstSellItems;
	
	public Banner GetBannerAt(int nIndex)
	{
		if ( m_lstBanner == null )
			return null;
		
		// Only the upper bound is checked, so nIndex must be non-negative; an index at or past the
		// end yields null.
		if ( m_lstBanner.size() > nIndex ) return m_lstBanner.get(nIndex);
		return null;
	}
	
	public int GetBannerCount()
	{
		if ( m_lstBanner != null)
			return m_lstBanner.size();
		
		return 0;
	}
	
	public Native GetNativeADAt(int nIndex)
	{
		if ( m_lstNative == null )
			return null;
		
		if ( m_lstNative.size() > nIndex ) return m_lstNative.get(nIndex);
		return null;
	}
	
	public int GetNativeADCount()
	{
		if ( m_lstNative != null)
			return m_lstNative.size();
		
		return 0;
	}

	
	public LinkAD GetLinkADAt(int nIndex)
	{
		if ( m_lstLinkAD == null )
			return null;
		
		if ( m_lstLinkAD.size() > nIndex ) return m_lstLinkAD.get(nIndex);
		return null;
	}
	
	public int GetLinkADCount()
	{
		if ( m_lstLinkAD != null)
			return m_lstLinkAD.size();
		
		return 0;
	}
	
	public EndAD GetEndADAt(int nIndex)
	{
		if ( m_lstEndAD == null )
			return null;
		
		if ( m_lstEndAD.size() > nIndex ) return m_lstEndAD.get(nIndex);
		return null;
	}
	
	public int GetEndADCount()
	{
		if ( m_lstEndAD != null)
			return m_lstEndAD.size();
		
		return 0;
	}
	
	public Interstitial GetInterstitialAt(int nIndex)
	{
		if ( m_lstInterstitial == null )
			return null;
		
		if ( m_lstInterstitial.size() > nIndex ) return m_lstInterstitial.get(nIndex);
		return null;
	}
	
	public int GetInterstitialCount()
	{
		if ( m_lstInterstitial != null)
			return m_lstInterstitial.size();
		
		return 0;
	}
	
	public String GetTransString(String strID)
	{
		// A missing list or id yields the literal text "null", not a null reference.
		if ( m_lstString == null ) return "null";
		for ( TransString d : m_lstString )
		{
			// The first entry whose id matches wins; later duplicates are never returned.
			if ( d.getID().equals(strID))
				return d.getString(); 
		}
		return "null";
	}
	
	public void ClearTransString() {
		if ( m_lstString != null ) m_lstString.clear();
	}
	
	public int GetDrawableCount() {
		if ( m_lstDrawable != null )
		{
			return m_lstDrawable.size();
		}
		else
		{
			return 0;
		}
	}
	
	public SkinDrawable GetDrawableAt(int nIndex) {
		if ( m_lstDrawable == null ) return null;
		
		if ( m_lstDrawable.size() > nIndex) return m_lstDrawable.get(nIndex);
		return null;
	}
	
	public int GetImageIndexCount()
	{
		if ( m_lstIndex == null ) return 0;
		// For "free" contents only entries dated on or before today's day of the month count; any
		// other contents count every entry.
		if ( MainApplication.GetProfile().GetContentsID().equals("free") )
		{
			int nCount = 0;
			
			String strLang = MainApplication.GetLanguagePreference();
        	
        	String strLangCode = MainApplication.GetLocaleLanguage(strLang);
        	String strCountry = MainApplication.GetLocaleCountry(strLang);
        	String strVariant = MainApplication.GetLocaleVariant(strLang);

        	Locale locale = null;
        	
        	// Builds the locale from whichever parts are present: language, country and variant;
        	// language and country; or language alone.
        	if ( strCountry != null && strVariant != null) 
        		locale = new Locale(strLangCode, strCountry, strVariant); 
        	else if ( strCountry != null ) locale = new Locale(strLangCode, strCountry);
        	else locale = new Locale(strLangCode);
        	
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", locale);
			String strDate = format.format(new Date());
			int nDate = Integer.parseInt(strDate);
						
			for ( ImageIndex i : m_lstIndex)
			{
				int nIndexDate = Integer.parseInt(i.getDate());
				// Only the day of the month is compared: if today's value ends in 15, an entry
				// ending in 10 counts and one ending in 20 does not, whatever its year or month.
				// Each date must be all digits, or parseInt throws.
				if ( nIndexDate % 100 <= nDate % 100) nCount++;
			}
			return nCount;
		}
		return m_lstIndex.size();
	}

	public String GetImageIndex(int index) {
		if ( m_lstIndex == null ) return "null";
		if ( MainApplication.GetProfile().GetContentsID().equals("free") )
		{
			int nCount = 0;
			
			String strLang = MainApplication.GetLanguagePreference();
        	
        	String strLangCode = MainApplication.GetLocaleLanguage(strLang);
        	String strCountry = MainApplication.GetLocaleCountry(strLang);
        	String strVariant = MainApplication.GetLocaleVariant(strLang);

        	Locale locale = null;
        	
        	if ( strCountry != null && strVariant != null) 
        		locale = new Locale(strLangCode, strCountry, strVariant); 
        	else if ( strCountry != null ) locale = new Locale(strLangCode, strCountry);
        	else locale = new Locale(strLangCode);
        	
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", locale);
			String strDate = format.format(new Date());
			int nDate = Integer.parseInt(strDate);
			
			for ( ImageIndex i : m_lstIndex)
			{
				int nIndexDate = Integer.parseInt(i.getDate());
				// Applies the same filter as GetImageIndexCount, so index counts matching entries
				// only: the third match has index 2 even if earlier entries were skipped.
				if ( nIndexDate % 100 <= nDate % 100) {
					if ( index == nCount ) return i.getURL();
					nCount++;
				}
			}
			return "null";
		}
		// Non-free contents index the list directly, so index must be below its size.
		return m_lstIndex.get(index).getURL();
	}

	public void SetImageIndex(List<ImageIndex> lstIndex) {
		m_lstIndex = lstIndex;
	}
	
	public int GetNoticeCount()
	{
		if ( m_lstNotice != null )
			return m_lstNotice.size();
		
		return 0;
	}
	
	public NoticeItem GetNoticeItem(int nIndex) {
		// Matches on each item's index string, not on list position: 3 looks for "3".
		String strID = String.format(Locale.US, "%d", nIndex);
		for ( NoticeItem item : m_lstNotice )
		{
			if ( item.getIndex().equals(strID) ) {
				return item;
			}
		}
		return null;
	}

	public TodayItem GetTodayItem() {
		if ( m_lstToday == null )
			return null;
		for ( TodayItem item : m_lstToday)
		{
			String strLang = MainApplication.GetLanguagePreference();
        	String strLangCode = MainApplication.GetLocaleLanguage(strLang);
        	String strCountry = MainApplication.GetLocaleCountry(strLang);
        	String strVariant = MainApplication.GetLocaleVariant(strLang);

        	Locale locale = null;
        	
        	if ( strCountry != null && strVariant != null) 
        		locale = new Locale(strLangCode, strCountry, strVariant); 
        	else if ( strCountry != null ) locale = new Locale(strLangCode, strCountry);
        	else locale = new Locale(strLangCode);
        	
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", locale);
			String strDate = format.format(new Date());
			// Today's day of the month is recomputed for each entry; the first entry whose date
			// ends in the same two digits is returned.
			int nDate = Integer.parseInt(strDate);
			
			int nItemDate = Integer.parseInt(item.getDate());
			
			if ( nItemDate % 100 == nDate % 100 ) {
				return item;
			}
		}
		return null;
	}
	
	public int GetContentsCount()
	{
		if ( m_lstContents != null )
			return m_lstContents.size();
		
		return 0;
	}
	
	public ContentsItem GetContentsItem(int index) {	
		String strID = String.format(Locale.US, "%d", index);
		for ( ContentsItem item : m_lstContents )
		{
			if ( item.getIndex().equals(strID) ) return item;
		}
		return null;
	}
	
	public int GetSellItemsCount()
	{
		if ( m_lstSellItems == null ) m_lstSellItems = new ArrayList<SellItemsItem>();
		
		m_lstSellItems.clear();
		
		int nCount = 0;
		for ( Interstitial interstitial : m_lstInterstitial)
		{
			// Only payment-type interstitial entries become sell items, numbered 0, 1, 2 and on in
			// list order, so the indexes have no gaps even when other types sit between them.
			if ( interstitial.getType().equals("payment") )
			{
				SellItemsItem item = new SellItemsItem();
				item.setImage(interstitial.getImage());
				
				String strID = String.format(Locale.US, "%d", nCount);
				item.setIndex(strID);
				item.setTitle(interstitial.getTitle());
				// Price, coin and unit price all take the interstitial's unit price.
				item.setPrice(interstitial.getUnitPrice());
				item.setCoin(interstitial.getUnitPrice());
				item.setUnitPrice(interstitial.getUnitPrice());
				item.setMoneyType(interstitial.getMoneyType());
				
				m_lstSellItems.add(item);
				nCount++;
			}
		}
		
		if ( m_lstSellItems != null )
			return m_lstSellItems.size();
		
		return 0;
	}
	
	public SellItemsItem GetSellItemsItem(int nIndex) {	
		// Relies on the indexes assigned by the last GetSellItemsCount call.
		String strID = String.format(Locale.US, "%d", nIndex);
		for ( SellItemsItem item : m_lstSellItems )
		{
			if ( item.getIndex().equals(strID) ) {
				return item;
			}
		}
		return null;
	}	
}
