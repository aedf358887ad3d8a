/*
 * Builds a popup screen out of painted cards: a title bar that closes the screen, a today's-jigsaw
 * card and one or more notice cards. Each card is an ImageButton whose image is a bitmap drawn on
 * a Canvas and placed in a FrameLayout by its margins. In offline mode the jigsaw image comes from
 * the bundled img assets, picked by day of month, and the notice shows today's date with a
 * localized text. Online, both come from MainApplication.GetConfig(), and the jigsaw image is
 * fetched with Picasso, cropped square and saved as a JPEG through SaveBitmapToFile. A storage
 * permission request may interrupt the save, and its answer re-enters SaveBitmapToFile; the card
 * returns result 2 only once the image has loaded and a file could be created.
 */
package com.teldatec.game.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.game.network.NoticeItem;
import com.teldatec.morningjigsawbubble.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NoticeActivity extends PopupActivity {
    /**
     * Placeholder layout that every card is added to; each Draw method looks it up again before
     * adding its button.
     */
    private FrameLayout contentlayout;
    /**
     * Square crop of the downloaded jigsaw image, set in onBitmapLoaded just before
     * SaveBitmapToFile reads it, and still held when the save is retried after a permission
     * answer.
     */
    private Bitmap mBitmap;
    /**
     * Day of month modulo 7, so always 0 to 6; it picks the offline asset and is the Number extra
     * returned in offline mode.
     */
    private int nTodayJigsawPuzzle;
    /**
     * Click latch for the jigsaw card: 0 means a tap is accepted, 1 means one already ran, so a
     * quick second tap cannot call setResult and finish a second time.
     */
    private int mClicked = 0;

    /**
     * Absolute path of the most recent JPEG created by createImageFile; stays empty until that
     * succeeds.
     */
    private String mCurrentPhotoPath = "";

    /**
     * Set only in onBitmapLoaded, after the save attempt, so the online card stays inert until the
     * image has arrived.
     */
    private boolean bIsTodayJigsawLoaded = false;
    /**
     * Set inside createImageFile once a file may be created; the online card needs it as well as
     * bIsTodayJigsawLoaded.
     */
    private boolean bPermissionGrant = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setLayoutID(R.layout.activity_notice, R.layout.activity_notice_applovin);
        super.onCreate(savedInstanceState);
        InitLanguage();

        // Example: on the 15th the index is 15 % 7 = 1, on the 28th it is 0; it must be set before
        // DrawTodayJigsaw reads it.
        Time t = new Time(Time.getCurrentTimezone());
        t.setToNow();
        nTodayJigsawPuzzle = t.monthDay % 7;
        // Cards are added to the FrameLayout in this order, which is also their child order in the
        // layout.
        DrawTitle();

        DrawTodayJigsaw();
        DrawNotice();
        DrawFriend();
        DrawNativeAds();
        MainApplication.WriteEvent("select_page", "page_type", "Notice");
    }

    private void DrawTitle() {
        ImageButton ib = new ImageButton(getApplicationContext());
        ib.setBackgroundColor(Color.TRANSPARENT);
        ib.setContentDescription("Title2");
        // setOnClickListener below turns clickable back on, so the whole title bar acts as the
        // close button.
        ib.setClickable(false);
        contentlayout = findViewById(R.id.fl_contentplaceholder);
        contentlayout.addView(ib);
        ib.setOnClickListener(view -> {
            MainApplication.WriteEvent("select_menu", "menu_type", "NoticeClose");
            // RESULT_CANCELED tells the caller nothing was chosen, unlike the result code 2 used
            // by the jigsaw card.
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });

        FrameLayout.LayoutParams layoutparam = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100));
        layoutparam.leftMargin = MorningApplication.GetDisplayWidth(0);
        layoutparam.topMargin = MorningApplication.GetDisplayHeight(0);
        ib.setLayoutParams(layoutparam);

        Bitmap charbt = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(720), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(charbt);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint_White = new Paint();
        paint_White.setStyle(Paint.Style.FILL);
        paint_White.setColor(Color.WHITE);
        paint_White.setAntiAlias(true);

        Paint paint_black = new Paint();
        paint_black.setStyle(Paint.Style.FILL);
        paint_black.setColor(Color.BLACK);
        paint_black.setAntiAlias(true);
        // Alpha 175 of 255 gives a dark, roughly 70 percent opaque bar behind the white title
        // text.
        paint_black.setAlpha(175);

        String szText = MainApplication.GetString("txtNotice");
        Rect rectFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(520), MorningApplication.GetDisplayHeight(40));
        float fFontSize = getFontTitle(rectFont);
        paint_White.setTextSize(fFontSize);
        Rect rectFor = new Rect();
        // The measured text height is used below to centre the text vertically inside the 40-high
        // font box.
        paint_White.getTextBounds(szText, 0, szText.length(), rectFor);

        int left = MorningApplication.GetDisplayWidth(0);
        int top = MorningApplication.GetDisplayHeight(0);
        int right = MorningApplication.GetDisplayWidth(720);
        int bottom = MorningApplication.GetDisplayHeight(100);
        Rect rectt = new Rect(left, top, right, bottom);
        // The bar is painted first, then the back icon over its left 100 by 100 square, then the
        // title text starting just right of that icon.
        canvas.drawRect(rectt, paint_black);
        Bitmap bitmap = MainApplication.GetBitmap("back");
        Rect rectfirst_b = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect rectBack = new Rect(0, 0, MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100));
        canvas.drawBitmap(bitmap, rectfirst_b, rectBack, null);
        // Baseline is the converted 70 raised by half the spare room in the font box; if the box
        // is 40 high and the text 30, the baseline sits 5 above that 70.
        float fPosY = ((float) MorningApplication.GetDisplayHeight(70) - (((float) rectFont.height() - (float) rectFor.height()) / 2));
        canvas.drawText(szText, MorningApplication.GetDisplayWidth(100), fPosY, paint_White);

        ib.setImageBitmap(charbt);
    }

    private void DrawTodayJigsaw() {
        // Online mode needs both a config and a today item; if either is missing no jigsaw card is
        // added, so there is nothing to tap.
        if (!MainApplication.IsOfflineMode()) {
            if (MainApplication.GetConfig() == null) {
                return;
            }
            if (MainApplication.GetConfig().GetTodayItem() == null) {
                return;
            }
        }

        if (MainApplication.IsOfflineMode()) {
            ImageButton ib = new ImageButton(getApplicationContext());
            ib.setBackgroundColor(Color.TRANSPARENT);
            ib.setContentDescription(String.format(Locale.US, "TodayJigsawText%02d", 0));
            ib.setClickable(false);
            contentlayout = findViewById(R.id.fl_contentplaceholder);
            contentlayout.addView(ib);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(660));
            lp.leftMargin = MorningApplication.GetDisplayWidth(30);
            lp.topMargin = MorningApplication.GetDisplayHeight(150);
            ib.setLayoutParams(lp);

            Bitmap charbt = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(660), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(charbt);
            canvas.drawColor(Color.TRANSPARENT);

            Paint paint_black = new Paint();
            paint_black.setStyle(Paint.Style.FILL);
            paint_black.setColor(Color.BLACK);
            paint_black.setAntiAlias(true);

            Paint paint_White = new Paint();
            paint_White.setStyle(Paint.Style.FILL);
            paint_White.setColor(Color.WHITE);
            paint_White.setAntiAlias(true);

            // The card background is the green colour resource at alpha 175, drawn as a 660 square
            // with corners rounded by a converted 25.
            paint_black.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
            paint_black.setAlpha(175); /*70%*/

            RectF rectf = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(660));
            float fPixel = MorningApplication.GetDisplayWidth(25);
            canvas.drawRoundRect(rectf, fPixel, fPixel, paint_black);

            String szText = MainApplication.GetString("txtTodayJigsaw");
            Rect rectFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(25));
            // The font is sized against the fixed sample string, not szText, so the heading uses
            // the same size whatever the translated text is.
            float fFontSize = MainApplication.GetFontRect(rectFont, "Slow Time Item x 100");
            paint_White.setTextSize(fFontSize);
            Rect rect = new Rect();
            paint_White.getTextBounds(szText, 0, szText.length(), rect);
            // Centres the heading horizontally; with a card 660 wide and text 300 wide it starts
            // at 180.
            double drawX = (double) (MorningApplication.GetDisplayWidth(660) - rect.width()) / 2.0f;
            float fPosY = ((float) MorningApplication.GetDisplayHeight(50) - (((float) rectFont.height() - (float) rect.height()) / 2));
            canvas.drawText(szText, (float) drawX, fPosY, paint_White);

            Bitmap bitmap;
            int nWidth = MorningApplication.GetDisplayWidth(660);
            int nHeight = MorningApplication.GetDisplayHeight(660);
            InputStream is;
            AssetManager am = getAssets();
            try {
                // Lists the asset names in the img folder; if the list is null or empty the card
                // keeps only its green background and heading.
                String[] szFileName = am.list("img");
                if (szFileName != null && szFileName.length > 0) {
                    is = am.open("img/" + szFileName[nTodayJigsawPuzzle % szFileName.length]);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, this first decode only fills outWidth and
                    // outHeight and does not return image pixels.
                    options.inJustDecodeBounds = true;
                    Rect rr = new Rect(-1, -1, -1, -1);
                    bitmap = BitmapFactory.decodeStream(is, rr, options);

                    int nImgWidth = options.outWidth;
                    int nImgHeight = options.outHeight;

                    // Integer division: an image 1980 by 1320 decoded for a 660 square gives
                    // ratios 3 and 2.
                    int widthRatio = nImgWidth / nWidth;
                    int heightRatio = nImgHeight / nHeight;

                    // The smaller ratio keeps the decoded image at least as large as the target on
                    // one side; a ratio of 0 for a small image is treated by BitmapFactory as a
                    // sample size of 1.
                    int nRatio = Math.min(widthRatio, heightRatio);

                    // Rewinds the stream to its start so the second decode reads the full image
                    // from the beginning.
                    is.reset();
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = nRatio;

                    bitmap = BitmapFactory.decodeStream(is, rr, options);
                    is.close();
                    Bitmap bitmap_resize = null;
                    if (bitmap != null) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // Centre crop to a square: a 900 by 600 bitmap keeps the 600 by 600 block
                        // starting at x = 150; a portrait one is cut at y instead.
                        if (width > height) { /*Landscape*/
                            /*Width*/
                            bitmap_resize = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap.getHeight(), bitmap.getHeight());
                        } else { /*Portrait*/
                            /*Height*/
                            bitmap_resize = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(), bitmap.getWidth());
                        }
                    }
                    // The image box runs from 100 to 600 on both axes, a 500 square inside the 660
                    // card; a null source rect draws the whole cropped bitmap.
                    Rect rectImage = new Rect(MorningApplication.GetDisplayWidth(100), MorningApplication.GetDisplayHeight(100), MorningApplication.GetDisplayWidth(600), MorningApplication.GetDisplayHeight(600));
                    if (bitmap_resize != null) {
                        canvas.drawBitmap(bitmap_resize, null, rectImage, null);
                    }
                }
            } catch (IOException e) {
                MorningApplication.WriteLog("ERROR", "NoticeActivity", "process", "DrawTodayJigsaw Exception : " + e.toString());
                e.printStackTrace();
            }

            ib.setOnClickListener(view -> {
                if (0 == mClicked) {
                    mClicked = 1;
                    MainApplication.WriteEvent("select_menu", "menu_type", "OfflineTodayJigsawPuzzle");
                    Intent intent = new Intent();
                    intent.putExtra("Number", String.format(Locale.US, "%d", nTodayJigsawPuzzle));
                    // Result code 2 with the Number extra as text, here the 0 to 6 index of the
                    // offline puzzle.
                    setResult(2, intent);
                    finish();
                }
            });
            ib.setImageBitmap(charbt);
        } else {
            ImageButton ib = new ImageButton(getApplicationContext());
            ib.setBackgroundColor(Color.TRANSPARENT);
            ib.setContentDescription(String.format(Locale.US, "TodayJigsawText%02d", 0));
            ib.setClickable(false);
            contentlayout = findViewById(R.id.fl_contentplaceholder);
            contentlayout.addView(ib);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(660));
            lp.leftMargin = MorningApplication.GetDisplayWidth(30);
            lp.topMargin = MorningApplication.GetDisplayHeight(150);
            ib.setLayoutParams(lp);

            Bitmap charbt = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(660), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(charbt);
            canvas.drawColor(Color.TRANSPARENT);

            Paint paint_black = new Paint();
            paint_black.setStyle(Paint.Style.FILL);
            paint_black.setColor(Color.BLACK);
            paint_black.setAntiAlias(true);

            Paint paint_White = new Paint();
            paint_White.setStyle(Paint.Style.FILL);
            paint_White.setColor(Color.WHITE);
            paint_White.setAntiAlias(true);

            paint_black.setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGreen));
            paint_black.setAlpha(175); /*70%*/

            RectF rectf = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(660));
            float fPixel = MorningApplication.GetDisplayWidth(25);
            canvas.drawRoundRect(rectf, fPixel, fPixel, paint_black);

            String szText = MainApplication.GetString("txtTodayJigsaw");
            Rect rectFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(25));
            float fFontSize = MainApplication.GetFontRect(rectFont, "Slow Time Item x 100");
            paint_White.setTextSize(fFontSize);
            Rect rect = new Rect();
            paint_White.getTextBounds(szText, 0, szText.length(), rect);
            double drawX = (double) (MorningApplication.GetDisplayWidth(660) - rect.width()) / 2.0f;
            float fPosY = ((float) MorningApplication.GetDisplayHeight(50) - (((float) rectFont.height() - (float) rect.height()) / 2));
            canvas.drawText(szText, (float) drawX, fPosY, paint_White);

            // The placeholder bitmap fills the 80 to 580 box until Picasso delivers the real image
            // into the same box.
            Bitmap bitmap = MainApplication.GetBitmap("placeholder");
            Rect rectfirst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            Rect rectImage = new Rect(MorningApplication.GetDisplayWidth(80), MorningApplication.GetDisplayHeight(80), MorningApplication.GetDisplayWidth(580), MorningApplication.GetDisplayHeight(580));
            canvas.drawBitmap(bitmap, rectfirst, rectImage, null);

            String szUri = String.format(Locale.US, "%s", MainApplication.GetConfig().GetTodayItem().getURL());
            // Keeping the Target as the button's tag holds a strong reference to it while the
            // button lives, since Picasso keeps only a weak reference to targets.
            ib.setTag(new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Rect rfirst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    Rect rImage = new Rect(MorningApplication.GetDisplayWidth(80), MorningApplication.GetDisplayHeight(80), MorningApplication.GetDisplayWidth(580), MorningApplication.GetDisplayHeight(580));
                    canvas.drawBitmap(bitmap, rfirst, rImage, null);
                    ib.setImageBitmap(charbt);

                    // Works on a mutable ARGB_8888 copy, then takes the same centre square crop as
                    // the offline branch.
                    Bitmap bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Bitmap bReturn;
                    if (bitmap2.getWidth() > bitmap2.getHeight()) {
                        /*Width*/
                        bReturn = Bitmap.createBitmap(bitmap2, (bitmap2.getWidth() - bitmap2.getHeight()) / 2, 0, bitmap2.getHeight(), bitmap2.getHeight());
                    } else {
                        /*Height*/
                        bReturn = Bitmap.createBitmap(bitmap2, 0, (bitmap2.getHeight() - bitmap2.getWidth()) / 2, bitmap2.getWidth(), bitmap2.getWidth());
                    }
                    mBitmap = bReturn;

                    // SaveBitmapToFile may return early while a permission request is pending;
                    // onRequestPermissionsResult then repeats the save with this mBitmap.
                    SaveBitmapToFile();
                    MorningApplication.WriteLog("INFO", "NoticeActivity", "notice", "Picasso : onBitmapLoaded : " + szUri);
                    // This flag is set even when the save stopped early; taps still wait for
                    // bPermissionGrant as well.
                    bIsTodayJigsawLoaded = true;
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    // On failure the error drawable replaces the whole card image, heading and
                    // background included.
                    ib.setImageDrawable(errorDrawable);
                    MorningApplication.WriteLog("WARN", "NoticeActivity", "notice", "Picasso : onBitmapFailed" + e.toString());
                    e.printStackTrace();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                    // While loading, the placeholder drawable replaces the painted card until
                    // onBitmapLoaded draws it back.
                    ib.setImageDrawable(placeHolderDrawable);
                    MorningApplication.WriteLog("WARN", "NoticeActivity", "notice", "Picasso : onPrepareLoad : " + szUri);
                }
            });

            // Loads the today item URL into the Target kept in the tag, showing the error and
            // placeholder drawables where Picasso uses them.
            Picasso.get()
                    .load(szUri)
                    .error(R.drawable.error)
                    .placeholder(R.drawable.placeholder)
                    .into((Target) ib.getTag());

            ib.setOnClickListener(view -> {
                if (0 == mClicked) {
                    mClicked = 1;
                    // Both the image and a created file are needed; otherwise the latch is reset
                    // so the next tap can try again.
                    if (bIsTodayJigsawLoaded && bPermissionGrant) {
                        MainApplication.WriteEvent("select_menu", "menu_type", "TodayJigsawPuzzle");
                        Intent intent = new Intent();
                        // Number -1 marks the downloaded puzzle; its picture was handed over with
                        // MainApplication.SetTodayPhotoPath.
                        intent.putExtra("Number", String.format(Locale.US, "%d", -1));
                        MorningApplication.WriteLog("INFO", "NoticeActivity", "photo", "PhotoPath : " + mCurrentPhotoPath);
                        setResult(2, intent);
                        finish();
                    } else {
                        mClicked = 0;
                    }
                }
            });
            ib.setImageBitmap(charbt);
        }
    }

    // Returns null while the storage permission is still being requested
    private File createImageFile() throws IOException {
        // From API 23 to 28 the shared Pictures folder needs storage access granted at runtime.
        // Without it, a request is started and null is returned, which tells SaveBitmapToFile to
        // stop. From API 29 the app-private folder below needs no permission.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                return null;
            }
        }
        // The name prefix carries a yyyyMMdd_HHmmss timestamp; createTempFile then appends a
        // unique part and the .jpg suffix.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir;
        /*Android 10 over*/
        if (Build.VERSION.SDK_INT >= 29) {
            storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        // This flag is set only when the permission check above has passed on API 23 to 28, or
        // always on other versions. It is set before createTempFile runs.
        bPermissionGrant = true;
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 matches the request in createImageFile; on a grant the save is repeated,
        // while a denial leaves bPermissionGrant false and the online card ignores taps.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SaveBitmapToFile();
            }
        }
    }

    /**
     * Creates the file, records its path, then writes mBitmap into it; it can run twice, from
     * onBitmapLoaded and again after a permission grant.
     */
    private void SaveBitmapToFile() {
        File photoFile = null;
        try {
            photoFile = createImageFile();
            // Null means a permission request is pending, so nothing is written yet.
            if (photoFile == null) {
                return;
            }
            mCurrentPhotoPath = photoFile.getAbsolutePath();
        } catch (IOException ex) {
            // Error occurred while creating the File
            MorningApplication.WriteLog("ERROR", "NoticeActivity", "process", "SaveBitmapToFile Exception : Path : " + mCurrentPhotoPath + " : " + ex.toString());
            ex.printStackTrace();
            return;
        }
        // The path is handed to MainApplication before the JPEG bytes are written below.
        MainApplication.SetTodayPhotoPath(mCurrentPhotoPath);

        File file = new File(mCurrentPhotoPath);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 stores the cropped square at the highest JPEG quality.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            MorningApplication.WriteLog("ERROR", "NoticeActivity", "process", "SaveBitmapToFile2 Exception : Path : " + mCurrentPhotoPath + " : " + e.toString());
        } finally {
            // The stream is closed in finally so an exception from compress does not leave the
            // file open.
            try {
                if (out != null) {
                    out.close();
                } else {
                    MorningApplication.WriteLog("INFO", "NoticeActivity", "process", "out == null");
                }
            } catch (Exception e) {
                MorningApplication.WriteLog("ERROR", "NoticeActivity", "process", "SaveBitmapToFile3 Exception :  : Path : " + mCurrentPhotoPath + " : " + e.toString());
            }
        }
    }

    /**
     * Offline mode draws one notice card; online mode draws one card per notice in the config, and
     * draws none if the config is null.
     */
    private void DrawNotice() {
        if (MainApplication.IsOfflineMode()) {
            ImageButton ib = new ImageButton(getApplicationContext());
            ib.setBackgroundColor(Color.TRANSPARENT);
            ib.setContentDescription(String.format(Locale.US, "NoticeText%02d", 0));
            ib.setClickable(false);
            contentlayout = findViewById(R.id.fl_contentplaceholder);
            contentlayout.addView(ib);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(200));
            lp.leftMargin = MorningApplication.GetDisplayWidth(30);
            lp.topMargin = MorningApplication.GetDisplayHeight(830);
            ib.setLayoutParams(lp);

            Bitmap charbt = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(charbt);

            canvas.drawColor(Color.TRANSPARENT);
            Paint paint_black = new Paint();
            paint_black.setStyle(Paint.Style.FILL);
            paint_black.setColor(Color.BLACK);
            paint_black.setAntiAlias(true);

            Paint paint_White = new Paint();
            paint_White.setStyle(Paint.Style.FILL);
            paint_White.setColor(Color.WHITE);
            paint_White.setAntiAlias(true);

            paint_black.setColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            paint_black.setAlpha(175); /*70%*/

            RectF rectf = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(200));
            float fPixel = MorningApplication.GetDisplayWidth(25);
            canvas.drawRoundRect(rectf, fPixel, fPixel, paint_black);

            // Builds a Locale from the language preference: with a country and a variant all three
            // parts are used, with only a country two, otherwise just the language; a variant
            // without a country is dropped.
            String szLocalLanguage = MainApplication.GetLanguagePreference();
            String szLocaleLanguage = MainApplication.GetLocaleLanguage(szLocalLanguage);
            String szLocaleCountry = MainApplication.GetLocaleCountry(szLocalLanguage);
            String szLocaleVariant = MainApplication.GetLocaleVariant(szLocalLanguage);
            Locale currentLocale;
            if ((null != szLocaleCountry) && (null != szLocaleVariant)) {
                currentLocale = new Locale(szLocaleLanguage, szLocaleCountry, szLocaleVariant);
            } else if (null != szLocaleCountry) {
                currentLocale = new Locale(szLocaleLanguage, szLocaleCountry);
            } else {
                currentLocale = new Locale(szLocaleLanguage);
            }
            // The pattern is fixed as yyyy-MM-dd; the locale only affects how the digits are
            // written.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", currentLocale);
            String szText = dateFormat.format(new Date());
            Rect rectFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(25));
            float fFontSize = MainApplication.GetFontRect(rectFont, "Slow Time Item x 100");
            paint_White.setTextSize(fFontSize);
            Rect rect = new Rect();
            paint_White.getTextBounds(szText, 0, szText.length(), rect);

            // The date is drawn near the top of the card, with its baseline at a converted 35
            // raised by half the spare height of the font box.
            float fPosY = ((float) MorningApplication.GetDisplayHeight(35) - (((float) rectFont.height() - (float) rect.height()) / 2));
            canvas.drawText(szText, MorningApplication.GetDisplayWidth(30), fPosY, paint_White);

            String szVersionName = szText;
            try {
                PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                szVersionName = mInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                MorningApplication.WriteLog("ERROR", "NoticeActivity", "process", "DrawNotice Exception : " + e.toString());
            }

            fFontSize = MainApplication.GetFontRect(new Rect(0, 0, MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(30)), "Slow Time Item x 100");
            paint_White.setTextSize(fFontSize);
            rect = new Rect();
            paint_White.getTextBounds(szVersionName, 0, szVersionName.length(), rect);

            // The offline notice body is a localized string rather than an item from the config.
            String szNotice = MainApplication.GetString("txtNoticeContent");

            Rect rectFontNotice = new Rect(0, 0, MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(30));
            float fFontSizeNotice = MainApplication.GetFontRect(rectFontNotice, "Slow Time Item x 100");
            paint_White.setTextSize(fFontSizeNotice);
            Rect rectNotice = new Rect();
            paint_White.getTextBounds(szNotice, 0, szNotice.length(), rectNotice);

            // Text longer than 32 characters keeps its first 33 and gains "...": a 40-character
            // notice becomes 36 characters.
            if (32 < szNotice.length()) {
                String szShortNotice = szNotice.substring(0, 33);
                szShortNotice += "...";
                szNotice = szShortNotice;
            }
            // In the offline card the notice line sits at a converted 150; the online cards use
            // 120.
            float fPosY2 = ((float) MorningApplication.GetDisplayHeight(150) - (((float) rectFontNotice.height() - (float) rectNotice.height()) / 2));
            canvas.drawText(szNotice, MorningApplication.GetDisplayWidth(30), fPosY2, paint_White);

            ib.setImageBitmap(charbt);
        } else if (MainApplication.GetConfig() != null) {
            // Example: each card is 200 high and placed 210 below the previous one, so notice 2
            // has its top at 830 + 420 = 1250, leaving a gap of 10 between cards.
            for (int n = 0; n < MainApplication.GetConfig().GetNoticeCount(); n++) {
                NoticeItem ni = MainApplication.GetConfig().GetNoticeItem(n);
                ImageButton ib = new ImageButton(getApplicationContext());
                ib.setBackgroundColor(Color.TRANSPARENT);
                ib.setContentDescription(String.format(Locale.US, "NoticeText%02d", n));
                ib.setClickable(false);
                contentlayout = findViewById(R.id.fl_contentplaceholder);
                contentlayout.addView(ib);

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(200));
                lp.leftMargin = MorningApplication.GetDisplayWidth(30);
                lp.topMargin = MorningApplication.GetDisplayHeight(830 + (n * 210));
                ib.setLayoutParams(lp);

                Bitmap charbt = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(charbt);

                canvas.drawColor(Color.TRANSPARENT);
                Paint paint_black = new Paint();
                paint_black.setStyle(Paint.Style.FILL);
                paint_black.setColor(Color.BLACK);
                paint_black.setAntiAlias(true);

                Paint paint_White = new Paint();
                paint_White.setStyle(Paint.Style.FILL);
                paint_White.setColor(Color.WHITE);
                paint_White.setAntiAlias(true);

                paint_black.setColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                paint_black.setAlpha(175); /*70%*/

                RectF rectf = new RectF(MorningApplication.GetDisplayWidth(0), MorningApplication.GetDisplayHeight(0), MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(200));
                float fPixel = MorningApplication.GetDisplayWidth(25);
                canvas.drawRoundRect(rectf, fPixel, fPixel, paint_black);

                // Online cards show the item's own date text instead of today's date.
                String szText = ni.getDate();
                Rect rectFont = new Rect(0, 0, MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(25));
                float fFontSize = MainApplication.GetFontRect(rectFont, "Slow Time Item x 100");
                paint_White.setTextSize(fFontSize);
                Rect rect = new Rect();
                paint_White.getTextBounds(szText, 0, szText.length(), rect);

                float fPosY = ((float) MorningApplication.GetDisplayHeight(35) - (((float) rectFont.height() - (float) rect.height()) / 2));
                canvas.drawText(szText, MorningApplication.GetDisplayWidth(30), fPosY, paint_White);

                String szVersionName = szText;
                try {
                    PackageInfo mInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    szVersionName = mInfo.versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    MorningApplication.WriteLog("ERROR", "NoticeActivity", "process", "DrawNotice2 Exception : " + e.toString());
                }

                fFontSize = MainApplication.GetFontRect(new Rect(0, 0, MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(30)), "Slow Time Item x 100");
                paint_White.setTextSize(fFontSize);
                rect = new Rect();
                paint_White.getTextBounds(szVersionName, 0, szVersionName.length(), rect);

                String szNotice = ni.getNotice();

                Rect rectFontNotice = new Rect(0, 0, MorningApplication.GetDisplayWidth(660), MorningApplication.GetDisplayHeight(30));
                float fFontSizeNotice = MainApplication.GetFontRect(rectFontNotice, "Slow Time Item x 100");
                paint_White.setTextSize(fFontSizeNotice);
                Rect rectNotice = new Rect();
                paint_White.getTextBounds(szNotice, 0, szNotice.length(), rectNotice);

                // Same truncation rule as the offline card: more than 32 characters keeps 33 and
                // appends "...".
                if (32 < szNotice.length()) {
                    String szShortNotice = szNotice.substring(0, 33);
                    szShortNotice += "...";
                    szNotice = szShortNotice;
                }
                float fPosY2 = ((float) MorningApplication.GetDisplayHeight(120) - (((float) rectFontNotice.height() - (float) rectNotice.height()) / 2));
                canvas.drawText(szNotice, MorningApplication.GetDisplayWidth(30), fPosY2, paint_White);

                ib.setImageBitmap(charbt);
            }
        }
    }
}
