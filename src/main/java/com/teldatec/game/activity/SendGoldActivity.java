/*
 * Shows a page for sending gold from one player to another and reports back to the screen that
 * opened it. onCreate fills the labels through Translate, copies the sender and receiver IDs,
 * display names and a suggested amount from the launching Intent into static fields, and draws the
 * title bar in DrawTitle. The send button checks the typed amount against the profile's balance,
 * calls MainApplication.SendGold and finishes with RESULT_OK. A tap on the title bar finishes with
 * RESULT_CANCELED without sending.
 */
package com.teldatec.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;

public class SendGoldActivity extends MorningActivity
{
    /**
     * These fields are static, so every instance shares them, and each onCreate overwrites them
     * with the new Intent's extras.
     */
    private static String mSenderID;
    private static String mReceiverID;
    private static String mSenderDisplayName;
    private static String mReceiverDisplayName;
    private static String mAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        MorningApplication.WriteLog("INFO", "SendGoldActivity", "applovin", "onCreate");
        setContentView(R.layout.activity_send_gold);
        Translate();
        ImageButton gold = findViewById(R.id.gold);
        Intent intent = getIntent();
        mSenderID = intent.getStringExtra("sender");
        mReceiverID = intent.getStringExtra("receiver");
        mSenderDisplayName = intent.getStringExtra("SenderDisplayName");
        mReceiverDisplayName = intent.getStringExtra("ReceiverDisplayName");
        mAmount = intent.getStringExtra("amount");
        DrawTitle();

        gold.setImageBitmap(MainApplication.GetBitmap("gold"));
        TextView textViewSender = (TextView)findViewById(R.id.sender);
        textViewSender.setText(mSenderDisplayName);

        TextView textViewReceiver = (TextView)findViewById(R.id.receiver);
        textViewReceiver.setText(mReceiverDisplayName);

        EditText editTextAmount = (EditText)findViewById(R.id.amount);
        editTextAmount.setText(mAmount);
        Button button = (Button)findViewById(R.id.send_gold_btn);
        button.setOnClickListener(v ->
        {
            MainApplication.WriteEvent("select_menu", "menu_type" , "SendAmountGold");

            // The amount is read at tap time, so any edits to the prefilled value count.
            String amount = editTextAmount.getText().toString();

            // The balance comes from the profile as a decimal string and is parsed with
            // Long.parseLong below.
            String giver = MainApplication.GetProfile().GetMoney();
            // An empty amount is refused as a negative one, and one too long for a number as more than the balance.
            long goal_money = amount.isEmpty() ? -1 : Long.MAX_VALUE;
            try {
                goal_money = Long.parseLong(amount);
            } catch (NumberFormatException e) {
                // goal_money keeps the value set above.
            }
            long giver_money = Long.parseLong(giver);
            // A negative or empty amount returns silently, with no toast. For example, "" gives -1
            // and stops here, while "-5" parses to -5 and also stops here.
            if(goal_money < 0)
            {
                return;
            }
            // A non-empty entry that does not parse, such as "abc" or "99999999999999999999",
            // keeps Long.MAX_VALUE and so always lands here with the lack-of-gold toast.
            if(goal_money > giver_money)
            {
                Toast.makeText(this, MainApplication.GetString("txtLackOfGold"), Toast.LENGTH_LONG).show();
                return;
            }

            // The raw text is sent, not the parsed number, so "007" passes the checks as 7 but
            // goes out as "007".
            MainApplication.SendGold(mSenderID, mReceiverID, amount);
            Intent result_intent = new Intent();
            // The result Intent carries no extras, so the caller learns only whether gold was
            // sent.
            setResult(Activity.RESULT_OK, result_intent);
            finish();
        });

        // Places the cursor after the prefilled amount so typing continues at its end.
        editTextAmount.setSelection(editTextAmount.getText().length());

        MainApplication.WriteEvent("select_page", "page_type" , "SendGold");
    }

    private void Translate()
    {
        // Page Information Message
        TextView txtSender = findViewById(R.id.sendertext);
        txtSender.setText(GetLimitedText(MainApplication.GetString("txtSender")));
        TextView txtReceiver = findViewById(R.id.receivertext);
        txtReceiver.setText(GetLimitedText(MainApplication.GetString("txtReceiver")));
        // Buttons
        Button btnSend = findViewById(R.id.send_gold_btn);
        btnSend.setText(GetLimitedText(MainApplication.GetString("txtSendGold")));
    }

    // Title bar with a back icon; a tap on it closes the page without sending.
    private void DrawTitle()
    {
        ImageButton button = new ImageButton(getApplicationContext());
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription("TitleDetails");
        button.setClickable(false);
        FrameLayout layout = (FrameLayout)findViewById(R.id.fl_contentplaceholder);
        layout.addView(button);
        button.setOnClickListener(v ->{
            MainApplication.WriteEvent("select_menu", "menu_type", "SendGoldClose");
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        });

        // The button and the bitmap drawn below share the 720 by 100 size, so the picture fills
        // the button exactly.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(0);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(0);
        button.setLayoutParams(layoutParams);

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        Paint rect = new Paint();
        rect.setStyle(Paint.Style.FILL);
        rect.setColor(Color.BLACK);
        rect.setAntiAlias(true);
        // An alpha of 175 out of 255 makes the black strip partly see-through.
        rect.setAlpha(175);

        String title = MainApplication.GetString("txtSendGold");

        // This 520 by 50 box only serves to pick the title's font size and to centre it
        // vertically.
        Rect text_rect = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(50));
        paint.setTextSize(MainApplication.GetFontTitle(text_rect));
        Rect bounds = new Rect();
        paint.getTextBounds(title, 0, title.length(), bounds);
        canvas.drawRect(new Rect(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0),
                MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100)), rect);
        // The back icon is scaled into the 100 by 100 square at the left end of the bar.
        canvas.drawBitmap(MainApplication.GetBitmap("back"), null, new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100)), null);

        // The title starts at x 100, just right of the icon. Its baseline sits at height 70 minus
        // half the spare height in the box. For example, a box 50 high with text 30 high gives 70
        // − 10 = 60.
        canvas.drawText(title, MorningApplication.GetDisplayWidth(100), (float)MorningApplication.GetDisplayHeight(70) - (float)((text_rect.height() - bounds.height())/2.0), paint);
        button.setImageBitmap(bitmap);
    }

    /**
     * Returns its input unchanged, so labels show the full translated string.
     */
    private String GetLimitedText(String text)
    {
        return text;
    }
}
