/*
 * Shows the list of selectable content packs as image buttons drawn onto bitmaps inside one
 * FrameLayout, and lets the player switch the active pack. onCreate first checks whether the
 * profile's content ID matches any listed item; if none does, it falls back to "free", posts the
 * profile and starts a content change. Every draw method adds its view to fl_contentplaceholder at
 * fixed 720-wide design coordinates scaled by MorningApplication. Choosing an item either asks for
 * payment and finishes with RESULT_OK, or saves the new ID, shows a wait dialog and polls once a
 * second until the application reports the change, after which Redraw rebuilds every view. The
 * mActionDoing flag blocks further clicks while a choice is in progress.
 */
package com.teldatec.game.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.database.ProfileMethod;
import com.teldatec.game.network.ContentsItem;
import com.teldatec.morningjigsawbubble.R;

import java.util.Locale;

public class ContentsActivity extends PopupActivity
{
    /**
     * Placeholder that every drawn button is added to; each draw method looks it up again, and
     * Redraw empties it before drawing anew.
     */
    private FrameLayout contentlayout;
	/**
	 * True while a click is being handled; onContentsClick returns at once while it is set. It is
	 * cleared by a same-item click, either payment dialog button, a missing config, a finished
	 * wait in checkDialogWait and Redraw.
	 */
	private boolean mActionDoing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setLayoutID(R.layout.activity_contents, R.layout.activity_contents_applovin);
        super.onCreate(savedInstanceState);

        InitLanguage();

