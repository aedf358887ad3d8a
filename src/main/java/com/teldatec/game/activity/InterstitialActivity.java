/*
 * Shows a full-screen interstitial popup for the current Interstitial entry from MainApplication,
 * with a main image and four ImageButtons whose content is painted onto bitmaps: close, install or
 * buy, title, and description. onCreate loads mInterstitial first, sets the main image, then calls
 * the Draw methods, which all read mInterstitial and add their button to the inherited layout
 * field. The type string decides the branch throughout: a type containing "payment" gives a price
 * description and a button that opens PaymentActivity, and any other type gives a URL description
 * and a button that opens the URL. GetButtonFontSize and GetLimitedText size and trim the painted
 * text so that it fits each button.
 */
package com.teldatec.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.network.Interstitial;
import com.teldatec.morningjigsawbubble.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Locale;

public class InterstitialActivity extends PopupActivity {
	/**
	 * Assigned in onCreate before any Draw method runs; the Draw methods and the install click
	 * listener read it later.
	 */
	private Interstitial mInterstitial;

	// ----------------------------------------------------
	// 화면을 최초 로딩하시 호출 되는 함수, 화면을 구성한다.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Registers both layout IDs with the parent before its onCreate runs.
		super.setLayoutID(R.layout.activity_interstitial, R.layout.activity_interstitial_applovin);
		super.onCreate(savedInstanceState);
		
		InitLanguage();

		mInterstitial = MainApplication.GetInterstitial();
		
		// not shopping mode: fetch the interstitial again instead of the payment one
		if (MainApplication.IsShoppingMode() == false && mInterstitial.getType().contains("payment")) {
			// Outside shopping mode a payment entry is swapped for the next GetInterstitial
			// result; that result's type is not checked again.
			mInterstitial = MainApplication.GetInterstitial();
		}

		ImageView img = findViewById(R.id.MainImage);

