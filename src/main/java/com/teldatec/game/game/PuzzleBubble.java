package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The bubble drawn over a piece that carries an item, in the bubble app type (GetAppType() 1). It
 * lies in the puzzle's layout over its piece; like any image view it is not clickable, so touches
 * reach the piece.
 */
@SuppressLint("ViewConstructor")
public class PuzzleBubble extends AppCompatImageView {
    public PuzzlePiece mPiece;
    private final PuzzleActivity mActivity;
    private boolean bDeleted = false;

    public PuzzleBubble(Context context, PuzzleActivity activity, PuzzlePiece piece) {
        super(context);
        mActivity = activity;
        mPiece = piece;
        // The back link lets the piece reach its bubble.
        piece.mBubble = this;

        ShapeDrawable bubble = new ShapeDrawable(new OvalShape());
        // Alpha 90 of 255 is about 35% opaque, so the piece stays visible under the bubble.
        bubble.getPaint().setColor(Color.argb(90, 120, 200, 255));
        setImageDrawable(bubble);
    }

    /** Shows the bubble over its piece while the piece is on the layout and carries an item; else hides it. */
    public void DrawBubble(boolean bShow) {
        // Any one of these hides the bubble. bDeleted keeps a burst bubble hidden however often
        // DrawBubble is called again, and itemID 0 means the piece carries no item.
        if (!bShow || bDeleted || mPiece.itemID == 0 || mPiece.getParent() == null) {
            setVisibility(GONE);
            return;
        }
        if (getParent() == null) {
            // Added at zero size. MoveBubble right after gives it the piece's place and size.
            mActivity.layout.addView(this, new RelativeLayout.LayoutParams(0, 0));
        }
        MoveBubble();
        setVisibility(VISIBLE);
        // Raised every time, so it stays above the piece even after later views are added.
        bringToFront();
    }

    /** Follows the piece: takes its place and size. */
    public void MoveBubble() {
        RelativeLayout.LayoutParams pieceParams = (RelativeLayout.LayoutParams) mPiece.getLayoutParams();
        // Without the piece's params, or while off the layout, there is nothing to follow.
        if (pieceParams == null || getParent() == null) {
            return;
        }
        // Fresh params each time, copying only size and margins. This also undoes a wind offset.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pieceParams.width, pieceParams.height);
        params.leftMargin = pieceParams.leftMargin;
        params.topMargin = pieceParams.topMargin;
        setLayoutParams(params);
    }

    /** The wind pushes the bubble off its piece to (x, y); the next DrawBubble brings it back. */
    public void MoveWindBubble(int x, int y) {
        if (getParent() == null) {
            return;
        }
        // The params were made as RelativeLayout params when added. setLayoutParams makes the
        // changed margins take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }

    /** Takes the bubble off the layout; DrawBubble puts it back. */
    public void RemoveBubble() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /** The bubble bursts: it leaves the layout for good. */
    public void DeleteBubble() {
        // The flag is set first, so DrawBubble never adds the bubble back.
        bDeleted = true;
        RemoveBubble();
    }
}
