/*
 * Builds a popup page of tappable image buttons: a title bar that closes the page, and five rows
 * that each open an outside link in another app. Each Draw method creates an ImageButton, adds it
 * to the fl_contentplaceholder frame and places it with margins. It then paints the button's whole
 * face, including its text, into a Bitmap that becomes the button image. The five row methods
 * share the nIndex counter, which sets each row's vertical slot, so the order of calls in onCreate
 * is the order on screen. Row taps go to the visit methods, which log an analytics event and then
 * hand a URL to the system with ACTION_VIEW.
 */
package com.teldatec.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;

/**
 * getFontTitle is not defined in this class, so it comes from PopupActivity or one of its
 * ancestors.
 */
public class LinkedSiteActivity extends PopupActivity {
	/**
	 * Every Draw method looks this up again before adding its button, so after onCreate it refers
	 * to the fl_contentplaceholder view.
	 */
	private FrameLayout contentlayout;
	/**
	 * Row counter that each of the five row methods reads and then increments while computing its
	 * top margin. It starts at 0 and is never reset, so the first row drawn sits at 150 and each
	 * later row sits 130 lower.
	 */
	private int nIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both layout IDs are given to the base class before its onCreate runs. This class never
		// chooses between them itself.
		super.setLayoutID(R.layout.activity_linkedsite, R.layout.activity_linkedsite_applovin);
		super.onCreate(savedInstanceState);	
		InitLanguage();
		// These calls fix the on-screen order. DrawTitle takes no row slot. Homepage, Playstore,
		// Youtube, Facebook and Pinterest use nIndex 0 to 4, which gives top margins of 150, 280,
		// 410, 540 and 670 in the units passed to GetDisplayHeight. Reordering the calls reorders
		// the rows.
		DrawTitle();
		DrawVisitHomepage();
		DrawVisitPlaystore();
		DrawVisitYoutube();
		DrawVisitFacebook();
		DrawVisitPinterest();
		DrawFriend();
		DrawNativeAds();
		// Logged from onCreate, so the page event is sent again whenever the activity is created
		// anew.
		MainApplication.WriteEvent("select_page", "page_type", "LinkedSite");
		MorningApplication.WriteLog("INFO", "LinkedSiteActivity", "process", "onCreate");
	}
	/**
	 * The whole 720 by 120 strip is one button, so a tap anywhere on it closes the page, not only
	 * a tap on the back arrow. This is also the first method to set contentlayout.
	 */
	private void DrawTitle() {
		ImageButton imgbtnClose = new ImageButton(getApplicationContext());
		imgbtnClose.setBackgroundColor(Color.TRANSPARENT);
		imgbtnClose.setContentDescription("Title1");
		imgbtnClose.setClickable(true);
		contentlayout = (FrameLayout)findViewById(R.id.fl_contentplaceholder);		
		contentlayout.addView(imgbtnClose);
		imgbtnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainApplication.WriteEvent("select_menu", "menu_type", "LinkedSiteClose");
				// The result carries an empty Intent, so the caller receives no extras.
				Intent intent = new Intent();
				// The caller sees the page as cancelled, not as a choice.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
		// The bar is anchored at the top left and spans the full 720 width that the rows below are
		// centred in.
		FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));
		lpView.leftMargin = MorningApplication.GetDisplayWidth(0);
		lpView.topMargin = MorningApplication.GetDisplayHeight(0);
		imgbtnClose.setLayoutParams(lpView);		
		// The bitmap is 120 tall, but the dark band below covers only the top 100, so the lowest
		// 20 stay transparent above the first row at 150.
		Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);	
		Paint bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(Color.BLACK);
		bgPaint.setAntiAlias(true);	
		// setAlpha after setColor replaces black's full alpha with 175 of 255, about 69 percent
		// opaque, so the page behind shows through. Calling setColor again afterwards would reset
		// the alpha.
		bgPaint.setAlpha(175);	
		String strLinkedSite = MainApplication.GetString("txtLinkedSite");
		// The title size is fitted to a 520 by 40 box. That is the 720 width less the 100 taken by
		// the back icon and 100 more on the right.
		Rect rFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(40));
		int nFontSize = getFontTitle(rFont);
		textPaint.setTextSize(nFontSize);
		Rect rBounds = new Rect();
		// The bounds are measured only to centre the text vertically; the title is never cut.
		textPaint.getTextBounds(strLinkedSite, 0, strLinkedSite.length(), rBounds);
		Rect rect = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));
		canvas.drawRect(rect, bgPaint);	
		Bitmap bmpBack = MainApplication.GetBitmap("back");
		Rect backRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100));
		// A null source rect draws the whole back bitmap, scaled into the 100 by 100 square at the
		// left end of the band.
		canvas.drawBitmap(bmpBack, null, backRect, null);	
		// Text starts at x 100, just right of the icon. The baseline at 70 is raised by half the
		// gap between the box height and the measured text height. For example, a 40 px box and 28
		// px of text lift it by 6 px, to 64 px when GetDisplayHeight(70) returns 70.
		canvas.drawText(strLinkedSite, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(70) - (float)((rFont.height() - rBounds.height()) / 2.0), textPaint);
		imgbtnClose.setImageBitmap(bitmap);
	}
	/**
	 * The five row methods follow one pattern. They differ only in the description, the background
	 * colour resource, the string key and the visit method called on tap, so a layout change has
	 * to be made in all five.
	 */
	private void DrawVisitHomepage() {
		ImageButton imgbtnHomepage = new ImageButton(getApplicationContext());
		imgbtnHomepage.setBackgroundColor(Color.TRANSPARENT);
		imgbtnHomepage.setContentDescription("VisitHomepage");
		imgbtnHomepage.setClickable(true);
		imgbtnHomepage.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				visitHomepage();
			}
		});
		// The frame is looked up again here, so this method does not depend on DrawTitle having
		// set the field.
		contentlayout = (FrameLayout)findViewById(R.id.fl_contentplaceholder);
		contentlayout.addView(imgbtnHomepage);
		// A 700-wide row with a 10 left margin leaves 10 on each side inside the 720 width of the
		// title bar.
		FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		lpView.leftMargin = MorningApplication.GetDisplayWidth(10);
		// The post-increment uses the current slot and then advances it. As the first row drawn,
		// this one gets 150 + 130 * 0 = 150, and the next method sees 1.
		lpView.topMargin = MorningApplication.GetDisplayHeight(150 + 130 * (nIndex++));
		imgbtnHomepage.setLayoutParams(lpView);
		// The bitmap matches the button size, so the painted face fills the button without
		// scaling.
		Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		Paint bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorRed));
		bgPaint.setAntiAlias(true);	
		// As in the title, alpha 175 replaces the colour resource's own alpha, so every row is
		// equally see-through whatever its colour.
		bgPaint.setAlpha(175);	
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		RectF outer = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		// The radius is scaled by width and used for both corner axes, so the corners stay
		// circular rather than following the height scale.
		float fRadius = MorningApplication.GetDisplayWidth(25);
		canvas.drawRoundRect(outer, fRadius, fRadius, bgPaint);
		String strClickHomepage =  MainApplication.GetString("txtClickHomepage");
		Rect rFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
		// The size is fitted from a fixed sample string, not from the label. All five rows
		// therefore share one text size, and a long label is cut below rather than shrunk.
		int nFontSize = MainApplication.GetFontRect(rFont, "Slow Time Item x 100");
		textPaint.setTextSize(nFontSize);
		Rect rBounds = new Rect();
		// The bounds are taken from the full label, before the cut below, and are used only for
		// the vertical offset.
		textPaint.getTextBounds(strClickHomepage, 0, strClickHomepage.length(), rBounds);
		// Labels longer than 27 characters keep their first 28 characters and gain "...". A
		// 40-character label therefore becomes 31 characters.
		if(strClickHomepage.length() > 27)
			strClickHomepage = strClickHomepage.substring(0, 28) + "...";
		// Text is inset 30 from the rounded edge. The baseline uses the same centring formula as
		// the title, but with the 30-high fitting box.
		canvas.drawText(strClickHomepage, MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(70) - (float)((rFont.height() - rBounds.height()) / 2.0), textPaint);
		Paint dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
		dotPaint.setAntiAlias(true);
		Paint circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.WHITE);
		// Once set, the bitmap is the only visible content of the button; there is no separate
		// label view.
		imgbtnHomepage.setImageBitmap(bitmap);
	}
	/**
	 * Second row in onCreate order: violet background, txtClickPlaystore label, visitPlaystore on
	 * tap.
	 */
	private void DrawVisitPlaystore() {
		ImageButton imgbtnPlaystore = new ImageButton(getApplicationContext());
		imgbtnPlaystore.setBackgroundColor(Color.TRANSPARENT);
		imgbtnPlaystore.setContentDescription("VisitPlaystore");
		imgbtnPlaystore.setClickable(true);
		imgbtnPlaystore.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				visitPlaystore();
			}
		});
		contentlayout = (FrameLayout)findViewById(R.id.fl_contentplaceholder);
		contentlayout.addView(imgbtnPlaystore);
		FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		lpView.leftMargin = MorningApplication.GetDisplayWidth(10);
		// When called second, nIndex is 1, so the top margin is 150 + 130 = 280.
		lpView.topMargin = MorningApplication.GetDisplayHeight(150 + 130 * (nIndex++));
		imgbtnPlaystore.setLayoutParams(lpView);
		Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		Paint bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL);
		// Only the colour resource differs from the Homepage row. The alpha set just after it
		// still governs the transparency.
		bgPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorViolet));
		bgPaint.setAntiAlias(true);	
		bgPaint.setAlpha(175);	
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		RectF outer = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		float fRadius = MorningApplication.GetDisplayWidth(25);
		canvas.drawRoundRect(outer, fRadius, fRadius, bgPaint);
		String strClickPlaystore =  MainApplication.GetString("txtClickPlaystore");
		Rect rFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
		int nFontSize = MainApplication.GetFontRect(rFont, "Slow Time Item x 100");
		textPaint.setTextSize(nFontSize);
		Rect rBounds = new Rect();
		textPaint.getTextBounds(strClickPlaystore, 0, strClickPlaystore.length(), rBounds);
		// The same 27-character limit applies, so a long translation of this label is cut the same
		// way.
		if(strClickPlaystore.length() > 27)
			strClickPlaystore = strClickPlaystore.substring(0, 28) + "...";
		canvas.drawText(strClickPlaystore, MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(70) - (float)((rFont.height() - rBounds.height()) / 2.0), textPaint);
		Paint dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
		dotPaint.setAntiAlias(true);
		Paint circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.WHITE);
		imgbtnPlaystore.setImageBitmap(bitmap);
	}
	/**
	 * Third row in onCreate order: colorPrimaryDark background, txtClickYoutube label,
	 * visitYoutube on tap.
	 */
	private void DrawVisitYoutube() {
		ImageButton imgbtnYoutube = new ImageButton(getApplicationContext());
		imgbtnYoutube.setBackgroundColor(Color.TRANSPARENT);
		imgbtnYoutube.setContentDescription("VisitYoutube");
		imgbtnYoutube.setClickable(true);
		imgbtnYoutube.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				visitYoutube();
			}
		});
		contentlayout = (FrameLayout)findViewById(R.id.fl_contentplaceholder);
		contentlayout.addView(imgbtnYoutube);
		FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		lpView.leftMargin = MorningApplication.GetDisplayWidth(10);
		// When called third, the slot is 2, so the top is 150 + 260 = 410.
		lpView.topMargin = MorningApplication.GetDisplayHeight(150 + 130 * (nIndex++));
		imgbtnYoutube.setLayoutParams(lpView);
		Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		Paint bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
		bgPaint.setAntiAlias(true);	
		bgPaint.setAlpha(175);	
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		RectF outer = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		float fRadius = MorningApplication.GetDisplayWidth(25);
		canvas.drawRoundRect(outer, fRadius, fRadius, bgPaint);
		String strClickYoutube =  MainApplication.GetString("txtClickYoutube");
		Rect rFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
		int nFontSize = MainApplication.GetFontRect(rFont, "Slow Time Item x 100");
		textPaint.setTextSize(nFontSize);
		Rect rBounds = new Rect();
		textPaint.getTextBounds(strClickYoutube, 0, strClickYoutube.length(), rBounds);
		if(strClickYoutube.length() > 27)
			strClickYoutube = strClickYoutube.substring(0, 28) + "...";
		canvas.drawText(strClickYoutube, MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(70) - (float)((rFont.height() - rBounds.height()) / 2.0), textPaint);
		Paint dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
		dotPaint.setAntiAlias(true);
		Paint circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.WHITE);
		imgbtnYoutube.setImageBitmap(bitmap);
	}
	/**
	 * Fourth row in onCreate order: blue background, txtClickFacebook label, visitFacebook on tap.
	 */
	private void DrawVisitFacebook() {
		ImageButton imgbtnFacebook = new ImageButton(getApplicationContext());
		imgbtnFacebook.setBackgroundColor(Color.TRANSPARENT);
		imgbtnFacebook.setContentDescription("VisitFacebook");
		imgbtnFacebook.setClickable(true);
		imgbtnFacebook.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				visitFacebook();
			}
		});
		contentlayout = (FrameLayout)findViewById(R.id.fl_contentplaceholder);
		contentlayout.addView(imgbtnFacebook);
		FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		lpView.leftMargin = MorningApplication.GetDisplayWidth(10);
		// When called fourth, the slot is 3, so the top is 540. The row ends at 660, just before
		// the last row's 670.
		lpView.topMargin = MorningApplication.GetDisplayHeight(150 + 130 * (nIndex++));
		imgbtnFacebook.setLayoutParams(lpView);
		Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		Paint bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlue));
		bgPaint.setAntiAlias(true);	
		bgPaint.setAlpha(175);	
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		RectF outer = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		float fRadius = MorningApplication.GetDisplayWidth(25);
		canvas.drawRoundRect(outer, fRadius, fRadius, bgPaint);
		String strClickFacebook =  MainApplication.GetString("txtClickFacebook");
		Rect rFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
		int nFontSize = MainApplication.GetFontRect(rFont, "Slow Time Item x 100");
		textPaint.setTextSize(nFontSize);
		Rect rBounds = new Rect();
		textPaint.getTextBounds(strClickFacebook, 0, strClickFacebook.length(), rBounds);
		if(strClickFacebook.length() > 27)
			strClickFacebook = strClickFacebook.substring(0, 28) + "...";
		canvas.drawText(strClickFacebook, MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(70) - (float)((rFont.height() - rBounds.height()) / 2.0), textPaint);
		Paint dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
		dotPaint.setAntiAlias(true);
		Paint circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.WHITE);
		imgbtnFacebook.setImageBitmap(bitmap);
	}
	/**
	 * Last row in onCreate order: green background, txtClickPinterest label, visitPinterest on
	 * tap.
	 */
	private void DrawVisitPinterest() {
		ImageButton imgbtnPinterest = new ImageButton(getApplicationContext());
		imgbtnPinterest.setBackgroundColor(Color.TRANSPARENT);
		imgbtnPinterest.setContentDescription("VisitPinterest");
		imgbtnPinterest.setClickable(true);
		imgbtnPinterest.setOnClickListener(new ImageButton.OnClickListener() {
			@Override
			public void onClick(View v) {
				visitPinterest();
			}
		});
		contentlayout = (FrameLayout)findViewById(R.id.fl_contentplaceholder);
		contentlayout.addView(imgbtnPinterest);
		FrameLayout.LayoutParams lpView = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		lpView.leftMargin = MorningApplication.GetDisplayWidth(10);
		// When called fifth, the slot is 4, so the top is 670 and the row ends at 790 in
		// GetDisplayHeight units.
		lpView.topMargin = MorningApplication.GetDisplayHeight(150 + 130 * (nIndex++));
		imgbtnPinterest.setLayoutParams(lpView);
		Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);
		Paint bgPaint = new Paint();
		bgPaint.setStyle(Paint.Style.FILL);
		bgPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
		bgPaint.setAntiAlias(true);	
		bgPaint.setAlpha(175);	
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);
		RectF outer = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(120));
		float fRadius = MorningApplication.GetDisplayWidth(25);
		canvas.drawRoundRect(outer, fRadius, fRadius, bgPaint);
		String strClickPinterest =  MainApplication.GetString("txtClickPinterest");
		Rect rFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
		int nFontSize = MainApplication.GetFontRect(rFont, "Slow Time Item x 100");
		textPaint.setTextSize(nFontSize);
		Rect rBounds = new Rect();
		textPaint.getTextBounds(strClickPinterest, 0, strClickPinterest.length(), rBounds);
		if(strClickPinterest.length() > 27)
			strClickPinterest = strClickPinterest.substring(0, 28) + "...";
		canvas.drawText(strClickPinterest, MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(70) - (float)((rFont.height() - rBounds.height()) / 2.0), textPaint);
		Paint dotPaint = new Paint();
		dotPaint.setStyle(Paint.Style.FILL);
		dotPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
		dotPaint.setAntiAlias(true);
		Paint circlePaint = new Paint();
		circlePaint.setStyle(Paint.Style.FILL);
		circlePaint.setColor(Color.WHITE);
		imgbtnPinterest.setImageBitmap(bitmap);
	}
	/**
	 * The event is written before startActivity, so it is logged even if the launch then fails.
	 * startActivity throws ActivityNotFoundException when no installed app can open the URI. This
	 * page is not finished, so it stays underneath the opened app.
	 */
	private void visitHomepage() {
		MainApplication.WriteEvent("select_menu", "menu_type", "visitHomepage");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainApplication.GetWebsiteURL())));
	}
	/**
	 * Same sequence as visitHomepage, with the URL taken from GetPlaystoreURL.
	 */
	private void visitPlaystore() {
		MainApplication.WriteEvent("select_menu", "menu_type", "visitPlaystore");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainApplication.GetPlaystoreURL())));
	}
	/**
	 * Same sequence, with the URL taken from GetYoutubeURL and its own event name.
	 */
	private void visitYoutube() {
		MainApplication.WriteEvent("select_menu", "menu_type", "visitYoutube");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainApplication.GetYoutubeURL())));
	}
	/**
	 * Same sequence, with the URL taken from GetFacebookURL.
	 */
	private void visitFacebook() {
		MainApplication.WriteEvent("select_menu", "menu_type", "visitFacebook");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainApplication.GetFacebookURL())));
	}
	/**
	 * Same sequence, with the URL taken from GetPinterestURL. Like the other visit methods, it
	 * leaves this page open.
	 */
	private void visitPinterest() {
		MainApplication.WriteEvent("select_menu", "menu_type", "visitPinterest");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainApplication.GetPinterestURL())));
	}
}
