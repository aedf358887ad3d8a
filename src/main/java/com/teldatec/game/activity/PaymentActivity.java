/*
 * Collects a purchase order (quantity, shipping address, phone, email, comment) for a product
 * passed in by the launching intent, then sends it to one of three payment flows: the PayPal SDK
 * checkout, a bitcoinj payment request handed to BitcoinIntegration, or Bootpay card checkout when
 * the payment language contains "ko". onCreate localizes the screen, fills the form from the
 * intent and from values saved in default SharedPreferences, and wires the method buttons that set
 * mMode. Tapping request runs checkValidate, which also copies the quantity into mUnitCount, saves
 * the form, posts a "Validation" record to Firebase, then dispatches on mMode. Every successful
 * flow opens DetailsActivity with request code 1, and its return posts a "Complete" record and
 * finishes with RESULT_OK.
 */
package com.teldatec.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.protobuf.ByteString;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.database.Payment;
import com.teldatec.game.integration.BitcoinIntegration;
import com.teldatec.morningjigsawbubble.R;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import kr.co.bootpay.Bootpay;
import kr.co.bootpay.BootpayAnalytics;
import kr.co.bootpay.enums.Method;
import kr.co.bootpay.enums.PG;
import kr.co.bootpay.enums.UX;
import kr.co.bootpay.model.BootExtra;
import kr.co.bootpay.model.BootUser;

import org.bitcoin.protocols.payments.Protos;
import org.bitcoinj.core.Address;
import org.bitcoinj.core.AddressFormatException;
import org.bitcoinj.core.NetworkParameters;
import org.bitcoinj.script.ScriptBuilder;
import org.json.JSONException;

public class PaymentActivity extends MorningActivity {

	/**
	 * Order state is kept in static fields, so every instance of this activity shares it. onCreate
	 * overwrites the product code, unit price, currency and title from the intent, while
	 * mUnitCount keeps its old value until checkValidate copies the quantity field into it.
	 */
	private static String mProductCode = "0000-0000";
	private static String mUnitPrice = "0";
	private static String mUnitCount = "0";
	private static String mMoneyType = "USD";
	private static String mPurchaseTitle = "Title";
	/**
	 * Selected payment method: 0 is PayPal, 1 is the bitcoin request, 2 is Bootpay. It is set in
	 * onCreate from the language and changed by the three method buttons, and it is passed to
	 * DetailsActivity as the "method" extra, formatted as a decimal string.
	 */
	private static int mMode = 0;

	private ImageButton btnLocal;
	private ImageButton btnPaypal;
	private ImageButton btnBitcoin;

	/**
	 * Built in onCreate and reused by processPayment, which passes the same configuration to the
	 * PayPal checkout activity that PayPalService was started with.
	 */
	private static PayPalConfiguration config;

	@Override
	protected void onDestroy() {
		// Pairs with the startService call at the end of onCreate.
		stopService(new Intent(this, PayPalService.class));
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment);

		/// a) Processing Language --------------------------------------------------------
		{
			// The locale must be applied before Translate and before any currency formatting,
			// because Currency.getSymbol() follows the default locale that InitLanguage sets.
			InitLanguage();
			Translate();
		}

		Intent intent = getIntent();
		// mUnitPrice must be a numeric string, because it is parsed with Float.parseFloat below
		// and in every payment path.
		mProductCode = intent.getStringExtra("productcode");
		mUnitPrice = intent.getStringExtra("unitprice");
		mMoneyType = intent.getStringExtra("moneytype");
		mPurchaseTitle = intent.getStringExtra("purchasetitle");

		DrawTitle();

		// A language containing "ko" preselects Bootpay (mode 2) and initializes its analytics
		// with the application id string. The image branch further down sets the mode again.
		if (GetPaymentLanguage().contains("ko")) {
			BootpayAnalytics.init(this, MainApplication.GetString("txtBootPayApplicationID"));
			mMode = 2;
		}

		// The locale country of the language preference preselects both country pickers, with US
		// as the fallback when none is returned. readRecent, at the end of onCreate, may replace
		// both.
		String strCountry = MainApplication.GetLocaleCountry(MainApplication.GetLanguagePreference());
		CountryCodePicker pccp = findViewById(R.id.phoneccp);
		AppCompatEditText metPhone = findViewById(R.id.phonenumber);
		if (strCountry != null) {
			pccp.setCountryForNameCode(strCountry);
		}
		else {
			pccp.setCountryForNameCode("US");
		}

		pccp.registerPhoneNumberTextView(metPhone);

