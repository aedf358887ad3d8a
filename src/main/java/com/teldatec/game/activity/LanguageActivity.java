/*
 * Shows a language picker as a popup screen: a title bar that closes the screen with
 * RESULT_CANCELED, then one tappable row per translation whose display flag is "yes" and whose
 * locale string matches an available device locale. Rows are stacked using the running nIndex
 * counter. Each row is a bitmap drawn onto an ImageButton, with a name trimmed to fit and a marker
 * circle colored yellow for the saved preference. Tapping a different language saves it, switches
 * the default Locale and the resource configuration, and shows a wait dialog that cannot be
 * cancelled. A one-second main-thread poll started with that dialog waits for the application
 * cache to report ready, then clears the content layout and redraws every view so the names appear
 * in the new locale.
 */
package com.teldatec.game.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.network.Translation;
import com.teldatec.morningjigsawbubble.R;

import java.util.Locale;

public class LanguageActivity extends PopupActivity {
    /**
     * Number of language rows placed so far, which sets the next row's top margin; it is reset to
     * zero only in Redraw.
     */
    private int nIndex = 0;
    /**
     * Looked up again with findViewById in each drawing method, so every method works on the same
     * placeholder frame.
     */
    private FrameLayout contentlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout IDs are handed to the base class before super.onCreate runs, so they are
        // already set when its creation code executes.
        setLayoutID(R.layout.activity_language, R.layout.activity_language_applovin);
        super.onCreate(savedInstanceState);
        InitLanguage();
        DrawTitle();

        if(!MainApplication.IsOfflineMode())
        {
            // Rows appear in proxy-list order, and only for entries flagged "yes".
            for(Translation proxy : MainApplication.GetProxy().GetProxyList())
            {
                if(proxy.getDisplay().equals("yes"))
                {
                    for (Locale locale : Locale.getAvailableLocales()) {
                        // Locales with an empty language code, such as the root locale, are
                        // skipped so they never match an entry.
                        if (locale.getLanguage().isEmpty()) {
                            continue;
                        }

                        // Matching needs exact toString equality: an entry of "pt_BR" matches only
                        // the pt_BR locale, not pt. The break draws at most one row per entry, and
                        // an entry with no matching device locale gets no row.
                        if(proxy.getLocale().equals(locale.toString())){
                            // getDisplayName uses the current default locale, so the names are
                            // written in whichever language is active.
                            String strLanguage = locale.getDisplayName();

                            DrawLanguage(locale.toString(), strLanguage);
                            break;
                        }
                    }
                }
            }
        }

