/*
 * Shows a read-only summary of a finished payment passed in through Intent string extras, closing
 * with RESULT_OK from the close button or RESULT_CANCELED from the header. onCreate sets the
 * layout, fills the caption labels through Translate, draws the header bitmap, then copies each
 * extra into the value TextView beside its caption. The "details" extra is parsed as JSON for the
 * result line, and the "method" extra picks the logo shown on the payment button. Every view is
 * looked up by ID, so the layout must supply each referenced view.
 */
package com.teldatec.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends MorningActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		MorningApplication.WriteLog("INFO", "DetailsActivity", "applovin", "onCreate");

        // The layout is set before Translate and DrawTitle because both look up views in it.
        this.setContentView(R.layout.activity_details);

        // Fills the captions; the extras below fill the value views beside them.
        Translate();

        // Looked up now and given a logo image only after the method extra is read below.
        ImageButton btn = findViewById(R.id.payment);

		DrawTitle();

        Intent intent = getIntent();

        TextView result = findViewById(R.id.result);
        try
        {
            // Expects JSON with a "response" object holding "id" and "state"; id "A1" with state
            // "done" shows "A1 - done". A missing key or malformed text throws JSONException,
            // which is logged and leaves the result view unchanged.
            String details = intent.getStringExtra("details");

            if (details != null)
            {
                JSONObject json = new JSONObject(details);

                result.setText(json.getJSONObject("response").getString("id") + " - " + json.getJSONObject("response").getString("state"));
            }
        }
        catch (JSONException e)
        {
			MorningApplication.WriteLog("ERROR", "DetailsActivity", "process", "DetailsActivity onCreate Exception : " + e.toString());
            e.printStackTrace();
        }

        // Codes "0", "1" and "2" each pick one logo bitmap by name; any other value, or no extra,
        // leaves the button's image as the layout set it.
        String method = intent.getStringExtra("method");
        if (method != null)
        {
            switch (method)
            {
                case "0":
                    btn.setImageBitmap(MainApplication.GetBitmap("paypal_logo"));
                    break;
                case "1":
                    btn.setImageBitmap(MainApplication.GetBitmap("bitcoin_logo"));
                    break;
                case "2":
                    btn.setImageBitmap(MainApplication.GetBitmap("bootpay_logo"));
                    break;
            }
        }

        TextView product = findViewById(R.id.product);
        // An absent extra gives null, which a TextView shows as empty text.
        product.setText(intent.getStringExtra("product"));

        TextView unitCount = findViewById(R.id.unitcount);
        unitCount.setText(intent.getStringExtra("unitcount"));

        TextView totalPrice = findViewById(R.id.totalprice);
        totalPrice.setText(intent.getStringExtra("totalprice"));

        TextView country = findViewById(R.id.country);
        country.setText(intent.getStringExtra("country"));

        TextView city = findViewById(R.id.city);
        city.setText(intent.getStringExtra("city"));

        TextView address1 = findViewById(R.id.address1);
        address1.setText(intent.getStringExtra("address1"));

        TextView address2 = findViewById(R.id.address2);
        address2.setText(intent.getStringExtra("address2"));

        TextView zipcode = findViewById(R.id.zipcode);
        zipcode.setText(intent.getStringExtra("zipcode"));

        TextView phonenumber = findViewById(R.id.phonenumber);
        phonenumber.setText(intent.getStringExtra("phonenumber"));

        TextView email = findViewById(R.id.email);
        email.setText(intent.getStringExtra("email"));

        TextView comment = findViewById(R.id.comment);
        comment.setText(intent.getStringExtra("comment"));

        Button btnClose = findViewById(R.id.btnClose);
        // Closing from this button reports RESULT_OK, unlike the header, which reports
        // RESULT_CANCELED.
        btnClose.setOnClickListener(v -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "DetailsPageClose");

            setResult(RESULT_OK, new Intent());
            finish();
        });

        MainApplication.WriteEvent("select_page", "page_type", "Details");
    }

    /**
     * Sets every caption and the close button label from MainApplication's string table, each
     * passed through GetLimitedText.
     */
    private void Translate()
    {
        TextView resulttext = findViewById(R.id.resulttext);
        resulttext.setText(GetLimitedText(MainApplication.GetString("txtResult")));
        TextView producttext = findViewById(R.id.producttext);
        producttext.setText(GetLimitedText(MainApplication.GetString("txtProduct")));
        TextView unitcounttext = findViewById(R.id.unitcounttext);
        unitcounttext.setText(GetLimitedText(MainApplication.GetString("txtUnitCount")));
        TextView totalpricetext = findViewById(R.id.totalpricetext);
        totalpricetext.setText(GetLimitedText(MainApplication.GetString("txtTotalPrice")));
        TextView countrytext = findViewById(R.id.countrytext);
        countrytext.setText(GetLimitedText(MainApplication.GetString("txtCountry")));
        TextView citytext = findViewById(R.id.citytext);
        citytext.setText(GetLimitedText(MainApplication.GetString("txtCity")));
        TextView address1text = findViewById(R.id.address1text);
        address1text.setText(GetLimitedText(MainApplication.GetString("txtAddress1")));
        TextView address2text = findViewById(R.id.address2text);
        address2text.setText(GetLimitedText(MainApplication.GetString("txtAddress2")));
        TextView zipcodetext = findViewById(R.id.zipcodetext);
        zipcodetext.setText(GetLimitedText(MainApplication.GetString("txtZipcode")));
        TextView phonenumbertext = findViewById(R.id.phonenumbertext);
        phonenumbertext.setText(GetLimitedText(MainApplication.GetString("txtPhonenumber")));
        TextView emailtext = findViewById(R.id.emailtext);
        emailtext.setText(GetLimitedText(MainApplication.GetString("txtEmail")));
        TextView commenttext = findViewById(R.id.commenttext);
        commenttext.setText(GetLimitedText(MainApplication.GetString("txtComment")));
        Button btnClose = findViewById(R.id.btnClose);
        btnClose.setText(GetLimitedText(MainApplication.GetString("txtClose")));
    }

	// Draw title image.
    private void DrawTitle()
    {
        // setClickable(false) is undone by setOnClickListener below, so tapping the header still
        // closes the screen.
        ImageButton btnTitle = new ImageButton(getApplicationContext());
        btnTitle.setBackgroundColor(Color.TRANSPARENT);
        btnTitle.setContentDescription("TitleDetails");
        btnTitle.setClickable(false);
        FrameLayout contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(btnTitle);

        // Back button click action.
        btnTitle.setOnClickListener(view -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "DetailsClose");

            setResult(RESULT_CANCELED, new Intent());
            finish();
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));

        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(0);
        btnTitle.setLayoutParams(layoutParams);

        Bitmap outBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        Paint titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setAntiAlias(true);
        titlePaint.setAlpha(175);

        String text = MainApplication.GetString("txtPayment");
        Rect rect = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(50));
        // Fits the font to a 520x50 box, whose height also drives the vertical centring of the
        // title.
        float fontSize = MainApplication.GetFontTitle(rect);
        textPaint.setTextSize(fontSize);

        Rect textBound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBound);

        Rect rectTitle = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));
        canvas.drawRect(rectTitle, titlePaint);

        Rect rectBack = new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100));

        canvas.drawBitmap(MainApplication.GetBitmap("back"), null, rectBack, null);

        float x = MorningApplication.GetDisplayWidth(100);
        // Same centring as the list header: 70 units down, minus half the difference between box
        // height and measured text height.
        float y = ((float)MorningApplication.GetDisplayHeight(70) - (float)((rect.height() - textBound.height()) / 2.0));

        canvas.drawText(text, x, y, textPaint);

        btnTitle.setImageBitmap(outBitmap);
    }

    /**
     * Returns the text unchanged, so captions appear at full length; it is the one place every
     * Translate caption passes through.
     */
    private String GetLimitedText(String text)
    {
        return text;
    }
}