		EditText etUnitcount = findViewById(R.id.unitcount);
		// Signed numeric input of up to 10 characters. The field starts at "1", so the total shown
		// below matches one unit.
		etUnitcount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		etUnitcount.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(10)
		});
		etUnitcount.setText("1");
		etUnitcount.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			
			@Override
			public void afterTextChanged(Editable s)
			{
				// An empty field counts as zero units. Example: unit price "2.50" in USD with a
				// count of 4 gives 10.0, shown as "$10.00" under a US default locale. If
				// GetCurrencyFormat returns null for an unknown code, the previous total stays.
				int nUnitCount = etUnitcount.getText().toString().length() == 0 ? 0 : Integer.parseInt(etUnitcount.getText().toString());
				float fTotalPrice = nUnitCount * Float.parseFloat(mUnitPrice);
				EditText etTotalPrice = findViewById(R.id.totalprice);
				String strTotalPrice = GetCurrencyFormat(mMoneyType, fTotalPrice);
				if (strTotalPrice != null)
				{
					etTotalPrice.setText(strTotalPrice);
				}
			}
		});

		EditText etTotalPrice = findViewById(R.id.totalprice);
		// The initial total equals one unit, matching the "1" placed in the count field.
		String unitPrice = GetCurrencyFormat(mMoneyType, Float.parseFloat(mUnitPrice));
		if (unitPrice != null)
		{
			etTotalPrice.setText(unitPrice);
		}
		etTotalPrice.setEnabled(false);
		etTotalPrice.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBlack));

		EditText etProduct = findViewById(R.id.product);
		btnLocal = findViewById(R.id.payment_local);
		btnPaypal = findViewById(R.id.payment_paypal);
		btnBitcoin = findViewById(R.id.payment_bitcoin);
		CountryCodePicker ccp = findViewById(R.id.ccp);
		etProduct.setText(mPurchaseTitle);
		ccp.showFullName(true);
		ccp.hidePhoneCode(true);
		ccp.hideNameCode(true);

		if (strCountry != null) {
			ccp.setCountryForNameCode(strCountry);
		}
		else {
			ccp.setCountryForNameCode("US");
		}

		// post defers the focus and keyboard request until after the view hierarchy is set up in
		// this onCreate pass. A missing InputMethodManager is only logged.
		etUnitcount.post(() -> {
			etUnitcount.setFocusableInTouchMode(true);
			etUnitcount.requestFocus();
			final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.showSoftInput(etUnitcount, 0);
			}
			else {
				MorningApplication.WriteLog("ERROR", "PaymentActivity", "process", "Payment imm is null");
			}
		});

		// Button images mark the chosen method with its "_checked" bitmap. The local button only
		// receives an image when the language contains "ko".
		if (GetPaymentLanguage().contains("ko")) {
			Bitmap bitmapLocal = MainApplication.GetBitmap("bootpay_checked");
			btnLocal.setImageBitmap(bitmapLocal);
			Bitmap bitmapPaypal = MainApplication.GetBitmap("paypal");
			btnPaypal.setImageBitmap(bitmapPaypal);
			mMode = 2;
		}
		else {
			Bitmap bitmapPaypal = MainApplication.GetBitmap("paypal_checked");
			btnPaypal.setImageBitmap(bitmapPaypal);
			mMode = 0;
		}

		Bitmap bitmapBitcoin = MainApplication.GetBitmap("bitcoin");
		btnBitcoin.setImageBitmap(bitmapBitcoin);

		// Each method button sets mMode and swaps the three images so that only the chosen one
		// shows its "_checked" variant. The local button's image is only touched under a "ko"
		// language.
		btnLocal.setOnClickListener(v -> {
			MainApplication.WriteEvent("select_menu", "menu_type", "LocalPayment");

			mMode = 2;
			if (GetPaymentLanguage().contains("ko")) {
				Bitmap bitmapLocal1 = MainApplication.GetBitmap("bootpay_checked");
				btnLocal.setImageBitmap(bitmapLocal1);
			}
			Bitmap bitmapPaypal1 = MainApplication.GetBitmap("paypal");
			btnPaypal.setImageBitmap(bitmapPaypal1);
			Bitmap bitmapBitcoin1 = MainApplication.GetBitmap("bitcoin");
			btnBitcoin.setImageBitmap(bitmapBitcoin1);
		});
		btnPaypal.setOnClickListener(v -> {
			MainApplication.WriteEvent("select_menu", "menu_type", "Paypal");

			mMode = 0;
			if (GetPaymentLanguage().contains("ko")) {
				Bitmap bitmapLocal12 = MainApplication.GetBitmap("bootpay");
				btnLocal.setImageBitmap(bitmapLocal12);
			}
			Bitmap bitmapPaypal12 = MainApplication.GetBitmap("paypal_checked");
			btnPaypal.setImageBitmap(bitmapPaypal12);
			Bitmap bitmapBitcoin12 = MainApplication.GetBitmap("bitcoin");
			btnBitcoin.setImageBitmap(bitmapBitcoin12);
		});
		btnBitcoin.setOnClickListener(v -> {
			MainApplication.WriteEvent("select_menu", "menu_type", "Bitcoin");

			mMode = 1;
			if (GetPaymentLanguage().contains("ko")) {
				Bitmap bitmapLocal12 = MainApplication.GetBitmap("bootpay");
				btnLocal.setImageBitmap(bitmapLocal12);
			}
			Bitmap bitmapPaypal12 = MainApplication.GetBitmap("paypal");
			btnPaypal.setImageBitmap(bitmapPaypal12);
			Bitmap bitmapBitcoin12 = MainApplication.GetBitmap("bitcoin_checked");
			btnBitcoin.setImageBitmap(bitmapBitcoin12);
		});

		Button requestButton = findViewById(R.id.request_button);
		requestButton.setOnClickListener(v -> {
			MainApplication.WriteEvent("select_menu", "menu_type", "PaymentRequest");

			// checkValidate must run first: besides marking the first invalid field, it copies the
			// quantity into mUnitCount, which every payment path parses.
			if (!checkValidate()) {
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(PaymentActivity.this);
				builderSingle.setTitle(MainApplication.GetString("notice"))
						.setMessage(MainApplication.GetString("txtInformationIncorrect"));
				builderSingle.setPositiveButton(MainApplication.GetString("txtOK"), (dialog, id) -> {

				});
				builderSingle.create().show();
				return;
			}

			// In store builds, DetailsActivity is opened here with the literal details text
			// "Details" before any payment runs. saveRecent and the mode dispatch below still
			// follow.
			if (MainApplication.IsStoreBuild())
			{
				String wstrMode = String.format(Locale.US, "%d", mMode);
				Intent intent1 = new Intent(PaymentActivity.this, DetailsActivity.class);
				intent1.putExtra("method", wstrMode);
				intent1.putExtra("details", "Details");
				intent1.putExtra("product", GetProduct());
				intent1.putExtra("unitcount", GetUnitCount());
				intent1.putExtra("totalprice", GetTotalPrice());
				intent1.putExtra("country", GetCountry());
				intent1.putExtra("city", GetCity());
				intent1.putExtra("address1", GetAddress1());
				intent1.putExtra("address2", GetAddress2());
				intent1.putExtra("zipcode", GetZipcode());
				intent1.putExtra("phonenumber", GetPhoneNumber());
				intent1.putExtra("email", GetEmail());
				intent1.putExtra("comment", GetComment());
				startActivityForResult(intent1, 1);
			}

			// Saves the form for next time and posts a "Validation" record before any payment
			// starts.
			saveRecent();

			if (mMode == 0)
			{
				processPayment();
			}
			else if (mMode == 1)
			{
				handleRequest();
			}
			else if (mMode == 2)
			{
				// Mode 2 only starts Bootpay when the language contains "ko". Otherwise the tap
				// ends after saving.
				if (GetPaymentLanguage().contains("ko")) {
					bootPayment();
				}
			}
		});

		String wstrGameTitle = MainApplication.GetString("txtGameTitle");
		String privacy = MainApplication.GetBaseURL() + "/privacy.html";
		String legal = MainApplication.GetBaseURL() + "/legal.html";

		// Store builds select the PayPal sandbox environment. The other branch sets no
		// environment, so the configuration's default applies.
		if (MainApplication.IsStoreBuild())
		{
			config = new PayPalConfiguration()
					.environment(PayPalConfiguration.ENVIRONMENT_SANDBOX)
					.clientId("YOUR_PAYPAL_SANDBOX_CLIENT_ID")
					.merchantName(wstrGameTitle)
					.merchantPrivacyPolicyUri(Uri.parse(privacy))
					.merchantUserAgreementUri(Uri.parse(legal));
		}
		else
		{
			config = new PayPalConfiguration()
					.clientId("YOUR_PAYPAL_LIVE_CLIENT_ID")
					.merchantName(wstrGameTitle)
					.merchantPrivacyPolicyUri(Uri.parse(privacy))
					.merchantUserAgreementUri(Uri.parse(legal));
		}

		// Starts PayPalService with the configuration. onDestroy stops it.
		Intent intent2 = new Intent(this, PayPalService.class);
		intent2.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		startService(intent2);

		// Runs after the pickers and the count field are set, so saved values replace the locale
		// defaults.
		readRecent();

		MainApplication.WriteEvent("select_page", "page_type", "Payment");
	}

	/**
	 * Returns the language part of the locale for the stored preference. Callers only test whether
	 * it contains "ko".
	 */
	private String GetPaymentLanguage()
	{
		String language = MainApplication.GetLocaleLanguage(MainApplication.GetLanguagePreference());
		return language;
	}

	/**
	 * Scans all available currencies for the one whose ISO code equals currency_code, then formats
	 * value with two decimals in US number style. The symbol follows the default locale: "USD" and
	 * 3.5 give "$3.50" under a US locale. An empty symbol falls back to the code followed by a
	 * space. An unknown code returns null, and callers then leave the field unchanged.
	 */
	private String GetCurrencyFormat(String currency_code, float value)
	{
		Set<Currency> set = Currency.getAvailableCurrencies();
		for (Currency currency : set)
		{
			if (currency_code.equals(currency.getCurrencyCode()))
			{
				String strValue = String.format(Locale.US, "%.02f", value);
				if (currency.getSymbol().length() != 0)
				{
					return currency.getSymbol() + strValue;
				}
				else
				{
					return currency.getCurrencyCode() + " " + strValue;
				}
			}
		}

		return null;
	}

	/**
	 * Accepts 6 to 13 characters inclusive that also match Android's PHONE pattern. GetPhoneNumber
	 * prefixes the dial code, so with code 82 the typed part can be at most 11 characters.
	 */
	static private boolean isValidPhoneNumber(CharSequence target)
	{
		if (target == null || target.length() < 6 || target.length() > 13)
		{
			return false;
		}
		else
		{
			return android.util.Patterns.PHONE.matcher(target).matches();
		}
	}

	/**
	 * Null fails. Otherwise the whole string must match Android's EMAIL_ADDRESS pattern.
	 */
	static private boolean isValidEmail(CharSequence target) {
		if (target == null)
		{
			return false;
		}
		else
		{
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	/**
	 * True when the input fits any of four shapes: five digits, or five plus four digits joined by
	 * a hyphen, a space or nothing. Example: "12345-6789" fits the second template, while "1234"
	 * fits none because every template has a different length. A null input throws inside
	 * checkAgainstPattern; that is caught, logged and treated as invalid.
	 */
	static private boolean isProbablyValidUSZipCode(CharSequence input)
	{
		int i;
		String template[] = {"#####", "#####-####", "##### ####", "#########"};

		try
		{
			for (i = 0; i < 4; i++)
			{
				if (checkAgainstPattern(input, template[i]))
				{
					return true;
				}
			}
		}
		catch (NullPointerException npe)
		{
			MorningApplication.WriteLog("ERROR", "PaymentActivity", "payment", "isProbablyValidUSZipCode Exception : " + npe.toString());
		}

		return false;
	}

	/**
	 * The lengths must agree first. Then each '#' in the template needs a digit at the same
	 * position, and every other template character must appear literally.
	 */
	static private boolean checkAgainstPattern(CharSequence input, CharSequence template)
	{
		if (input.length() != template.length())
		{
			return false;
		}

		for (int i = 0; i < template.length(); i++)
		{
			char cTemplate = template.charAt(i);
			char cInput = input.charAt(i);
			if (cTemplate == '#')
			{
				if (! Character.isDigit(cInput))
				{
					return false;
				}
			}
			else if (cInput != template.charAt(i))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Sets label texts from the application string table through GetLimitedText.
	 */
	private void Translate()
	{
		TextView tvProduct = findViewById(R.id.producttext);
		tvProduct.setText(GetLimitedText(MainApplication.GetString("txtProduct")));
		// R.id.unitcount and R.id.totalprice are the input fields themselves. onCreate replaces
		// this text with "1" and the formatted price right after.
		TextView tvUnitCount = findViewById(R.id.unitcount);
		tvUnitCount.setText(GetLimitedText(MainApplication.GetString("txtUnitCount")));
		TextView tvTotalPrice = findViewById(R.id.totalprice);
		tvTotalPrice.setText(GetLimitedText(MainApplication.GetString("txtTotalPrice")));
		TextView tvPayment = findViewById(R.id.paymenttext);
		tvPayment.setText(GetLimitedText(MainApplication.GetString("txtPayment")));
		TextView tvCountry = findViewById(R.id.countrytext);
		tvCountry.setText(GetLimitedText(MainApplication.GetString("txtCountry")));
		TextView tvCity = findViewById(R.id.citytext);
		tvCity.setText(GetLimitedText(MainApplication.GetString("txtCity")));
		TextView tvAddress1 = findViewById(R.id.address1text);
		tvAddress1.setText(GetLimitedText(MainApplication.GetString("txtAddress1")));
		TextView tvAddress2 = findViewById(R.id.address2text);
		tvAddress2.setText(GetLimitedText(MainApplication.GetString("txtAddress2")));
		TextView tvZipcode = findViewById(R.id.zipcodetext);
		tvZipcode.setText(GetLimitedText(MainApplication.GetString("txtZipcode")));
		TextView tvPhonenumber = findViewById(R.id.phonenumbertext);
		tvPhonenumber.setText(GetLimitedText(MainApplication.GetString("txtPhonenumber")));
		TextView tvEmail = findViewById(R.id.emailtext);
		tvEmail.setText(GetLimitedText(MainApplication.GetString("txtEmail")));
		TextView tvComment = findViewById(R.id.commenttext);
		tvComment.setText(GetLimitedText(MainApplication.GetString("txtComment")));

		Button btnRequest = findViewById(R.id.request_button);
		btnRequest.setText(GetLimitedText(MainApplication.GetString("txtRequest")));
	}

	/**
	 * Builds the top bar as one ImageButton whose bitmap is drawn by hand: a translucent black
	 * band, the "back" bitmap at the left and the "txtPayment" caption. All sizes go through
	 * MorningApplication.GetDisplayWidth and GetDisplayHeight, with a 720 by 100 bar.
	 */
	private void DrawTitle()
	{
		ImageButton btnTitle = new ImageButton(getApplicationContext());
		btnTitle.setBackgroundColor(Color.TRANSPARENT);
		btnTitle.setContentDescription("Title");
		btnTitle.setClickable(false);
		FrameLayout flTopZone = findViewById(R.id.fl_contentplaceholder);
		flTopZone.addView(btnTitle);
		// setOnClickListener makes the view clickable again despite setClickable(false) above, so
		// a tap on the bar closes the screen with RESULT_CANCELED.
		btnTitle.setOnClickListener(v -> {
          MainApplication.WriteEvent("select_menu", "menu_type", "PaymentClose");

          setResult(RESULT_CANCELED, new Intent());
            finish();
		});
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				MorningApplication.GetDisplayWidth(720),
				MorningApplication.GetDisplayHeight(100));
		p.leftMargin = MorningApplication.GetDisplayWidth(0);
		p.topMargin = MorningApplication.GetDisplayHeight(0);
		btnTitle.setLayoutParams(p);

		Bitmap btnNewBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720),
				MorningApplication.GetDisplayHeight(100),
				Bitmap.Config.ARGB_8888);

		Canvas btnCanvas = new Canvas(btnNewBitmap);

		btnCanvas.drawColor(Color.TRANSPARENT);

		Paint font_fill_paint = new Paint();
		font_fill_paint.setStyle(Paint.Style.FILL);
		font_fill_paint.setColor(Color.WHITE);
		font_fill_paint.setAntiAlias(true);

		Paint line_fill_paint = new Paint();
		line_fill_paint.setStyle(Paint.Style.FILL);
		line_fill_paint.setColor(Color.BLACK);
		line_fill_paint.setAntiAlias(true);
		// Alpha 175 out of 255 leaves the black band partly transparent.
		line_fill_paint.setAlpha(175);

		String caption = MainApplication.GetString("txtPayment");

		// GetFontTitle fits the caption's font size to a 520 by 50 box.
		Rect AvailableRect = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(50));

		font_fill_paint.setTextSize(MainApplication.GetFontTitle(AvailableRect));

		// The measured caption bounds set the drawText baseline. y is GetDisplayHeight(70) minus
		// half the gap between the box height and the text height, and x starts at
		// GetDisplayWidth(100), just right of the back icon.
		Rect result = new Rect();
		font_fill_paint.getTextBounds(caption, 0, caption.length(), result);

		Rect LineRect = new Rect(
				MorningApplication.GetDisplayWidth(0),
				MorningApplication.GetDisplayHeight(0),
				MorningApplication.GetDisplayWidth(720),
				MorningApplication.GetDisplayHeight(100));

		btnCanvas.drawRect(LineRect, line_fill_paint);

		Bitmap bitmap = MainApplication.GetBitmap("back");
		if (bitmap != null)
		{
			// The back icon fills the left 100 by 100 square of the bar. Drawing is skipped if the
			// bitmap is missing.
			btnCanvas.drawBitmap(bitmap, null, new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100)), null);
		}

		// Draw the text
		btnCanvas.drawText(caption,
				MorningApplication.GetDisplayWidth(100),
				MorningApplication.GetDisplayHeight(70) - ((float)(AvailableRect.height() - result.height()) / 2.0f),
				font_fill_paint);

		btnTitle.setImageBitmap(btnNewBitmap);
	}

	/**
	 * Starts Bootpay card checkout in a dialog UX through the configured gateway. It relies on
	 * mUnitCount having been set by checkValidate.
	 */
	private void bootPayment()
	{
		// The cast applies to the whole product, and integer division then truncates to a multiple
		// of 10000. Example: count 2 and unit price 1.5 give 2 * 1.5 * 6000 = 18000, then 18000 /
		// 10000 * 10000 = 10000. Any product under 10000 becomes 0.
		int price = (int) (Integer.parseInt(mUnitCount) * Float.parseFloat(mUnitPrice) * 6000.0f) / 10000 * 10000;
		int quantity = Integer.parseInt(mUnitCount);
		// The order id is a random integer from 8999 to 9998 inclusive.
		int order = new Random().nextInt(1000) + 8999;
		String wstrOrder = String.format(Locale.US, "%d", order);

		String phone = MainApplication.GetString("txtSellerPhonenumber");
		// The BootUser phone comes from the string table entry "txtSellerPhonenumber", not from
		// the form.
		BootUser bootUser = new BootUser().setPhone(phone);
		BootExtra bootExtra = new BootExtra().setQuotas(new int[] {0, 2, 3});
		String bootpayApplicationId = MainApplication.GetString("txtBootPayApplicationID");

		Bootpay.init(getFragmentManager())
				.setApplicationId(bootpayApplicationId)
				.setPG(PG.INICIS)
				.setMethod(Method.CARD)
				.setContext(this)
				.setBootUser(bootUser)
				.setBootExtra(bootExtra)
				.setUX(UX.PG_DIALOG)
				.setName(GetProduct())
				.setOrderId(wstrOrder)
				.setPrice(price)
				.addItem(GetProduct(), quantity, mProductCode, quantity)
				.onConfirm((s) -> {
					// Passes the confirm payload straight back to Bootpay.confirm without any
					// local check, then logs it.
					Bootpay.confirm(s);
					MorningApplication.WriteLog("INFO", "PaymentActivity", "payment", "payment : " + s);
				})
				.onDone((s) -> {
					MorningApplication.WriteLog("INFO", "PaymentActivity", "payment", "payment : " + s);

					// On completion, the raw result string becomes the "details" extra.
					// DetailsActivity opens with request code 1, so onActivityResult later posts
					// the "Complete" record.
					String wstrMode = String.format(Locale.US, "%d", mMode);
					Intent intent1 = new Intent(PaymentActivity.this, DetailsActivity.class);
					intent1.putExtra("method", wstrMode);
					intent1.putExtra("details", s);
					intent1.putExtra("product", GetProduct());
					intent1.putExtra("unitcount", GetUnitCount());
					intent1.putExtra("totalprice", GetTotalPrice());
					intent1.putExtra("country", GetCountry());
					intent1.putExtra("city", GetCity());
					intent1.putExtra("address1", GetAddress1());
					intent1.putExtra("address2", GetAddress2());
					intent1.putExtra("zipcode", GetZipcode());
					intent1.putExtra("phonenumber", GetPhoneNumber());
					intent1.putExtra("email", GetEmail());
					intent1.putExtra("comment", GetComment());
					startActivityForResult(intent1, 1);
				})
				.onReady((s) -> {
					// onReady shows the virtual-account notice, onCancel and onError show the
					// cancelled and unknown-result toasts, and onClose only logs.
					MorningApplication.WriteLog("INFO", "PaymentActivity", "payment", "ready : " + s);

					Toast.makeText(this, MainApplication.GetString("txtVirtualAccount"), Toast.LENGTH_LONG).show();
				})
				.onCancel((s) -> {
					MorningApplication.WriteLog("INFO", "PaymentActivity", "payment", "cancel : " + s);

					Toast.makeText(this, MainApplication.GetString("txtCancelled"), Toast.LENGTH_LONG).show();
				})
				.onError((s) -> {
					MorningApplication.WriteLog("INFO", "PaymentActivity", "payment", "error : " + s);

					Toast.makeText(this, MainApplication.GetString("txtUnknownResult"), Toast.LENGTH_LONG).show();
				})
				.onClose((s) -> {
					MorningApplication.WriteLog("INFO", "PaymentActivity", "payment", "close : " + s);
				})
				.request();
	}

	/**
	 * Opens the PayPal SDK checkout as a sale of unit price times count, in mMoneyType, titled
	 * with the intent's purchase title. Request code 7777 routes the result to the PayPal branch
	 * of onActivityResult.
	 */
	private void processPayment()
	{
		float unitCount = Integer.parseInt(mUnitCount);
		float unitPrice = Float.parseFloat(mUnitPrice);
		// "%f" with Locale.US yields six decimals with a dot, which BigDecimal accepts: count 2
		// and price 1.5 give "3.000000".
		String wstrPrice = String.format(Locale.US, "%f", unitPrice * unitCount);
		PayPalPayment thingToBuy = new PayPalPayment(
				new BigDecimal(wstrPrice),
				mMoneyType,
				mPurchaseTitle,
				PayPalPayment.PAYMENT_INTENT_SALE);
		Intent intent = new Intent(PaymentActivity.this, com.paypal.android.sdk.payments.PaymentActivity.class);
		intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);
		intent.putExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_PAYMENT, thingToBuy);
		startActivityForResult(intent, 7777);
	}

	/**
	 * Builds a payment-protocol request with one output paying the address string, wraps its
	 * serialized details in a PaymentRequest, and hands the bytes to BitcoinIntegration with
	 * request code 0, which onActivityResult checks.
	 */
	private void handleRequest()
	{
		try {
			// The network parameters are inferred from the address itself. A malformed address
			// throws AddressFormatException, which is only logged, and no request is sent.
			NetworkParameters params = Address.getParametersFromAddress("YOUR_BITCOIN_ADDRESS");
			// Same truncated amount formula as bootPayment, computed as a long: count 1 and price
			// 2.0 give 12000, truncated to 10000.
			long amountSatoshis = (long) (Integer.parseInt(mUnitCount) * Float.parseFloat(mUnitPrice) * 6000.0f) / 10000L * 10000L;
			Protos.Output.Builder output = Protos.Output.newBuilder();
			output.setAmount(amountSatoshis);
			// The output script is the standard locking script for the address, stored as its raw
			// program bytes.
			output.setScript(ByteString.copyFrom(
					ScriptBuilder.createOutputScript(new Address(params, "YOUR_BITCOIN_ADDRESS")).getProgram()));
			Protos.PaymentDetails.Builder paymentDetails = Protos.PaymentDetails.newBuilder();
			// The network id, the output, the memo and the current time go into PaymentDetails.
			// Its serialized bytes are then embedded in the PaymentRequest.
			paymentDetails.setNetwork(params.getPaymentProtocolId());
			paymentDetails.addOutputs(output);
			paymentDetails.setMemo(mPurchaseTitle);
			paymentDetails.setTime(System.currentTimeMillis());
			Protos.PaymentRequest.Builder paymentRequest = Protos.PaymentRequest.newBuilder();
			paymentRequest.setSerializedPaymentDetails(paymentDetails.build().toByteString());

			BitcoinIntegration.requestForResult(PaymentActivity.this, 0, paymentRequest.build().toByteArray());
		}
		catch (AddressFormatException e)
		{
			MorningApplication.WriteLog("ERROR", "PaymentActivity", "payment", "Payment Exception : " + e.toString());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Three request codes arrive here: 0 from the bitcoin wallet, 7777 from PayPal checkout,
		// and 1 from DetailsActivity.
		super.onActivityResult(requestCode, resultCode, data);
 		if (requestCode == 0)
		{
			if (resultCode == RESULT_OK)
			{
				// The order counts as paid only when the result carries both a transaction hash
				// and a payment. Otherwise RESULT_OK does nothing.
				if ((BitcoinIntegration.transactionHashFromResult(data) != null)
						&& (BitcoinIntegration.paymentFromResult(data) != null))
				{
					String wstrMode = String.format(Locale.US, "%d", mMode);
					String details = MainApplication.GetString("txtPaymentSuccessed");
					Intent intent = new Intent(PaymentActivity.this, DetailsActivity.class);
					intent.putExtra("method", wstrMode);
					intent.putExtra("details", details);
					intent.putExtra("product", GetProduct());
					intent.putExtra("unitcount", GetUnitCount());
					intent.putExtra("totalprice", GetTotalPrice());
					intent.putExtra("country", GetCountry());
					intent.putExtra("city", GetCity());
					intent.putExtra("address1", GetAddress1());
					intent.putExtra("address2", GetAddress2());
					intent.putExtra("zipcode", GetZipcode());
					intent.putExtra("phonenumber", GetPhoneNumber());
					intent.putExtra("email", GetEmail());
					intent.putExtra("comment", GetComment());
					startActivityForResult(intent, 1);
				}
			}
			else if (resultCode == RESULT_CANCELED)
			{
				Toast.makeText(this, MainApplication.GetString("txtCancelled"), Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, MainApplication.GetString("txtUnknownResult"), Toast.LENGTH_LONG).show();
			}
		}

		if (requestCode == 7777)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				// The confirmation is converted to JSON indented by four spaces and passed as
				// "details". A missing confirmation leaves the screen unchanged.
				PaymentConfirmation confirm = data.getParcelableExtra(com.paypal.android.sdk.payments.PaymentActivity.EXTRA_RESULT_CONFIRMATION);
				if (confirm != null)
				{
					try
					{
						String details = confirm.toJSONObject().toString(4);
						String wstrMode = String.format(Locale.US, "%d", mMode);
						Intent intent = new Intent(PaymentActivity.this, DetailsActivity.class);
						intent.putExtra("method", wstrMode);
						intent.putExtra("details", details);
						intent.putExtra("product", GetProduct());
						intent.putExtra("unitcount", GetUnitCount());
						intent.putExtra("totalprice", GetTotalPrice());
						intent.putExtra("country", GetCountry());
						intent.putExtra("city", GetCity());
						intent.putExtra("address1", GetAddress1());
						intent.putExtra("address2", GetAddress2());
						intent.putExtra("zipcode", GetZipcode());
						intent.putExtra("phonenumber", GetPhoneNumber());
						intent.putExtra("email", GetEmail());
						intent.putExtra("comment", GetComment());
						startActivityForResult(intent, 1);
					}
					catch (JSONException e)
					{
						MorningApplication.WriteLog("ERROR", "PaymentActivity", "payment", "Payment Exception2 : " + e.toString());
						e.printStackTrace();
					}
				}
			}
			else if (resultCode == Activity.RESULT_CANCELED)
			{
				Toast.makeText(this, MainApplication.GetString("txtCancelled"), Toast.LENGTH_SHORT).show();
			}
		}
		else if (resultCode == com.paypal.android.sdk.payments.PaymentActivity.RESULT_EXTRAS_INVALID)
		{
			Toast.makeText(this, MainApplication.GetString("txtUnknownResult"), Toast.LENGTH_SHORT).show();
		}

		if (requestCode == 1)
		{
			// Returning from DetailsActivity records a "Complete" entry built from the current
			// form fields, then closes this screen with RESULT_OK.
			PostPayment("Complete");

			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	/**
	 * The field getters read the views on each call, so any record or intent built from them
	 * reflects the form at that moment.
	 */
	private String GetProduct()
	{
		EditText etProduct = findViewById(R.id.product);
		return etProduct.getText().toString();
	}

	private String GetUnitCount()
	{
		EditText etUnitCount = findViewById(R.id.unitcount);
		return etUnitCount.getText().toString();
	}

	private String GetTotalPrice()
	{
		EditText etTotalPrice = findViewById(R.id.totalprice);
		return etTotalPrice.getText().toString();
	}

	private String GetCountry()
	{
		CountryCodePicker ccp = findViewById(R.id.ccp);
		return ccp.getSelectedCountryName();
	}

	private String GetCity()
	{
		EditText etCity = findViewById(R.id.city);
		return etCity.getText().toString();
	}

	private String GetAddress1()
	{
		EditText etAddress1 = findViewById(R.id.address1);
		return etAddress1.getText().toString();
	}

	private String GetAddress2()
	{
		EditText etAddress2 = findViewById(R.id.address2);
		return etAddress2.getText().toString();
	}

	private String GetZipcode()
	{
		EditText etZipcode = findViewById(R.id.zipcode);
		return etZipcode.getText().toString();
	}

	/**
	 * The dial code from the phone picker has the typed text appended with no separator: code 82
	 * and "1012345678" give "821012345678".
	 */
	private String GetPhoneNumber()
	{
		CountryCodePicker pccp = findViewById(R.id.phoneccp);
		AppCompatEditText emPhone = findViewById(R.id.phonenumber);
		return pccp.getSelectedCountryCode() + emPhone.getText();
	}

	private String GetEmail()
	{
		EditText etEmail = findViewById(R.id.email);
		return etEmail.getText().toString();
	}

	private String GetComment()
	{
		EditText etComment = findViewById(R.id.comment);
		return etComment.getText().toString();
	}

	/**
	 * Produces an ISO-8601 style timestamp with milliseconds. The XXX offset letter is only
	 * understood by SimpleDateFormat from API 24, so older devices get the literal digits 000
	 * after the milliseconds instead of a zone offset.
	 */
	private String GetTransactionTime()
	{
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
		}
		else
		{
			dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS000", Locale.US);
		}
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * Checks the fields in a fixed order: count, country, city, both address lines, zip, phone,
	 * email. It stops at the first failure and marks that label red and bold, while labels checked
	 * before it are reset to white and normal. Labels after the failure keep their previous style.
	 * Both address lines are required, and the zip must fit a US template regardless of the
	 * selected country.
	 */
	private boolean checkValidate()
	{
		EditText etUnitCount = findViewById(R.id.unitcount);
		if (etUnitCount.getText().toString().length() == 0)
		{
			TextView tvUnitCount = findViewById(R.id.unitcounttext);
			tvUnitCount.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryRed));
			tvUnitCount.setTypeface(null, Typeface.BOLD);
			return false;
		}
		else
		{
			TextView tvUnitCount = findViewById(R.id.unitcounttext);
			tvUnitCount.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			tvUnitCount.setTypeface(null, Typeface.NORMAL);
			// The payment methods depend on this side effect: the validated count text becomes
			// mUnitCount.
			mUnitCount = String.format(Locale.US, "%s", etUnitCount.getText().toString());
		}

		String strCountry = GetCountry();
		if (strCountry.isEmpty())
		{
			TextView tvCountry = findViewById(R.id.countrytext);
			tvCountry.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryRed));
			tvCountry.setTypeface(null, Typeface.BOLD);
			return false;
		}
		else
		{
			TextView tvCountry = findViewById(R.id.countrytext);
			tvCountry.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			tvCountry.setTypeface(null, Typeface.NORMAL);
		}

		String strCity = GetCity();
		if (strCity.isEmpty())
		{
			TextView tvCity = findViewById(R.id.citytext);
			tvCity.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryRed));
			tvCity.setTypeface(null, Typeface.BOLD);
			return false;
		}
		else
		{
			TextView tvCity = findViewById(R.id.citytext);
			tvCity.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			tvCity.setTypeface(null, Typeface.NORMAL);
		}

		String strAddress1 = GetAddress1();
		if (strAddress1.isEmpty())
		{
			TextView tvAddress1 = findViewById(R.id.address1text);
			tvAddress1.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryRed));
			tvAddress1.setTypeface(null, Typeface.BOLD);
			return false;
		}
		else
		{
			TextView tvAddress1 = findViewById(R.id.address1text);
			tvAddress1.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			tvAddress1.setTypeface(null, Typeface.NORMAL);
		}

		String strAddress2 = GetAddress2();
		if (strAddress2.isEmpty())
		{
			TextView tvAddress2 = findViewById(R.id.address2text);
			tvAddress2.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryRed));
			tvAddress2.setTypeface(null, Typeface.BOLD);
			return false;
		}
		else
		{
			TextView tvAddress2 = findViewById(R.id.address2text);
			tvAddress2.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			tvAddress2.setTypeface(null, Typeface.NORMAL);
		}

		String strZipcode = GetZipcode();
		if (strZipcode.isEmpty() || ! isProbablyValidUSZipCode(strZipcode))
		{
			TextView tvZipcode = findViewById(R.id.zipcodetext);
			tvZipcode.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryRed));
			tvZipcode.setTypeface(null, Typeface.BOLD);
			return false;
		}
		else
		{
			TextView tvZipcode = findViewById(R.id.zipcodetext);
			tvZipcode.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			tvZipcode.setTypeface(null, Typeface.NORMAL);
		}

		String strPhoneNumber = GetPhoneNumber();
		if (strPhoneNumber.isEmpty() || ! isValidPhoneNumber(strPhoneNumber))
		{
			TextView tvPhonenumber = findViewById(R.id.phonenumbertext);
			tvPhonenumber.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryRed));
			tvPhonenumber.setTypeface(null, Typeface.BOLD);
			return false;
		}
		else
		{
			TextView tvPhonenumber = findViewById(R.id.phonenumbertext);
			tvPhonenumber.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			tvPhonenumber.setTypeface(null, Typeface.NORMAL);
		}

		String strEmail = GetEmail();
		if (strEmail.isEmpty() || ! isValidEmail(strEmail))
		{
			TextView tvEmail = findViewById(R.id.emailtext);
			tvEmail.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryRed));
			tvEmail.setTypeface(null, Typeface.BOLD);
			return false;
		}
		else
		{
			TextView tvEmail = findViewById(R.id.emailtext);
			tvEmail.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			tvEmail.setTypeface(null, Typeface.NORMAL);
		}

		return true;
	}

	/**
	 * Restores the last saved form from default SharedPreferences, leaving a view untouched when
	 * its key is empty. "country" holds the name code written by saveRecent, and "telcode" is a
	 * decimal dial code parsed with Integer.parseInt.
	 */
	private void readRecent()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String strCountry = sharedPref.getString("country", "");
		if (! Objects.requireNonNull(strCountry).isEmpty())
		{
			CountryCodePicker ccp = findViewById(R.id.ccp);
			ccp.setCountryForNameCode(strCountry);
		}
		String strCity = sharedPref.getString("city", "");
		if (! Objects.requireNonNull(strCity).isEmpty())
		{
			TextView tvCity = findViewById(R.id.city);
			tvCity.setText(strCity);
		}
		String strAddress1 = sharedPref.getString("address1", "");
		if (! Objects.requireNonNull(strAddress1).isEmpty())
		{
			TextView tvAddress1 = findViewById(R.id.address1);
			tvAddress1.setText(strAddress1);
		}
		String strAddress2 = sharedPref.getString("address2", "");
		if (! Objects.requireNonNull(strAddress2).isEmpty())
		{
			TextView tvAddress2 = findViewById(R.id.address2);
			tvAddress2.setText(strAddress2);
		}
		String strZipcode = sharedPref.getString("zipcode", "");
		if (! Objects.requireNonNull(strZipcode).isEmpty())
		{
			TextView tvZipcode = findViewById(R.id.zipcode);
			tvZipcode.setText(strZipcode);
		}
		String strCode = sharedPref.getString("telcode", "");
		if (! Objects.requireNonNull(strCode).isEmpty())
		{
			CountryCodePicker pccp = findViewById(R.id.phoneccp);
			pccp.setCountryForPhoneCode(Integer.parseInt(strCode));
		}
		String strPhoneNumber = sharedPref.getString("tel", "");
		if (! Objects.requireNonNull(strPhoneNumber).isEmpty())
		{
			TextView emPhone = findViewById(R.id.phonenumber);
			emPhone.setText(strPhoneNumber);
		}
		String strEmail = sharedPref.getString("email", "");
		if (! Objects.requireNonNull(strEmail).isEmpty())
		{
			TextView emEmail = findViewById(R.id.email);
			emEmail.setText(strEmail);
		}
		String strComment = sharedPref.getString("comment", "");
		if (! Objects.requireNonNull(strComment).isEmpty())
		{
			TextView emComment = findViewById(R.id.comment);
			emComment.setText(strComment);
		}
	}

	/**
	 * Writes the form to default SharedPreferences with apply, then posts a "Validation" record.
	 * The country is stored as the picker's name code, which matches setCountryForNameCode in
	 * readRecent.
	 */
	private void saveRecent()
	{
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sharedPref.edit();

		CountryCodePicker ccp = findViewById(R.id.ccp);
		String strCountry = ccp.getSelectedCountryNameCode();
		editor.putString("country", strCountry);
		String strCity = GetCity();
		editor.putString("city", strCity);
		String strAddress1 = GetAddress1();
		editor.putString("address1", strAddress1);
		String strAddress2 = GetAddress2();
		editor.putString("address2", strAddress2);
		String strZipcode = GetZipcode();
		editor.putString("zipcode", strZipcode);
		CountryCodePicker pccp = findViewById(R.id.phoneccp);
		int nCode = pccp.getSelectedCountryCodeAsInt();
		String strCode = String.format(Locale.US, "%d", nCode);
		editor.putString("telcode", strCode);
		// The stored number drops as many leading characters as the dial code has digits, undoing
		// the prefix that GetPhoneNumber adds: code 82 (length 2) and "821012345678" store
		// "1012345678".
		int length = strCode.length();
		String strPhoneNumber1 = GetPhoneNumber();
		editor.putString("tel", strPhoneNumber1.substring(length));
		String strEmail = GetEmail();
		editor.putString("email", strEmail);
		String strComment = GetComment();
		editor.putString("comment", strComment);

		editor.apply();

		PostPayment("Validation");
	}

	/**
	 * Writes one Payment record built from the current form, plus the process label, under
	 * /payment/ followed by the email and a timestamp. updateChildren is called without waiting
	 * for it or attaching a listener.
	 */
	private void PostPayment(String process)
	{
		DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
		Map<String, Object> postValues = null;
		Map<String, Object> childUpdates = new HashMap<>();

		String key = GetEmail() + GetTransactionTime();
		Payment post = new Payment();
		post.SetProduct(GetProduct());
		post.SetUnitCount(GetUnitCount());
		post.SetTotalPrice(GetTotalPrice());
		post.SetCountry(GetCountry());
		post.SetCity(GetCity());
		post.SetAddress1(GetAddress1());
		post.SetAddress2(GetAddress2());
		post.SetZipcode(GetZipcode());
		post.SetPhoneNumber(GetPhoneNumber());
		post.SetEmail(GetEmail());
		post.SetComment(GetComment());
		post.SetTransactionTime(GetTransactionTime());
		post.SetProcess(process);
		postValues = post.toMap();

		childUpdates.put("/payment/" + key, postValues);
		databaseReference.updateChildren(childUpdates);
	}

	/**
	 * Builds a Locale from the language preference: language, country and variant when both of the
	 * latter exist, language and country when only the country exists, otherwise the language
	 * alone. It then makes that locale the JVM default and the resources' locale, so later string
	 * and currency lookups follow it.
	 */
	private void InitLanguage()
	{
		String language = MainApplication.GetLanguagePreference();
		String strLang = MainApplication.GetLocaleLanguage(language);
		String strCountry = MainApplication.GetLocaleCountry(language);
		String strVariant = MainApplication.GetLocaleVariant(language);

		Locale locale = null;
		if (strCountry != null && strVariant != null)
		{
			locale = new Locale(strLang, strCountry, strVariant);
		}
		else if (strCountry != null)
		{
			locale = new Locale(strLang, strCountry);
		}
		else
		{
			locale = new Locale(strLang);
		}
		Locale.setDefault(locale);

		Resources res = getResources();
		Configuration config = res.getConfiguration();
		config.setLocale(locale);

		res.updateConfiguration(config, res.getDisplayMetrics());
	}

	/**
	 * Returns source unchanged. Every label in Translate passes through here.
	 */
	private String GetLimitedText(String source)
	{
		return source;
	}
}
