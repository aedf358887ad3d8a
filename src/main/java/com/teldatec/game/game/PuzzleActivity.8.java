package com.teldatec.game.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import com.teldatec.morningjigsawbubble.R;

/**
 * This is the puzzle game screen. It builds its buttons in code on layout, with sizes given in
 * display units from MorningApplication.
 */
public class PuzzleActivity extends GameActivity  {
    private ImageButton btnClose;
    private ImageButton btnProgress;
    private ImageButton btnRetry;
    private ImageButton btnScore;
    private ImageButton btnShare;
    private ImageButton btnSound;
    private ImageButton btnTime;
    private ImageButton btnWait;
    public RelativeLayout layout;
    /**
     * mLevel is parsed with Integer.parseInt when scoring, so it must hold a decimal integer.
     */
    private String mLevel;
    private long nGameScore = 0L;
    /**
     * mSeconds is the elapsed time in seconds, and each second costs 10 points at game over.
     */
    private int mSeconds = 0;

    private final View.OnClickListener  leftListener = view -> {
        // Both events are logged before showInterstitial is called, so each retry tap is counted
        // as an ad impression whether or not an ad is shown.
        MainApplication.WriteEvent("select_menu", "menu_type", "GameRetry");
        MainApplication.WriteEvent("ads_impression", "ads_type", "GameRetryInterstitial");

        showInterstitial();
    };

    private void DrawProgress(int nIndex){

        // Each call creates and adds a new view and stores it in btnProgress, so RemoveWait
        // removes the view from the most recent call.
        btnProgress = new ImageButton(getApplicationContext());
        btnProgress.setBackgroundColor(Color.TRANSPARENT);
        btnProgress.setContentDescription("progressBitmap");
        // This view only shows progress, so it takes no clicks.
        btnProgress.setClickable(false);
        layout.addView(btnProgress);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(300),MorningApplication.GetDisplayHeight(100));
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(210);
        layoutParams.topMargin = MorningApplication.GetDisplayHeight(1000);
        btnProgress.setLayoutParams(layoutParams);