        // Stops at the first item for which CheckContents is true, meaning the profile's content
        // ID matches an item the user may see.
        boolean found = false;
        if (MainApplication.GetConfig() != null)
        {
            for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++)
            {
                if (CheckContents(i))
                {
                    found = true;
                    break;
                }
            }
        }

        // Contents is not found, set "free" contents.
        if (!found)
        {
            // With no config the method returns here, so no title, list or page event is drawn or
            // sent.
            if (MainApplication.GetConfig() == null) return;

            if (MainApplication.GetProfile() != null) {
                MainApplication.GetProfile().SetContentsID("free");
                ProfileMethod.Post(MainApplication.GetProfile().toMap());
            }

            // The flag is lowered before the wait dialog appears, so checkDialogWait only
            // dismisses it after the flag is reported as changed again.
            MainApplication.SetContentsChanged(false);
            // createDialogWait also starts the one-second checkDialogWait polling chain.
            mDialog = this.createDialogWait();
            mDialog.show();

            MainApplication.ChangeContentsFirebase(MainApplication.GetLanguagePreference());
        }

        DrawTitle();

        // Draw order sets stacking in the FrameLayout: header, then the list subtitle and items
        // only when the config has at least one item, then friend and ad views on top.
        if ((MainApplication.GetConfig() != null) && (MainApplication.GetConfig().GetContentsCount() > 0))
        {
            DrawContentsTitle();

            if (MainApplication.GetConfig() != null)
            {
                for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++) {
                    DrawContents(i);
                }
            }
        }

        DrawFriend();
        DrawNativeAds();

        // A payment ID left from an earlier visit is cleared, so when this screen finishes one is
        // set only if the payment dialog's OK button was pressed.
        if (MainApplication.GetPaymentID() != null)
        {
            MainApplication.SetPaymentID(null);
        }

        MainApplication.WriteEvent("select_page", "page_type", "Contents");

        MorningApplication.WriteLog("INFO", "ContentsActivity", "process", "onCreate");
    }

	// Draw title image.
    private void DrawTitle()
    {
        // The whole 720x120 header is a single button, so a tap anywhere on it, not only on the
        // back icon, closes the screen with RESULT_CANCELED.
        ImageButton button = new ImageButton(getApplicationContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription("ContentsTitle");
        button.setClickable(true);
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(button);

        // Back button click action.
        button.setOnClickListener(view -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "ContentsClose");

            setResult(RESULT_CANCELED, new Intent());
            finish();
        });

        // Sizes and margins are design units passed through GetDisplayWidth/GetDisplayHeight to
        // become pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120));

        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(0);
        button.setLayoutParams(layoutParams);

        Bitmap outBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(120), Bitmap.Config.ARGB_8888);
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
        // Alpha 175 of 255 leaves the black band partly see-through over the screen behind it.
        titlePaint.setAlpha(175);

        String text = MainApplication.GetString("txtGameContents");
        // The font size is fitted to a 520x40 box, and the same box's height is reused below to
        // centre the text vertically.
        Rect rect = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(40));
        float fontSize = getFontTitle(rect);
        textPaint.setTextSize(fontSize);

        Rect textBound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBound);

        Rect rectTitle = new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));
        canvas.drawRect(rectTitle, titlePaint);

        Rect rectBack = new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100));

        canvas.drawBitmap(MainApplication.GetBitmap("back"), null, rectBack, null);

        float x = MorningApplication.GetDisplayWidth(100);
        // Baseline is 70 units down, raised by half the gap between box height and measured text
        // height; with 140 px for 70, an 80 px box and 50 px text, y = 140 - 15 = 125.
        float y = ((float)MorningApplication.GetDisplayHeight(70) - (float)((rect.height() - textBound.height()) / 2.0));

        canvas.drawText(text, x, y, textPaint);

        button.setImageBitmap(outBitmap);
    }

    // Draw contents title.
    private void DrawContentsTitle()
    {
        // No click listener is attached, so this button only displays the list caption.
        ImageButton button = new ImageButton(getApplicationContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription("ContentsSubTitle");
        button.setClickable(true);
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(button);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(60));

        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(10);
        // Top margin 125 sits just under the 120-high header button.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(125);
        button.setLayoutParams(layoutParams);

        Bitmap outBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(60), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorBlack));
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setAlpha(175);

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorWhite));
        textPaint.setAntiAlias(true);

        String text = MainApplication.GetString("txtContentsList");
        Rect rect = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(30));
        float fontSize = MainApplication.GetFontRect(rect, text);
        textPaint.setTextSize(fontSize);

        Rect textBound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBound);

        float left = MorningApplication.GetDisplayWidth(0);
        float top = MorningApplication.GetDisplayHeight(0);
        // The rounded background grows with the text: measured width plus 100 units, giving room
        // around text drawn from x = 50.
        float right = textBound.width() + MorningApplication.GetDisplayWidth(100);
        float bottom = MorningApplication.GetDisplayHeight(60);

        RectF rectF = new RectF(left, top, right, bottom);
        float rx = MorningApplication.GetDisplayWidth(25);
        float ry = MorningApplication.GetDisplayWidth(25);

        canvas.drawRoundRect(rectF, rx, ry, backgroundPaint);

        // Limit text.
        if (text.length() > 28)
        {
            text = text.substring(0, 28) + "...";
        }

        canvas.drawText(text, MorningApplication.GetDisplayWidth(50), ((float)MorningApplication.GetDisplayHeight(40) - (float)((rect.height() - textBound.height()) / 2.0)), textPaint);

        button.setImageBitmap(outBitmap);
    }

    // Draw contents.
    private void DrawContents(int index)
    {
        // Returns without drawing when there is no config or no item at this index.
        if (MainApplication.GetConfig() == null) return;

        ContentsItem item = MainApplication.GetConfig().GetContentsItem(index);
        if (item == null) return;

        // Skip contents if not logged.
        if (item.getType().contains("payment") && !MainApplication.IsLogin()) return;

        ImageButton button = new ImageButton(getApplicationContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        // Descriptions come out as GameContents00, GameContents01 and so on, two digits with US
        // locale.
        button.setContentDescription(String.format(Locale.US, "GameContents%02d", index));
        // setOnClickListener on the next line makes an Android view clickable again, so taps still
        // reach onContentsClick.
        button.setClickable(false);
        button.setOnClickListener(view -> {
            onContentsClick(index);
        });

        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(button);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(480));

        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        // Each item takes a 480-unit row starting below the subtitle: index 0 at 225, index 1 at
        // 705, index 2 at 1185.
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(index * 480 + 225);
        button.setLayoutParams(layoutParams);

        Bitmap outBitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(480), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint imagePaint = new Paint();
        imagePaint.setStyle(Paint.Style.FILL);
        imagePaint.setColor(Color.BLACK);
        imagePaint.setAntiAlias(true);

        Paint titlePaint = new Paint();
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setAntiAlias(true);

        imagePaint.setColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorGreen));
        // A payment item for which the profile's IsHaveContents is true is drawn at alpha 150 with
        // a lock circle and lock icon centred over its 700x340 image; the same test triggers the
        // payment dialog in onContentsClick.
        if (item.getType().contains("payment") && MainApplication.GetProfile().IsHaveContents(item.getPaymentid()))
        {
            imagePaint.setAlpha(150);
            canvas.drawBitmap(MainApplication.GetBitmap(item.getImage()), null, new Rect(MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayHeight(10), MorningApplication.GetDisplayWidth(710), MorningApplication.GetDisplayHeight(350)), imagePaint);
            canvas.drawBitmap(MainApplication.GetBitmap("lock_circle"), null, new Rect(MorningApplication.GetDisplayWidth(260), MorningApplication.GetDisplayHeight(80), MorningApplication.GetDisplayWidth(460), MorningApplication.GetDisplayHeight(280)), imagePaint);
            canvas.drawBitmap(MainApplication.GetBitmap("lock"), null, new Rect(MorningApplication.GetDisplayWidth(310), MorningApplication.GetDisplayHeight(130), MorningApplication.GetDisplayWidth(410), MorningApplication.GetDisplayHeight(230)), imagePaint);
        }
        else
        {
            canvas.drawBitmap(MainApplication.GetBitmap(item.getImage()), null, new Rect(MorningApplication.GetDisplayWidth(10), MorningApplication.GetDisplayHeight(10), MorningApplication.GetDisplayWidth(710), MorningApplication.GetDisplayHeight(350)), imagePaint);
        }

        String title = item.getTitle();
        Rect rect = new Rect(0, 0, MorningApplication.GetDisplayWidth(700), MorningApplication.GetDisplayHeight(60));
        // The size is fitted to a fixed sample string, so every item title uses one font size
        // whatever its own length.
        float fontSize = MainApplication.GetFontRect(rect, "Slow Time Item x 10Slow Time Item x 10");
        titlePaint.setTextSize(fontSize);

        Rect textBound = new Rect();
        titlePaint.getTextBounds(title, 0, title.length(), textBound);

        // Baseline at 420 units, below the image that ends at 350, with the same half-gap centring
        // as the header.
        canvas.drawText(title, MorningApplication.GetDisplayWidth(10), ((float)MorningApplication.GetDisplayHeight(420) - (float)((rect.height() - textBound.height()) / 2.0)), titlePaint);

        // Draw active contens.
        if (MainApplication.GetProfile().GetContentsID().equals(item.getID()))
        {
            // Paints the leftmost 10 and rightmost 11 columns fully, and in between only the top
            // 10 and bottom 11 rows; on a 720 px bitmap that is columns 0–9 and 709–719.
            for (int x = outBitmap.getWidth() - 1; x >= 0; x--)
            {
                for (int y = outBitmap.getHeight() - 1; y >= 0; y--)
                {
                    if (x < 10)
                    {
                        outBitmap.setPixel(x, y, Color.RED);
                    }
                    else if (x >= outBitmap.getWidth() - 11)
                    {
                        outBitmap.setPixel(x, y, Color.RED);
                    }
                    else
                    {
                        if (y < 10)
                        {
                            outBitmap.setPixel(x, y, Color.RED);
                        }
                        else if (y >= outBitmap.getHeight() - 11)
                        {
                            outBitmap.setPixel(x, y, Color.RED);
                        }
                    }
                }
            }
        }

        button.setImageBitmap(outBitmap);
    }

    // Check available contents.
	private boolean CheckContents(int index)
    {
        // Mirrors DrawContents' visibility rules: no config, no item, or a payment item while
        // logged out all count as not active.
        if (MainApplication.GetConfig() == null) return false;

        ContentsItem item = MainApplication.GetConfig().GetContentsItem(index);
        if (item == null) return false;

        // Skip contents if not logged.
        if (item.getType().contains("payment") && !MainApplication.IsLogin()) return false;

        // True only when the profile's content ID equals the item's ID exactly.
        return MainApplication.GetProfile().GetContentsID().equals(item.getID());
    }

	// Contents click action.
	private void onContentsClick(int index)
    {
        // Guards against double taps while a change or payment dialog is pending.
        if (mActionDoing) return;
        mActionDoing = true;

        MainApplication.WriteEvent("select_menu", "menu_type", "SelectContents");

        ContentsItem item = MainApplication.GetConfig().GetContentsItem(index);

        // Current contents is same as profile contents.
        if (MainApplication.GetProfile().GetContentsID().equals(item.getID()))
        {
            mActionDoing = false;
            return;
        }

        // If payment is needed.
        if (item.getType().contains("payment") && MainApplication.GetProfile().IsHaveContents(item.getPaymentid()))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ContentsActivity.this);
            builder.setMessage(MainApplication.GetString("txtPaymentRequired"))
                    .setCancelable(false)
                    .setPositiveButton(MainApplication.GetString("txtOK"),
                            (dialog, id) -> {
                    mActionDoing = false;

                    // The payment ID is left in MainApplication for the caller, which gets
                    // RESULT_OK.
                    MainApplication.SetPaymentID(item.getPaymentid());
                    setResult(RESULT_OK, new Intent());
                    finish();
                })
                    .setNegativeButton(MainApplication.GetString("txtCancel"),
                            (dialog, id) -> {
                    mActionDoing = false;
                });

            AlertDialog alert = builder.create();
            alert.show();
        }
        else
        {
            // Without a config the change cannot start, so the guard is released and nothing is
            // saved.
            if (MainApplication.GetConfig() == null)
            {
                mActionDoing = false;
                return;
            }

            if (MainApplication.GetProfile() != null) {
                // The new ID is saved locally and posted before the change request, so
                // CheckContents and DrawContents see it on the next Redraw.
                MainApplication.GetProfile().SetContentsID(item.getID());
                ProfileMethod.Post(MainApplication.GetProfile().toMap());
            }

            MainApplication.SetContentsChanged(false);
            mDialog = this.createDialogWait();
            mDialog.show();

            MainApplication.ChangeContentsFirebase(MainApplication.GetLanguagePreference());
        }
    }

    /**
     * Builds but does not show the dialog; the caller shows it. Each call runs checkDialogWait,
     * which starts another self-rescheduling one-second check.
     */
    public AlertDialog createDialogWait()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ContentsActivity.this);
        builder.setMessage(MainApplication.GetString("txtContentsChangeWait"));
        builder.setCancelable(false);

        // Runs before the caller assigns the returned dialog to mDialog, so this first check still
        // sees the previous dialog, or none.
        checkDialogWait();

        return builder.create();
    }

    /**
     * Polls the application's content-changed flag; only while the wait dialog is showing does a
     * set flag trigger Redraw, release the guard and dismiss the dialog.
     */
    public void checkDialogWait()
    {
        if ((mDialog != null) && (mDialog.isShowing()))
        {
            if (MainApplication.IsContentsChanged())
            {
                MainApplication.SetContentsChanged(true);

                Redraw();

                mActionDoing = false;
                mDialog.dismiss();
            }
        }

        // Reschedules itself on the main looper every 1000 ms, whether or not a dialog is showing,
        // until the screen is destroyed.
        if (!isDestroyed()) new Handler(Looper.getMainLooper()).postDelayed(this::checkDialogWait, 1000);
    }

    /**
     * Rebuilds the screen in the same order as onCreate, without the "free" fallback, after
     * removing every existing view from the placeholder.
     */
    private void Redraw()
    {
        contentlayout = (FrameLayout) findViewById(R.id.fl_contentplaceholder);
        contentlayout.removeAllViews();

        DrawTitle();

        if ((MainApplication.GetConfig() != null) && (MainApplication.GetConfig().GetContentsCount() > 0))
        {
            DrawContentsTitle();

            if (MainApplication.GetConfig() != null)
            {
                for (int i = 0; i < MainApplication.GetConfig().GetContentsCount(); i++) {
                    DrawContents(i);
                }
            }
        }

        DrawFriend();
        DrawNativeAds();

        // Releases the click guard so the redrawn list accepts taps.
        mActionDoing = false;
    }
}
