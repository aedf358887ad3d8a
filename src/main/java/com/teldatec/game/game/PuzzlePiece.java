/*
 * An image view for one puzzle piece that carries its position, sizes, coordinates and state
 * flags, plus normal and focused bitmaps. The draw methods swap the bitmap or set flags and, when
 * the app type is 1, redraw the attached bubble, so mBubble must be set before they run in that
 * mode.
 */
package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.appcompat.widget.AppCompatImageView;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;

@SuppressLint("ViewConstructor")
public class PuzzlePiece extends AppCompatImageView
{
    public int position = -1;
    public int pieceWidth, pieceHeight;
    public int originWidth, originHeight;
    public int xCoord, yCoord;
    public int itemID;
    public boolean bIsFree   = false;
    public boolean canMove   = true;
    public boolean reMove    = false;
    public boolean bIsFocus  = false;

    public Bitmap normalBitmap = null;
    public Bitmap focusBitmap  = null;
    public PuzzleBubble mBubble = null;

    public PuzzlePiece(Context context)
    {
        super( context );
    }

    public void DrawNoFocus() {
        bIsFocus = false;
        setImageBitmap(normalBitmap);
        if(MainApplication.GetAppType()==1) mBubble.DrawBubble(true);
        MorningApplication.WriteLog("INFO","PuzzlePiece","piece","DrawNoFocus");
    }
    public void DrawFocus() {
        bIsFocus=true;
        setImageBitmap(focusBitmap);
        if(MainApplication.GetAppType()==1) mBubble.DrawBubble(true);
    }
    public void DrawRework() {
        // Only sets the flag; the piece's image is left as it is.
        reMove = true;
        if(MainApplication.GetAppType()==1) mBubble.DrawBubble(true);
    }
    public void SetFront() {
        // bringToFront only reorders the view among its siblings; the bubble redraw follows it.
        bringToFront();
        if(MainApplication.GetAppType()==1) mBubble.DrawBubble(true);
    }
}