        Bitmap  bitmap	   = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(300), MorningApplication.GetDisplayHeight(100), Bitmap.Config.ARGB_8888);
        final Paint   paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setAlpha(175);

        Canvas canvas = new Canvas(bitmap);

        // Only nIndex 0 to 3 draws a dot, at x = 30, 105, 185 or 270 in the 300-wide strip. Any
        // other value leaves the image fully transparent.
        if(nIndex == 0){
            paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorGreen));
            paint.setAlpha(175);
            canvas.drawCircle(MorningApplication.GetDisplayWidth(30), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
        }

        if(nIndex == 1){
            paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorYellow));
            paint.setAlpha(175);
            canvas.drawCircle(MorningApplication.GetDisplayWidth(105), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
        }
        if(nIndex == 2){
            paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorRed));
            paint.setAlpha(175);
            canvas.drawCircle(MorningApplication.GetDisplayWidth(185), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
        }
        if(nIndex == 3){
            paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorViolet));
            paint.setAlpha(175);
            canvas.drawCircle(MorningApplication.GetDisplayWidth(270), MorningApplication.GetDisplayHeight(50), MorningApplication.GetDisplayWidth(25), paint);
        }

        btnProgress.setImageBitmap(bitmap);


    }

    private void RemoveWait(){
        // Either view may not exist yet, so each removal is guarded.
        if(btnWait != null){
            layout.removeView(btnWait);
        }
        if(btnProgress != null){
            layout.removeView(btnProgress);
        }
    }

    // Draws the text, then whitens the pixels around the edges of black pixels to outline it
    private void DrawGameText(Canvas canvas, Bitmap b, String strString, int x, int y, Paint p){

        // The canvas must draw into b, because the outline passes read back from b the pixels that
        // drawText has just written. The scan box runs from the text height plus 20 display units
        // above y down to y.
        Rect bounds = new Rect();
        p.getTextBounds(strString, 0, strString.length(), bounds);

        int nSX = x;
        int nSY = y - bounds.height() - MorningApplication.GetDisplayHeight(20);

        // The right end of the scan box is clamped to 5 display units short of the bitmap width,
        // so long text near the right edge does not scan past the bitmap.
        int nEX = ((nSX + bounds.width()+ MorningApplication.GetDisplayWidth(20))>  b.getWidth()?(b.getWidth()-MorningApplication.GetDisplayWidth(5)):(nSX+bounds.width()+ MorningApplication.GetDisplayWidth(20)));
        int nEY = y;

        // The text is drawn 5 display units right of x and 15 above y, inside the box the loops
        // scan.
        canvas.drawText(strString, x + MorningApplication.GetDisplayWidth(5), y - MorningApplication.GetDisplayHeight(15),p);

        // Only pixels exactly equal to Color.BLACK count as text, so the paint must be opaque
        // black; anti-aliased edge pixels are not black and are never used as seeds. The 5-pixel
        // margin on every side keeps the 10 by 10 whitening window mostly inside the scanned box.
        for(int i=nSY+5;i<nEY-5;i++){
            for(int j=nSX+5;j<nEX-5;j++) {
                if(i >0 && j > 1){
                    // This pass finds left edges, where a black pixel has a non-black pixel to its
                    // left. The next three passes find right, top and bottom edges, so the white
                    // outline goes all the way round each glyph.
                    if( (b.getPixel(j,i) == Color.BLACK) &&  ( b.getPixel(j-1,i) != Color.BLACK)){
                        // This whitens a 10 by 10 window, from 5 before to 4 after the edge pixel
                        // on each axis. Black pixels are skipped, so the glyph itself is kept and
                        // only its surroundings turn white.
                        for(int k=i-5;k<i+5;k++){
                            for(int l=j-5;l<j+5;l++){
                                if(l >0 && k > 0){
                                    int m = b.getPixel(l, k);
                                    if(m != Color.BLACK)
                                        b.setPixel(l, k, Color.WHITE);
                                }
                            }
                        }
                    }

                }
            }
        }

        for(int i=nSY+5;i<nEY-5;i++){
            for(int j=nEX-5;j>nSX+5;j--) {
                if(i > 0 && j > 0){
                    int n1 = b.getPixel(j, i);
                    int n2 = b.getPixel(j + 1, i);
                    if( (n1 == Color.BLACK) &&  (n2 != Color.BLACK)){
                        for(int k=i-5;k<i+5;k++){
                            for(int l=j-5;l<j+5;l++){
                                if(l >0 && k > 0){
                                    int m = b.getPixel(l, k);
                                    if(m != Color.BLACK)
                                        b.setPixel(l, k, Color.WHITE);
                                }
                            }
                        }
                    }

                }
            }
        }

        for(int j=nSX+5;j<nEX-5;j++){
            for(int i=nSY+5;i<nEY-5;i++) {
                if(i > 0 && j > 0){
                    int n1 = b.getPixel(j, i);
                    int n2 = b.getPixel(j, i - 1);
                    if( (n1 == Color.BLACK) &&  (n2 != Color.BLACK)){
                        for(int k=i-5;k<i+5;k++){
                            for(int l=j-5;l<j+5;l++){
                                if(l >0 && k > 0){
                                    int m = b.getPixel(l, k);
                                    if(m != Color.BLACK)
                                        b.setPixel(l, k, Color.WHITE);
                                }
                            }
                        }
                    }

                }
            }
        }

        for(int j=nSX+5;j<nEX-5;j++){
            for(int i=nEY-5;i>nSY+5;i--) {
                if(i > 0 && j > 0){
                    int n1 = b.getPixel(j, i);
                    int n2 = b.getPixel(j, i + 1);
                    if( (n1 == Color.BLACK) &&  (n2 != Color.BLACK)){
                        for(int k=i-5;k<i+5;k++){
                            for(int l=j-5;l<j+5;l++){
                                if(l >0 && k > 0){
                                    int m = b.getPixel(l, k);
                                    if(m != Color.BLACK)
                                        b.setPixel(l, k, Color.WHITE);
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    private void ShowTitleBar(boolean bShow){
        // INVISIBLE keeps the buttons' layout space, so the other views do not shift while the
        // title bar is hidden. The three buttons must already exist.
        if(bShow){
            btnTime.setVisibility(View.VISIBLE);
            btnScore.setVisibility(View.VISIBLE);
            btnSound.setVisibility(View.VISIBLE);
        }else{
            btnTime.setVisibility(View.INVISIBLE);
            btnScore.setVisibility(View.INVISIBLE);
            btnSound.setVisibility(View.INVISIBLE);
        }
    }



    private void DrawGameOverFree(){
        ShowTitleBar(false);


        // Any earlier button is taken off the layout before a new one is made, so calling this
        // again does not stack duplicate buttons. Clearing its drawable drops the reference to the
        // old bitmap.
        if(btnShare != null){
            layout.removeView(btnShare);
            btnShare.setImageDrawable(null);
        }

        btnShare = new ImageButton(this);
        btnShare.setBackgroundColor(Color.TRANSPARENT);
        btnShare.setContentDescription("Share");

        layout.addView(btnShare);
        btnShare.setOnClickListener(shareListener);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));

        int nHeight = MorningApplication.GetSystemHeight();
        // The buttons sit 400 display units above the bottom when ads are shown and 300 otherwise,
        // which leaves room below them.
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        // Share, Retry and Close are 150 units wide with left margins of 150, 300 and 450, so they
        // sit side by side from 150 to 600.
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(150);


        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnShare.setLayoutParams(layoutParams);
        Bitmap  bitmap   = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorViolet));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        // The radius is half the shorter side, inset a little so the anti-aliased rim is not
        // clipped by the bitmap edge.
        int radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius -5, paint);

        // The icon is scaled into a 60 by 60 display-unit square centred on the circle.
        canvas.drawBitmap(MainApplication.GetBitmap("share"), null,
                new Rect(canvas.getWidth()/2 - MorningApplication.GetDisplayWidth(30),
                        canvas.getHeight()/2 - MorningApplication.GetDisplayHeight(30),
                        canvas.getWidth()/2 + MorningApplication.GetDisplayWidth(30),
                        canvas.getHeight()/2 + MorningApplication.GetDisplayHeight(30)), null);


        btnShare.setImageBitmap(bitmap);

        if(btnRetry != null){
            layout.removeView(btnRetry);
            btnRetry.setImageDrawable(null);
        }
        btnRetry = new ImageButton(this);
        btnRetry.setBackgroundColor(Color.TRANSPARENT);
        btnRetry.setContentDescription("Retry");
        layout.addView(btnRetry);
        btnRetry.setOnClickListener(leftListener);
        layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(300);


        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnRetry.setLayoutParams(layoutParams);

        bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorGreen));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius - MorningApplication.GetDisplayWidth(5), paint);

        canvas.drawBitmap(MainApplication.GetBitmap("refresh"), null,
                new Rect(canvas.getWidth()/2 - MorningApplication.GetDisplayWidth(30),
                        canvas.getHeight()/2 - MorningApplication.GetDisplayHeight(30),
                        canvas.getWidth()/2 + MorningApplication.GetDisplayWidth(30),
                        canvas.getHeight()/2 + MorningApplication.GetDisplayHeight(30)), null);



        btnRetry.setImageBitmap(bitmap);

        if(btnClose != null){
            layout.removeView(btnClose);
            btnClose.setImageDrawable(null);
        }

        // Close uses rightListener, and Retry uses leftListener.
        btnClose = new ImageButton(this);
        btnClose.setBackgroundColor(Color.TRANSPARENT);
        btnClose.setContentDescription("Close");


        layout.addView(btnClose);
        btnClose.setOnClickListener(rightListener);

        layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(450);

        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnClose.setLayoutParams(layoutParams);

        bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorRed));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius - MorningApplication.GetDisplayWidth(5), paint);
        canvas.drawBitmap(MainApplication.GetBitmap("close"), null,
                                new Rect(canvas.getWidth()/2  - MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2 - MorningApplication.GetDisplayHeight(30),
                                canvas.getWidth()/2  + MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2 + MorningApplication.GetDisplayHeight(30)), null);


        btnClose.setImageBitmap(bitmap);

        // Points and the counter are only sent when the game is online and a user is logged in.
        // Otherwise the game-over screen shows with no scoring.
        if(!MainApplication.IsOfflineMode()){
            if(MainApplication.IsLogin()){
                // The score adds 600 per level and takes 10 per elapsed second. For example, a
                // score of 1000 at level 3 after 45 seconds gives 1000 + 1800 - 450 = 2350. At
                // level 1 with no score, 120 seconds gives -600. mLevel must be a decimal integer,
                // or parseInt throws NumberFormatException. The long literals keep the products
                // from overflowing int.
                long lScore1 = nGameScore+ ((Integer.parseInt(mLevel))*600L-(mSeconds*10L));

                MainApplication.AddPoint(lScore1);
                MainApplication.AddCounter(1,1);
            }
        }
    }

    private void DrawGameOverPayment(){
        ShowTitleBar(false);
        int nHeight = MorningApplication.GetSystemHeight();

        if(btnRetry != null){
            layout.removeView(btnRetry);
            btnRetry.setImageDrawable(null);
        }
        btnRetry = new ImageButton(this);
        btnRetry.setBackgroundColor(Color.TRANSPARENT);
        btnRetry.setContentDescription("Retry");
        layout.addView(btnRetry);
        btnRetry.setOnClickListener(leftListener);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        // With only Retry and Close, the margins of 225 and 375 place the pair across 225 to 525.
        // The pair is centred on 375, the same centre as the three-button row.
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(225);


        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnRetry.setLayoutParams(layoutParams);

        Bitmap bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorGreen));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        int radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius - MorningApplication.GetDisplayWidth(5), paint);
        canvas.drawBitmap(MainApplication.GetBitmap("refresh"), null,
                        new Rect(canvas.getWidth()/2   - MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2  - MorningApplication.GetDisplayHeight(30),
                                canvas.getWidth()/2   + MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2  + MorningApplication.GetDisplayHeight(30)), null);

        btnRetry.setImageBitmap(bitmap);

        if(btnClose != null){
            layout.removeView(btnClose);
            btnClose.setImageDrawable(null);
        }
        btnClose = new ImageButton(this);
        btnClose.setBackgroundColor(Color.TRANSPARENT);
        btnClose.setContentDescription("Close");
        layout.addView(btnClose);
        btnClose.setOnClickListener(rightListener);
        layoutParams = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(150),MorningApplication.GetDisplayHeight(150));
        if(IsADS()){
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(400));
        }else{
            layoutParams.topMargin = (nHeight-MorningApplication.GetDisplayHeight(300));
        }
        layoutParams.leftMargin = MorningApplication.GetDisplayWidth(375);

        layoutParams.width = MorningApplication.GetDisplayWidth(150);
        layoutParams.height = MorningApplication.GetDisplayHeight(150);
        btnClose.setLayoutParams(layoutParams);
        bitmap = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(150), MorningApplication.GetDisplayHeight(150), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorRed));
        paint.setAlpha(200);
        paint.setAntiAlias(true);
        radius		= Math.min(canvas.getWidth()/2, canvas.getHeight()/2);
        canvas.drawCircle((float) (canvas.getWidth()/2.0),  (float) (canvas.getHeight()/2.0), radius - MorningApplication.GetDisplayWidth(5), paint);
        canvas.drawBitmap(MainApplication.GetBitmap("close"), null,
                        new Rect(canvas.getWidth()/2   - MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2   - MorningApplication.GetDisplayHeight(30),
                                canvas.getWidth()/2   + MorningApplication.GetDisplayWidth(30),
                                canvas.getHeight()/2  + MorningApplication.GetDisplayHeight(30)), null);


        btnClose.setImageBitmap(bitmap);

        if(!MainApplication.IsOfflineMode()){
            if(MainApplication.IsLogin()){
                // This is the same formula as the free version: the score, plus 600 per level,
                // minus 10 per second.
                long lScore1 = (nGameScore+ ((Integer.parseInt(mLevel))*600L-(mSeconds*10L)));

                MainApplication.AddPoint(lScore1);
                MainApplication.AddCounter(1,1);
            }
        }
    }

    // Runs the effect or adds the item that belongs to the given item number
    public void ItemAction(int nNumber){
        // Numbers 14 to 17 start a timed effect, and 20 to 23 add one to an item count. Every
        // other number is ignored.
        switch(nNumber){
            case 14:
                MakeThunderRunTimer();
                break;
            case 15:
                MakeRainRunTimer();
                break;
            case 16:
                MakeFastTimeRunTimer();
                break;
            case 17:
                MakeWindRunTimer();
                break;

            case 20:
                addHintItemCount();
                break;

            case 21:
                addAutoItemCount();
                break;

            case 22:
                addSlowTimeItemCount();
                break;

            case 23:
                addBonusItemCount();
                break;
            default:
                break;
        }
    }
}