		// Main image is 720 by 720 units at the origin; every size and margin in this class goes
		// through GetDisplayWidth/GetDisplayHeight.
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				MorningApplication.GetDisplayWidth(720),
				MorningApplication.GetDisplayHeight(720));
		param.leftMargin = (MorningApplication.GetDisplayWidth(0));
		param.topMargin = (MorningApplication.GetDisplayHeight(0));
		img.setLayoutParams(param);

		// set default bitmap
		if (mInterstitial.getImage().isEmpty()) {
			// An empty image string uses the bundled default background; otherwise the image is
			// downloaded.
			img.setImageBitmap(MainApplication.GetBitmap("interstitial_background"));
		} else {
			// Get Image info URL
			getPicFromServer(img);
		}

		// Each Draw call appends a child to layout, so later buttons sit above earlier ones and
		// above the main image.
		DrawFriend2();
		DrawAppClose();
		DrawAppInstall();
		DrawAppTitle();
		DrawDescription();

		// Records an analytics page event and a log line once the popup is built.
		MainApplication.WriteEvent("select_page", "page_type", "TeldatecInterstitial");
		MorningApplication.WriteLog("INFO", "InterstitialActivity", "process", "Interstitial");
	}

	// ----------------------------------------------------
	// Draw Ads for url OR Purchase
	private void DrawAppInstall(){
		// add application install button
		ImageButton imageButton = new ImageButton(this);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setContentDescription("AppInstall");

		layout = findViewById(R.id.layout);
		layout.addView(imageButton);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				MorningApplication.GetDisplayWidth(200),
				MorningApplication.GetDisplayHeight(100));
		param.leftMargin = (MorningApplication.GetDisplayWidth(370));
		// Same top as the close button; close spans 150 to 350 units and this button spans 370 to
		// 570, leaving a 20-unit gap.
		param.topMargin = (MorningApplication.GetSystemHeight() - MorningApplication.GetDisplayHeight(520));

		imageButton.setLayoutParams(param);

		imageButton.setOnClickListener(v -> {
			// open payment or url
			MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawInterstitialOpen");

			// The type is read at click time, so the action matches the label chosen below.
			if (mInterstitial.getType().contains("payment")) {
				// PaymentActivity receives the price, money type and title under the keys
				// unitprice, moneytype and purchasetitle.
				Intent intent = new Intent(getApplicationContext(), PaymentActivity.class);
				intent.putExtra("unitprice", mInterstitial.getUnitPrice());
				intent.putExtra("moneytype", mInterstitial.getMoneyType());
				intent.putExtra("purchasetitle", mInterstitial.getTitle());
				startActivity(intent);
			} else {
				startActivity(new Intent("android.intent.action.VIEW", Uri.parse(mInterstitial.getURL())));
			}
		});

		// Bitmap is the same size as the button, so the painted background fills it exactly.
		Bitmap bitmap = Bitmap.createBitmap(
				MorningApplication.GetDisplayWidth(200),
				MorningApplication.GetDisplayHeight(100),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// draw background
		Paint bkpaint = new Paint();
		bkpaint.setStyle(Paint.Style.FILL);
		bkpaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
		bkpaint.setAntiAlias(true);
		// setAlpha comes after setColor, so the 175 of 255 alpha replaces the color's own alpha
		// and leaves the background semi-transparent.
		bkpaint.setAlpha(175);

		RectF rect = new RectF(MorningApplication.GetDisplayWidth(0),
				MorningApplication.GetDisplayHeight(0),
				MorningApplication.GetDisplayWidth(200),
				MorningApplication.GetDisplayHeight(100));

		float radius = MorningApplication.GetDisplayWidth(5);
		canvas.drawRoundRect(rect, radius, radius, bkpaint);

		// buy now Text
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);

		String text;
		// Label follows the same "payment" test as the click listener.
		if(mInterstitial.getType().contains("payment"))
			text = MainApplication.GetString("txtBuyNow");
		else
			text = MainApplication.GetString("txtVisit");

		Rect rtText = new Rect(0, 0,
				MorningApplication.GetDisplayWidth(200),
				MorningApplication.GetDisplayHeight(100));

		// Shared with the close button so both labels use one font size.
		int nFontSize = GetButtonFontSize();

		textPaint.setTextSize(nFontSize);

		text = GetLimitedText(text, MorningApplication.GetDisplayWidth(200), nFontSize);

		Rect boundsTxt = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), boundsTxt);
		// x centres the text: (w - textWidth) / 2. The baseline y is H - (H - textHeight) / 2; for
		// H = 100 and a 30-pixel text height it lands at 65.
		canvas.drawText(text,
				(float) ((MorningApplication.GetDisplayWidth(200) - boundsTxt.width()) / 2.0),
				(float) MorningApplication.GetDisplayHeight(100)
						- (float) ((rtText.height() - boundsTxt.height()) / 2.0),
				textPaint);

		// Setting bitmap data
		imageButton.setImageBitmap(bitmap);
	}

	// ----------------------------------------------------
	// Draw Ads close button
	private void DrawAppClose(){

		// add application Close button
		ImageButton imageButton = new ImageButton(this);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setContentDescription("AppClose");

		layout = findViewById(R.id.layout);
		layout.addView(imageButton);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				MorningApplication.GetDisplayWidth(200),
				MorningApplication.GetDisplayHeight(100));
		param.leftMargin = (MorningApplication.GetDisplayWidth(150));
		param.topMargin = (MorningApplication.GetSystemHeight() - MorningApplication.GetDisplayHeight(520));

		imageButton.setLayoutParams(param);

		imageButton.setOnClickListener(v -> {
			// Close
			MainApplication.WriteEvent("select_menu", "menu_type", "MorningJigsawInterstitialClose");

			// Clears the show flag, then closes the popup; the install button does not clear it.
			MainApplication.SetInterstitialShow(false);
			finish();
		});

		Bitmap bitmap = Bitmap.createBitmap(
				MorningApplication.GetDisplayWidth(200),
				MorningApplication.GetDisplayHeight(100),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// draw background
		Paint bkpaint = new Paint();
		bkpaint.setStyle(Paint.Style.FILL);
		bkpaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGray));
		bkpaint.setAntiAlias(true);
		bkpaint.setAlpha(175);

		RectF rect = new RectF(MorningApplication.GetDisplayWidth(0),
				MorningApplication.GetDisplayHeight(0),
				MorningApplication.GetDisplayWidth(200),
				MorningApplication.GetDisplayHeight(100));

		float radius = MorningApplication.GetDisplayWidth(5);
		canvas.drawRoundRect(rect, radius, radius, bkpaint);

		// close Text
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setAntiAlias(true);

		String text = MainApplication.GetString("txtClose");

		Rect rtText = new Rect(0, 0,
				MorningApplication.GetDisplayWidth(200),
				MorningApplication.GetDisplayHeight(100));

		int nFontSize = GetButtonFontSize();

		textPaint.setTextSize(nFontSize);

		text = GetLimitedText(text, MorningApplication.GetDisplayWidth(200), nFontSize);

		Rect boundsTxt = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), boundsTxt);
		canvas.drawText(text,
				(float) ((MorningApplication.GetDisplayWidth(200) - boundsTxt.width()) / 2.0),
				(float) MorningApplication.GetDisplayHeight(100)
						- (float) ((rtText.height() - boundsTxt.height()) / 2.0),
				textPaint);

		// Setting bitmap data
		imageButton.setImageBitmap(bitmap);
	}

	// ----------------------------------------------------
	// Draw app title at ads
	private void DrawAppTitle(){

		ImageButton imageButton = new ImageButton(this);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setContentDescription("AppTitle");

		layout = findViewById(R.id.layout);
		layout.addView(imageButton);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				MorningApplication.GetDisplayWidth(700),
				MorningApplication.GetDisplayHeight(150));
		param.leftMargin = (MorningApplication.GetDisplayWidth(10));
		// Title sits 400 units above the bottom of the system height, below the two buttons, which
		// sit 520 units above it.
		param.topMargin = (MorningApplication.GetSystemHeight() - MorningApplication.GetDisplayHeight(400));
		imageButton.setLayoutParams(param);

		Bitmap bitmap = Bitmap.createBitmap(
				MorningApplication.GetDisplayWidth(700),
				MorningApplication.GetDisplayHeight(150),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);

		String text = mInterstitial.getTitle();
		// Titles longer than 40 characters keep 39 and gain "...". A 50-character title becomes 42
		// characters, and then 44 after the two trailing spaces.
		if (text.length() > 40)
			text = text.substring(0, 39) + "...";
		text += "  ";

		Rect rtText = new Rect(0, 0,
				MorningApplication.GetDisplayWidth(700),
				MorningApplication.GetDisplayHeight(50));

		// Font size comes from fitting the text into a 700 by 50 rect; GetLimitedText then trims
		// against the full 700-unit width.
		int nFontSize = MainApplication.GetFontRect(rtText, text);
		paint.setTextSize(nFontSize);

		// get limit text width
		text = GetLimitedText(text, MorningApplication.GetDisplayWidth(700), nFontSize);

		Rect boundsTxt = new Rect();
		paint.getTextBounds(text, 0, text.length(), boundsTxt);
		// Baseline is placed from a 70-unit reference inside the 150-unit-high bitmap.
		canvas.drawText(text,
				(float) ((MorningApplication.GetDisplayWidth(700) - boundsTxt.width()) / 2.0),
				(float) MorningApplication.GetDisplayHeight(70)
						- (float) ((rtText.height() - boundsTxt.height()) / 2.0),
				paint);

		imageButton.setImageBitmap(bitmap);
	}

	private void DrawDescription(){
		// add price or url description
		ImageButton imageButton = new ImageButton(this);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setContentDescription("AppURL");

		layout = findViewById(R.id.layout);
		layout.addView(imageButton);

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				MorningApplication.GetDisplayWidth(700),
				MorningApplication.GetDisplayHeight(100));
		param.leftMargin = (MorningApplication.GetDisplayWidth(10));

		int nSystemHeight =  MorningApplication.GetSystemHeight();

		if (mInterstitial.getType().contains("payment")) {
			// A payment description sits 20 units higher than a URL description (300 versus 280
			// units from the bottom).
			param.topMargin = (nSystemHeight - MorningApplication.GetDisplayHeight(300));
		} else {
			param.topMargin = (nSystemHeight - MorningApplication.GetDisplayHeight(280));
		}

		imageButton.setLayoutParams(param);

		Bitmap bitmap = Bitmap.createBitmap(
				MorningApplication.GetDisplayWidth(700),
				MorningApplication.GetDisplayHeight(100),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.TRANSPARENT);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		String text;
		Rect rtText;
		int nFontSize;

		if (mInterstitial.getType().contains("payment")) {
			// Payment text is the money type, " $" and the unit price; it is cut and padded like
			// the title.
			text = mInterstitial.getMoneyType() + " $" + mInterstitial.getUnitPrice();
			if (text.length() > 40)
				text = text.substring(0, 39) + "...";
			text += "  ";

			rtText = new Rect(0, 0,
					MorningApplication.GetDisplayWidth(700),
					MorningApplication.GetDisplayHeight(50));

			nFontSize = MainApplication.GetFontRect(rtText, text);
			paint.setTextSize(nFontSize);

			// get limit text width
			text = GetLimitedText(text, MorningApplication.GetDisplayWidth(700), nFontSize);

			Rect boundsTxt = new Rect();
			paint.getTextBounds(text, 0, text.length(), boundsTxt);
			// The payment line uses a 60-unit baseline reference and the URL line uses 40, so the
			// two texts sit at different heights in the bitmap.
			canvas.drawText(text,
					(float) ((MorningApplication.GetDisplayWidth(700) - boundsTxt.width()) / 2.0),
					(float) MorningApplication.GetDisplayHeight(60)
							- (float) ((rtText.height() - boundsTxt.height()) / 2.0),
					paint);

			imageButton.setImageBitmap(bitmap);
		} else {
			text = mInterstitial.getURL();
			if (text.length() > 40)
				text = text.substring(0, 39) + "...";
			text += "  ";

			rtText = new Rect(0, 0,
					MorningApplication.GetDisplayWidth(700),
					MorningApplication.GetDisplayHeight(50));

			nFontSize = MainApplication.GetFontRect(rtText, text);
			paint.setTextSize(nFontSize);

			// get limit text width
			text = GetLimitedText(text, MorningApplication.GetDisplayWidth(700), nFontSize);

			Rect boundsTxt = new Rect();
			paint.getTextBounds(text, 0, text.length(), boundsTxt);
			canvas.drawText(text,
					(float) ((MorningApplication.GetDisplayWidth(700) - boundsTxt.width()) / 2.0),
					(float) MorningApplication.GetDisplayHeight(40)
							- (float) ((rtText.height() - boundsTxt.height()) / 2.0),
					paint);

			imageButton.setImageBitmap(bitmap);
		}
	}

	// ----------------------------------------------------
	// Font size that fits both the close and visit labels
	//
	private int GetButtonFontSize() {
		int nFontSize;

		Rect rtText;
		String text;

		text = MainApplication.GetString("txtClose");
		rtText = new Rect(0, 0,
				MorningApplication.GetDisplayWidth(100),
				MorningApplication.GetDisplayHeight(40));
		// Each label is fitted into a 100 by 40 rect, and the smaller of the two sizes is kept so
		// both labels fit at one size.
		nFontSize = MainApplication.GetFontRect(rtText, text);

		rtText = new Rect(0, 0,
				MorningApplication.GetDisplayWidth(100),
				MorningApplication.GetDisplayHeight(40));
		// txtBuyNow is not measured here; on the install button it is fitted only by
		// GetLimitedText's trimming.
		text = MainApplication.GetString("txtVisit");
		nFontSize = Math.min(nFontSize,
				MainApplication.GetFontRect(rtText, text));

		return nFontSize;
	}

	// ----------------------------------------------
	// get limited string with font width
	private String GetLimitedText(String title, int width, int nFontSize) {

		// measuring paint
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLACK);
		paint.setAntiAlias(true);
		paint.setTextSize(nFontSize);

		Rect rtTitle = new Rect();

		String text = title;

		// Measures prefixes from length-1 down to 2 and stops at the first prefix narrower than
		// width. If that is the first prefix, the whole title is returned, so the full string
		// itself is never measured. For "ABCDEFGH" the first step measures "ABCDEFG" and, if it
		// fits, returns "ABCDEFGH". If the first fit is "ABCDE" at i = 5, the result is "ABCD...",
		// and the added "..." is not measured. If nothing fits, the two-character prefix is
		// returned without "...". A title of two characters or fewer skips the loop and is
		// returned as is.
		for (int i = title.length() - 1; i > 1; i--) {
			text = title.substring(0, i);
			paint.getTextBounds(text, 0, text.length(), rtTitle);

			if (rtTitle.width() < width) {
				if (i == title.length() - 1) {
					// exit fully string
					text = title;
				} else {
					// exit limit string
					text = text.substring(0, i - 1) + "...";
				}
				break;
			}
		}

		return text;
	}

	// ----------------------------------------------------
	// Get Background using picasso
	private void getPicFromServer(final ImageView img) {

		// Formatting with "%s" returns the image string unchanged.
		String imgUrl = String.format(Locale.US,"%s", mInterstitial.getImage());

		// Keep the target in the view's tag while loading
		Target target = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom picasso) {
				img.setImageBitmap(bitmap);
			}

			@Override
			public void onBitmapFailed(Exception e, Drawable errorDrawable) {
				img.setImageDrawable(errorDrawable);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};

		// The view tag holds a strong reference to the Target; Picasso keeps Targets only weakly,
		// so without the tag the callback could be collected before the image arrives.
		img.setTag(target);

		// The placeholder shows while loading. On failure, Picasso passes the error drawable to
		// onBitmapFailed, which puts it on the image.
		Picasso.get()
				.load(imgUrl)
				.error(R.drawable.error)
				.placeholder(R.drawable.placeholder)
				.into((Target) img.getTag());

	}
}
