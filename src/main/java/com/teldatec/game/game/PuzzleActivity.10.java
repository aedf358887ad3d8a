package com.teldatec.game.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class PuzzleActivity extends GameActivity {
    // ************************************************************************
    // **선언부
    private final ArrayList<PuzzleBubble> lstBubble = new ArrayList<>();

    private Bitmap mbitmap;

    private String mLevel;

    private PuzzlePiece selectedPiece;

    public RelativeLayout layout;

    final AnimationArea m_ThunderArea = new AnimationArea();
    final AnimationArea m_RainArea = new AnimationArea();
    final AnimationArea m_FastTimeArea = new AnimationArea();

    private long nGameScore = 0;

    public boolean bIsGameOver = false;

    // 보너스 타임인지 플래그
    private boolean bBonus = false;

    // 아이템 사용중 애니메션 선언부
    private int nItemAnimationCount = 0;
    private int nItemAnimationID = -1;
    private boolean bNoItemAnimation = false;
    private int leftPoint = 0;
    private int rightPoint = 0;
    private int topPoint = 0;
    private int bottomPoint = 0;
    private int thunder_left = 0;
    private int thunder_right = 0;
    private int thunder_top = 0;
    private int thunder_bottom = 0;
    private int rain_left = 0;
    private int rain_right = 0;
    private int rain_top = 0;
    private int rain_bottom = 0;

    private ImageButton aniThunderDesc;

    private ImageButton aniRainDesc;

    private ImageButton aniFastTimeDesc;

    private int nThunderCounter = 0;
    private int nRainCounter = 0;
    private int nFastTimeCounter = 0;

    private Bitmap gThunderbitmap;
    private Bitmap gThunderbitmap2;
    private Bitmap gRainbitmap;
    private Bitmap gRainbitmap2;
    private Bitmap gFastTimebitmap;
    private Bitmap gFastTimebitmap2;
    private Bitmap gFastTimebitmap3;

    /**
     * Builds the picture for the first piece: the image scaled to the 720-unit board, cut to one
     * tile and masked to a jigsaw outline.
     */
    private Bitmap GetPiece0Bitmap() {
        int nax = 0;
        int nay = 0;
        int nadx = 720;
        int nady = 720;
        nax = MorningApplication.GetDisplayWidth(nax);
        nay = MorningApplication.GetDisplayHeight(nay);
        nadx = MorningApplication.GetDisplayWidth(nadx);
        nady = MorningApplication.GetDisplayHeight(nady);

        int nbx = 720;
        int nby = 720;
        nbx = MorningApplication.GetDisplayWidth(nbx);
        nby = MorningApplication.GetDisplayHeight(nby);

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(mbitmap, nadx, nady, true);
        Bitmap bmp = Bitmap.createBitmap(scaledBitmap, Math.abs(nax), Math.abs(nay), nbx, nby);

        // mLevel is the number of tiles per side. A non-numeric value throws
        // NumberFormatException, and "0" makes the divisions below throw ArithmeticException.
        int tileSize = Integer.parseInt(mLevel);
        int tileWidth = nbx / tileSize;
        int tileHeight = nby / tileSize;

        // Piece 0 is the top-left tile of the scaled image.
        Bitmap tiledBmp = Bitmap.createBitmap(bmp, 0, 0, tileWidth, tileHeight);

        // 다각형을 포함하는 비트맵 생성
        int polygonSize = tileHeight / 4;

        Bitmap polygonBmp = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(polygonBmp);

        // 다각형 그리기
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(tiledBmp.getWidth(), 0);
        path.lineTo(tiledBmp.getWidth(), (float) (tiledBmp.getHeight() / 3.0));
        // Right edge is straight except between 1/3 and 2/3 of the height, where it curves inward.
        // Example: a 240-pixel tile gives a 60-pixel control offset, so the notch runs from y=80
        // to y=160 and is about 45 pixels deep at y=120.
        path.cubicTo(tiledBmp.getWidth() - polygonSize, (float) (tiledBmp.getHeight() / 6.0),
                tiledBmp.getWidth() - polygonSize, (float) (tiledBmp.getHeight() / 6.0) * 5,
                tiledBmp.getWidth(), (float) (tiledBmp.getHeight() / 3.0) * 2);
        path.lineTo(tiledBmp.getWidth(), tiledBmp.getHeight());
        path.lineTo((float) (tiledBmp.getWidth() / 3.0) * 2, tiledBmp.getHeight());
        // The bottom edge is drawn right to left, with the same inward notch between 1/3 and 2/3
        // of the width. The top and left edges stay straight, giving the shape of a top-left
        // corner piece.
        path.cubicTo((float) (tiledBmp.getWidth() / 6.0) * 5, tiledBmp.getHeight() - polygonSize,
                (float) (tiledBmp.getWidth() / 6.0), tiledBmp.getHeight() - polygonSize,
                (float) (tiledBmp.getWidth() / 3.0), tiledBmp.getHeight());
        path.lineTo(0, tiledBmp.getHeight());
        path.close();

        // 다각형 채우기
        Paint fillPaint = new Paint();
        fillPaint.setColor(Color.BLACK);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, fillPaint);

        // 다각형 내부로 비트맵 채우기
        fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(tiledBmp, 0, 0, fillPaint);

        // 외곽선을 반투명 흰색으로 그리기
        Paint highlightPaint = new Paint();
        highlightPaint.setColor(0x80FFFFFF);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setStrokeWidth(8);
        // The 3-pixel dark stroke is drawn on the centre of the 8-pixel light stroke, so a light
        // rim shows on both sides of the dark line. Half of each stroke falls outside the path and
        // is clipped at the tile's outer edges.
        canvas.drawPath(path, highlightPaint);

        // 외곽선을 반투명 검은색으로 그리기
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(0x80000000);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setStrokeWidth(3);
        canvas.drawPath(path, shadowPaint);

        return polygonBmp;
    }

    /**
     * Adds the score for a placed piece and starts the item effect that follows. Score is added
     * before any early return, so removed tiles and pieces without items still count.
     */
    public void itemAnimation(final PuzzlePiece selectedPiece, int nScore) {
        this.selectedPiece = selectedPiece;

        this.bNoItemAnimation = false;
        // 스코어 처리
        if (bBonus) {
            // During bonus time every score is doubled.
            nGameScore += (2L * nScore);
        } else {
            nGameScore += nScore;
        }

        DrawScore();

        // 수정 제거타일없애기
        if (selectedPiece.reMove == true) {
            this.bNoItemAnimation = true;
            MakeItemTimeTimer();
            // Clearing the flag makes the next call on this piece take the normal item path.
            selectedPiece.reMove = false;
            return;
        }

        // 아이템 없으면 빠져나가기
        if (selectedPiece.itemID == 0) {
            this.bNoItemAnimation = true;
            MakeItemTimeTimer();
            return;
        } else {
            nItemAnimationID = selectedPiece.itemID;
            nItemAnimationCount = 0;
        }

        // For a piece with an item, the item timer starts only when the game is not over and the
        // app type is 1.
        if (!bIsGameOver) {
            if (MainApplication.GetAppType() == 1) {
                for (PuzzleBubble bubble : lstBubble) {
                    if (bubble.mPiece == selectedPiece) {

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selectedPiece
                                .getLayoutParams();
                        int x = params.leftMargin;
                        // The comparison uses a point 80 units above the piece's top margin.
                        int y = params.topMargin - MorningApplication.GetDisplayHeight(80);
                        int w = params.width;
                        int h = params.height;

                        // The tested area reaches half a piece height above that point and is one
                        // and a half pieces tall. Outside it the bubble moves, inside it the
                        // bubble is removed.
                        if (IsBubbleArea(x, y - h / 2, w, h * 3 / 2) == false) {
                            bubble.MoveBubble();
                        } else {
                            bubble.DeleteBubble();
                        }

                        // Only the first bubble tied to this piece is handled.
                        break;
                    }
                }
                MakeItemTimeTimer();
            }
        }

    }

    /**
     * Picks random effect rectangles that always stay inside the 720-unit board. Example at 720:
     * thunder left is 0..479 and right is at most 719. Rain left is 0..239 and right is at most
     * 639. The rain top is 0..479 and the bottom is 150 below it.
     */
    void MakeRandomRect() {
        Random generator = new Random();

        thunder_left = generator.nextInt(MorningApplication.GetDisplayWidth(720) * 2 / 3);
        thunder_right = thunder_left + MorningApplication.GetDisplayWidth(720) / 3;
        thunder_top = generator.nextInt(MorningApplication.GetDisplayHeight(720) * 2 / 3);
        thunder_bottom = thunder_top + MorningApplication.GetDisplayHeight(720) / 3;

        rain_left = generator.nextInt(MorningApplication.GetDisplayWidth(720) / 3);
        rain_right = rain_left + MorningApplication.GetDisplayWidth(400);
        rain_top = generator.nextInt(MorningApplication.GetDisplayHeight(720) * 2 / 3);
        rain_bottom = rain_top + MorningApplication.GetDisplayHeight(150);
    }

    /**
     * Replaces any earlier thunder overlay, so only one is in the layout. It also renders the two
     * frames the thunder handler alternates between.
     */
    private void MakeThunderDesc() {
        if (aniThunderDesc != null) {
            layout.removeView(aniThunderDesc);
            aniThunderDesc.setImageDrawable(null);
        }

        aniThunderDesc = new ImageButton(this);
        aniThunderDesc.setBackgroundColor(0);
        aniThunderDesc.setContentDescription("Thunder");
        aniThunderDesc.setClickable(false);
        layout.addView(aniThunderDesc);

        // These shared bounds now hold the thunder rectangle until another effect overwrites them.
        leftPoint = thunder_left;
        rightPoint = thunder_right;
        topPoint = thunder_top;
        bottomPoint = thunder_bottom;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200));
        // Centres the 200-unit overlay on the thunder rectangle.
        params.leftMargin = (leftPoint + rightPoint) / 2 - MorningApplication.GetDisplayWidth(100);
        params.topMargin = (topPoint + bottomPoint) / 2 - MorningApplication.GetDisplayHeight(100);
        params.width = MorningApplication.GetDisplayWidth(200);
        params.height = MorningApplication.GetDisplayHeight(200);

        aniThunderDesc.setLayoutParams(params);

        Bitmap srcBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);

        // 새이미지 백그라운드 비트맵 생성
        Canvas canvas = new Canvas(srcBmp);

        int nax = 0;
        int nay = 0;
        int nbx = 200;
        int nby = 200;

        Paint bp = new Paint();
        bp.setStyle(Paint.Style.FILL);
        bp.setAntiAlias(true);

        Paint tp = new Paint();
        tp.setStyle(Paint.Style.FILL);
        tp.setAntiAlias(true);
        tp.setColor(Color.WHITE);

        Bitmap sourceBitmap = MainApplication.GetBitmap("thunderaction");
        Rect source = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // Each source image is stretched onto the full 200-unit frame.
        Rect destination = new Rect(MorningApplication.GetDisplayWidth(nax), MorningApplication
                .GetDisplayHeight(nay), MorningApplication.GetDisplayWidth(nbx), MorningApplication
                .GetDisplayHeight(nby));

        canvas.drawBitmap(sourceBitmap, source, destination, null);

        gThunderbitmap = Bitmap.createBitmap(srcBmp);

        Bitmap srcBmp2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(srcBmp2);

        // 두 번째 프레임도 첫 이미지 크기의 소스 영역을 사용
        sourceBitmap = MainApplication.GetBitmap("tunderaction2");

        canvas2.drawBitmap(sourceBitmap, source, destination, null);

        gThunderbitmap2 = Bitmap.createBitmap(srcBmp2);

        if (IsSound()) {
            PlayEffect("mp3/thunder.mp3");
        }
    }

    private void MakeThunderTimer() {
        nThunderCounter = 0;
        // Daemon timer, so it does not keep the process alive.
        Timer fastTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                nThunderCounter++;

                // Ticks 1 to 30 each send one frame message. Tick 31 sends a final message, clears
                // the area and stops the task, which takes about 3.1 seconds at 100 ms.
                if (nThunderCounter > 30) {
                    Message msg = thunderHandler.obtainMessage();
                    thunderHandler.sendMessage(msg);
                    m_ThunderArea.RemoveArea();
                    this.cancel();
                } else {
                    Message msg = thunderHandler.obtainMessage();
                    thunderHandler.sendMessage(msg);
                }
            }
        };
        // Starts at once and repeats every 100 ms on the timer thread. The handler moves each
        // message to its own thread.
        fastTimer.schedule(timerTask, 0, 100);
    }

    /**
     * Replaces any earlier rain overlay and renders its two frames.
     */
    private void MakeRainDesc() {
        if (aniRainDesc != null) {
            layout.removeView(aniRainDesc);
            aniRainDesc.setImageDrawable(null);
        }

        aniRainDesc = new ImageButton(this);
        aniRainDesc.setBackgroundColor(0);
        aniRainDesc.setContentDescription("Rain1");
        aniRainDesc.setClickable(false);
        layout.addView(aniRainDesc);

        leftPoint = rain_left;
        rightPoint = rain_right;
        topPoint = rain_top;
        bottomPoint = rain_bottom;

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200));
        params.leftMargin = (leftPoint + rightPoint) / 2 - MorningApplication.GetDisplayWidth(100);
        // Subtracting the full overlay height puts the overlay's bottom at the rectangle's centre,
        // so it sits above the rain area.
        params.topMargin = (topPoint + bottomPoint) / 2 - MorningApplication.GetDisplayHeight(200);
        // Clamped so the overlay never starts above the top of the layout.
        if (params.topMargin < MorningApplication.GetDisplayHeight(0)) {
            params.topMargin = MorningApplication.GetDisplayHeight(0);
        }

        params.width = MorningApplication.GetDisplayWidth(200);
        params.height = MorningApplication.GetDisplayHeight(200);

        aniRainDesc.setLayoutParams(params);

        Bitmap srcBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);

        // 새이미지 백그라운드 비트맵 생성
        Canvas canvas = new Canvas(srcBmp);

        int nax = 0;
        int nay = 0;
        int nbx = 200;
        int nby = 200;

        Paint bp = new Paint();
        bp.setStyle(Paint.Style.FILL);
        bp.setAntiAlias(true);

        Paint tp = new Paint();
        tp.setStyle(Paint.Style.FILL);
        tp.setAntiAlias(true);
        tp.setColor(Color.WHITE);

        Bitmap sourceBitmap = MainApplication.GetBitmap("rainaction");
        Rect source = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect destination = new Rect(MorningApplication.GetDisplayWidth(nax), MorningApplication
                .GetDisplayHeight(nay), MorningApplication.GetDisplayWidth(nbx), MorningApplication
                .GetDisplayHeight(nby));

        canvas.drawBitmap(sourceBitmap, source, destination, null);

        gRainbitmap = Bitmap.createBitmap(srcBmp);

        Bitmap srcBmp2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(srcBmp2);

        // 두 번째 프레임도 첫 이미지 크기의 소스 영역을 사용
        sourceBitmap = MainApplication.GetBitmap("rainaction2");

        canvas2.drawBitmap(sourceBitmap, source, destination, null);

        gRainbitmap2 = Bitmap.createBitmap(srcBmp2);

        if (IsSound()) {
            PlayEffect("mp3/rain.mp3");
        }
    }

    private void MakeRainTimer() {
        nRainCounter = 0;
        // Daemon timer, so it does not keep the process alive.
        Timer fastTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                nRainCounter++;

                // Same 31-tick cycle as thunder: 30 frame messages, then a last one before the
                // area is cleared.
                if (nRainCounter > 30) {
                    Message msg = rainHandler.obtainMessage();
                    rainHandler.sendMessage(msg);
                    m_RainArea.RemoveArea();

                    this.cancel();
                } else {
                    Message msg = rainHandler.obtainMessage();
                    rainHandler.sendMessage(msg);
                }
            }
        };
        fastTimer.schedule(timerTask, 0, 100);
    }

    /**
     * The fast-time overlay has a fixed position instead of a random one, and uses three frames.
     */
    private void MakeFastTimeDesc() {
        layout.removeView(aniFastTimeDesc);
        if (aniFastTimeDesc != null) {
            layout.removeView(aniFastTimeDesc);
            aniFastTimeDesc.setImageDrawable(null);
        }

        aniFastTimeDesc = new ImageButton(this);
        aniFastTimeDesc.setBackgroundColor(0);
        aniFastTimeDesc.setContentDescription("Fasttime");
        aniFastTimeDesc.setClickable(false);
        layout.addView(aniFastTimeDesc);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200));
        params.leftMargin = MorningApplication.GetDisplayWidth(320);
        params.topMargin = MorningApplication.GetDisplayHeight(40);

        params.width = MorningApplication.GetDisplayWidth(200);
        params.height = MorningApplication.GetDisplayHeight(200);

        aniFastTimeDesc.setLayoutParams(params);

        // This area matches the overlay's bounds exactly: 320 to 520 across and 40 to 240 down.
        Rect animationRect = new Rect(MorningApplication.GetDisplayWidth(320),
                MorningApplication.GetDisplayHeight(40), MorningApplication.GetDisplayWidth(520),
                MorningApplication.GetDisplayHeight(240));

        m_FastTimeArea.SetArea(animationRect);

        Bitmap srcBmp = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);

        // 새이미지 백그라운드 비트맵 생성
        Canvas canvas = new Canvas(srcBmp);

        int nax = 0;
        int nay = 0;
        int nbx = 200;
        int nby = 200;

        Paint bp = new Paint();
        bp.setStyle(Paint.Style.FILL);
        bp.setAntiAlias(true);

        Paint tp = new Paint();
        tp.setStyle(Paint.Style.FILL);
        tp.setAntiAlias(true);
        tp.setColor(Color.WHITE);

        Bitmap sourceBitmap = MainApplication.GetBitmap("fasttimeaction");
        Rect source = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        Rect destination = new Rect(MorningApplication.GetDisplayWidth(nax), MorningApplication
                .GetDisplayHeight(nay), MorningApplication.GetDisplayWidth(nbx), MorningApplication
                .GetDisplayHeight(nby));

        canvas.drawBitmap(sourceBitmap, source, destination, null);

        gFastTimebitmap = Bitmap.createBitmap(srcBmp);

        Bitmap srcBmp2 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas2 = new Canvas(srcBmp2);

        // 나머지 프레임도 첫 이미지 크기의 소스 영역을 사용
        sourceBitmap = MainApplication.GetBitmap("fasttimeaction2");

        canvas2.drawBitmap(sourceBitmap, source, destination, null);

        gFastTimebitmap2 = Bitmap.createBitmap(srcBmp2);

        Bitmap srcBmp3 = Bitmap.createBitmap(MorningApplication.GetDisplayWidth(200),
                MorningApplication.GetDisplayHeight(200), Bitmap.Config.ARGB_8888);
        Canvas canvas3 = new Canvas(srcBmp3);

        sourceBitmap = MainApplication.GetBitmap("fasttimeaction3");

        canvas3.drawBitmap(sourceBitmap, source, destination, null);

        gFastTimebitmap3 = Bitmap.createBitmap(srcBmp3);

        if (IsSound()) {
            PlayEffect("mp3/clock.mp3");
        }
    }

    private void MakeFastTimeTimer() {
        nFastTimeCounter = 0;
        // Daemon timer, so it does not keep the process alive.
        Timer fastTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                nFastTimeCounter++;

                // Same 31-tick cycle: 30 frame messages, then a last one before the fast-time area
                // is cleared.
                if (nFastTimeCounter > 30) {
                    Message msg = fasttimeHandler.obtainMessage();
                    fasttimeHandler.sendMessage(msg);
                    m_FastTimeArea.RemoveArea();

                    this.cancel();
                } else {
                    Message msg = fasttimeHandler.obtainMessage();
                    fasttimeHandler.sendMessage(msg);
                }
            }
        };
        fastTimer.schedule(timerTask, 0, 100);
    }
}