        DrawFriend();
        DrawNativeAds();
        MainApplication.WriteEvent("select_page", "page_type", "Language");
        MorningApplication.WriteLog("INFO", "LanguageActivity", "applovin", "onCreate");
    }

    private void DrawTitle()
    {
        ImageButton imgButton = new ImageButton(getApplicationContext());
        imgButton.setBackgroundColor(Color.TRANSPARENT);
        imgButton.setContentDescription("Title1");
        imgButton.setClickable(true);

        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(imgButton);

        // The button covers the whole 720 by 120 bar, so a tap anywhere on it, not just on the
        // back icon, closes the screen.
        imgButton.setOnClickListener((View v)->{
            MainApplication.WriteEvent("select_menu", "menu_type", "LanguageClose");
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });

        FrameLayout.LayoutParams imgButtonLayoutParams = new FrameLayout.LayoutParams(
                MorningApplication.GetDisplayWidth(720),
                MorningApplication.GetDisplayHeight(120));

        imgButtonLayoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        imgButtonLayoutParams.topMargin = MorningApplication.GetDisplayHeight(0);
        imgButton.setLayoutParams(imgButtonLayoutParams);

        Bitmap targetBitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(720),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        Paint boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(Color.BLACK);
        boxPaint.setAntiAlias(true);
        boxPaint.setAlpha(175);

        String text = MainApplication.GetString("txtLanguage");
        // The title font is sized to fit a 520 by 40 box through getFontTitle.
        Rect textRectMax = new Rect(0, 0,MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(40));

        int fontSize = getFontTitle(textRectMax);

        textPaint.setTextSize(fontSize);

        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);

        // The dark box is 100 tall inside a 120-tall bitmap, so the bottom 20 stays transparent.
        canvas.drawRect(new Rect(
            MorningApplication.GetDisplayWidth(0),
            MorningApplication.GetDisplayHeight(0),
            MorningApplication.GetDisplayWidth(720),
            MorningApplication.GetDisplayHeight(100)

        ), boxPaint);

        Bitmap src = MainApplication.GetBitmap("back");

        canvas.drawBitmap(src,
                null,
                new Rect(
                    0,
                    0,
                    MorningApplication.GetDisplayWidth(100),
                    MorningApplication.GetDisplayHeight(100)
                ),
                null);

        // The baseline sits at 70 and is raised by half the spare height: with a 40-tall box and
        // 30-tall text it moves up by 5.
        canvas.drawText(
                text,
                MorningApplication.GetDisplayWidth(100),
                MorningApplication.GetDisplayHeight(70) - (float) ((textRectMax.height() - textRect.height()) / 2.0),
                textPaint
        );

        imgButton.setImageBitmap(targetBitmap);

    }

    private void DrawLanguage(String locale, String strDisplay)
    {
        ImageButton imgButton = new ImageButton(getApplicationContext());
        imgButton.setBackgroundColor(Color.TRANSPARENT);
        imgButton.setContentDescription(String.format(Locale.US, "Language%s", locale));
        imgButton.setClickable(true);
        imgButton.setOnClickListener((View v) ->{
            setLanguage(locale);
        });

        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(imgButton);

        FrameLayout.LayoutParams imgButtonLayoutParams = new FrameLayout.LayoutParams(
            MorningApplication.GetDisplayWidth(700),
            MorningApplication.GetDisplayHeight(120)
        );

        imgButtonLayoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Rows are 120 tall with a 10 gap, starting below the title at 150, so the third row
        // (nIndex 2) has a top margin of 410.
        imgButtonLayoutParams.topMargin = MorningApplication.GetDisplayHeight(nIndex * 130 + 150);

        imgButton.setLayoutParams(imgButtonLayoutParams);
        // Incremented only after the margin is taken, so the first row uses index 0.
        nIndex++;

        Bitmap targetBitmap = Bitmap.createBitmap(
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(targetBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        Paint boxPaint = new Paint();
        boxPaint.setStyle(Paint.Style.FILL);
        boxPaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark));
        boxPaint.setAntiAlias(true);
        boxPaint.setAlpha(175);

        RectF imageBox = new RectF(
                MorningApplication.GetDisplayWidth(0),
                MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(700),
                MorningApplication.GetDisplayHeight(120)
        );

        float fRadius = MorningApplication.GetDisplayWidth(25);

        canvas.drawRoundRect(imageBox, fRadius, fRadius, boxPaint);

        Rect textRectMax = new Rect(0,
            0,
            MorningApplication.GetDisplayWidth(640),
            MorningApplication.GetDisplayHeight(40)
        );

        // The font size comes from the longest shown language name rather than this row's name, so
        // every row gets the same text size.
        int fontSize = getLanguageFont(textRectMax);

        textPaint.setTextSize(fontSize);

        // Names too wide for 640 are shortened with trailing dots before they are measured for
        // vertical centring.
        String strFinalDisplay = GetLimitedText(strDisplay, MorningApplication.GetDisplayWidth(640), fontSize);

        Rect textRect = new Rect();
        textPaint.getTextBounds(strFinalDisplay, 0, strFinalDisplay.length(), textRect);

        canvas.drawText(
                strFinalDisplay,
                MorningApplication.GetDisplayWidth(30),
                MorningApplication.GetDisplayHeight(70) - (float) ((textRectMax.height() - textRect.height()) / 2.0),
                textPaint
        );

        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        // This is a substring test: a saved preference of "en" also marks an "en_US" row as
        // selected, but "en_US" does not mark an "en" row.
        if(locale.contains(MainApplication.GetLanguagePreference()))
        {
            circlePaint.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorYellow));
        }
        else
        {
            circlePaint.setColor(Color.WHITE);
        }
        circlePaint.setAntiAlias(true);

        canvas.drawCircle(
                MorningApplication.GetDisplayWidth(650),
                MorningApplication.GetDisplayHeight(60),
                MorningApplication.GetDisplayWidth(30),
                circlePaint);

        imgButton.setImageBitmap(targetBitmap);
    }

    private void setLanguage(String language)
    {
        MainApplication.WriteEvent("select_menu", "menu_type", "setLanguage");

        // Choosing the language already saved returns without a dialog, cache clearing or redraw.
        if(MainApplication.GetLanguagePreference().equals(language))
        {
            return;
        }

        // Creating the dialog also starts the polling loop that later redraws the list and
        // dismisses it.
        mDialog = createDialogWait();
        mDialog.show();

        MainApplication.ClearDefaultDrawable();
        MainApplication.SetLanguagePreference(language);

        String languageCode = MainApplication.GetLocaleLanguage(language);
        String country = MainApplication.GetLocaleCountry(language);
        String variant = MainApplication.GetLocaleVariant(language);

        Locale locale = null;

        // A variant is used only together with a country; when the country is null, any variant is
        // dropped and only the language code is kept.
        if(country != null && variant != null)
        {
             locale = new Locale(languageCode, country, variant);
        }
        else if(country != null)
        {
            locale = new Locale(languageCode, country);
        }
        else
        {
            locale = new Locale(languageCode);
        }

        // Locale.setDefault changes all locale categories, so later getDisplayName calls in Redraw
        // return names in the new language.
        Locale.setDefault(locale);

        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());

        // The Firebase refresh runs only in Firebase mode, after the new locale is already in
        // place.
        if(MainApplication.IsFirebaseMode())
        {
            MainApplication.RefreshConfigurationFirebase();
        }
    }

    private AlertDialog createDialogWait()
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(MainApplication.GetString("txtLanguageChangeWait"));

        alert.setCancelable(false);

        // The first check runs at once, before the new dialog is assigned to mDialog and shown, so
        // dismissal can only come on a later poll, one second or more after the change.
        checkDialogWait();

        return alert.create();
    }

    // Polls every second until the screen is destroyed; once the cache is ready, redraws the list
    // and closes the wait dialog.
    private void checkDialogWait()
    {
        // All three conditions must hold; after dismissal the dialog is no longer showing, so
        // later ticks do nothing but reschedule.
        if(mDialog != null && mDialog.isShowing() && MainApplication.IsReadyCache())
        {
            Redraw();
            mDialog.dismiss();
        }

        // Posting to the main looper keeps Redraw and dismiss on the UI thread.
        if(!isDestroyed())
            new Handler(Looper.getMainLooper()).postDelayed(this::checkDialogWait, 1000);
    }

    private void Redraw()
    {
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        // Every child view, including the title bar, is removed, since Redraw rebuilds all of
        // them.
        contentlayout.removeAllViews();

        // Resetting the counter makes the first rebuilt row start at a top margin of 150 again.
        nIndex = 0;
        InitLanguage();
        DrawTitle();

        if(!MainApplication.IsOfflineMode())
        {
            for(Translation proxy : MainApplication.GetProxy().GetProxyList())
            {
                if(proxy.getDisplay().equals("yes"))
                {
                    for (Locale locale : Locale.getAvailableLocales()) {
                        if (locale.getLanguage().isEmpty()) {
                            continue;
                        }

                        if(proxy.getLocale().equals(locale.toString())){
                            // Because the default locale was just changed, these names now come
                            // out in the chosen language.
                            String strLanguage = locale.getDisplayName();

                            DrawLanguage(locale.toString(), strLanguage);
                            break;
                        }
                    }
                }
            }
        }
        // Unlike onCreate, a redraw writes no page event or log entry.
        DrawFriend();
        DrawNativeAds();
    }

    private int getLanguageFont(Rect rectMax)
    {
        // Only locales with a non-empty language code whose proxy display flag is "yes" count; the
        // longest such display name sets the font size for all rows.
        Locale[] locales = Locale.getAvailableLocales();
        String strLargest = "";
        int maxLength = 0;

        for (Locale locale : locales) {
            if (locale.getLanguage().isEmpty()) {
                continue;
            }

            if(MainApplication.GetProxy().GetDisplay(locale.toString()).equals("yes")){
                String language = locale.getDisplayName();
                if(maxLength < language.length())
                {
                    strLargest = language;
                    maxLength = language.length();
                }
            }
        }

        // The sample keeps 80 percent of the longest name, capped at 30 characters, plus "...": a
        // 25-character name gives 20 characters, and a 50-character name gives 40, cut to 30.
        int nlength = (int)(strLargest.length() * 0.8);
        if(nlength > 30)
        {
            nlength = 30;
        }

        String strText = strLargest.substring(0, nlength) + "...";

        // Sizes are tried upward from 5, and the first size whose bounds exceed the box width or
        // height returns the size before it; if even size 5 overflows, the result is 4.
        for(int i = 5; i < 200; i++) {
            Paint textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(i);

            Rect textRect = new Rect();
            textPaint.getTextBounds(strText, 0, strText.length(), textRect);
            if(rectMax.width() < textRect.width() || rectMax.height() < textRect.height()) {
                return i - 1;
            }
        }

        // Reached only when the sample still fits at size 199.
        return 200;
    }

    private String GetLimitedText(String strSource, int width, int fontSize)
    {
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(fontSize);

        Rect textRect = new Rect();

        String strText = strSource;

        // Prefixes are tried from one character shorter than the source down to two characters; a
        // source of two characters or fewer skips the loop and comes back unchanged.
        for(int i = strSource.length() - 1; i > 1; i--) {
            strText = strSource.substring(0, i);
            // The four appended X's reserve room beside the prefix, so a prefix only counts as
            // fitting when there is spare width after it.
            String strCheck = strText + "XXXX";

            textPaint.getTextBounds(strCheck, 0, strCheck.length(), textRect);

            if(textRect.width() < width)
            {
                // If the longest prefix plus the X's fits, the full source is shown without dots.
                if(i == strSource.length() - 1)
                    return strSource;

                // For a shorter fit, two more characters are cut to make room for the dots: if the
                // fit is found at i = 12, the first 10 characters plus "..." are returned.
                return strText.substring(0, i - 2) + "...";
            }
        }

        // When no prefix fits, the two-character prefix from the last loop pass is returned
        // without dots.
        return strText;
    }
}
