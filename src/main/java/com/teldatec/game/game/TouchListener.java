/*
 * Drags puzzle pieces around their parent RelativeLayout by rewriting layout margins on each touch
 * event, and snaps a piece onto its target coordinates when it is released near them. ACTION_DOWN
 * records the offset between finger and margins. ACTION_MOVE applies that offset and clamps the
 * margins, with different rules above and below a height threshold, and switches a docked piece to
 * free size once it crosses the threshold. ACTION_UP tests the snap distance; on a snap it calls
 * back into PuzzleActivity to score and animate, then locks the piece and pushes it behind its
 * siblings.
 */
package com.teldatec.game.game;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.teldatec.game.MainApplication;
import com.teldatec.game.MorningApplication;

import java.util.Random;

class TouchListener implements View.OnTouchListener {
	/**
	 * Offset between the raw touch point and the piece's margins, captured on ACTION_DOWN and
	 * reused on each ACTION_MOVE so the grip point stays under the finger.
	 */
	private float xDelta, yDelta;
	private int xDiff, yDiff;
	/**
	 * Set for the span of each onTouch call and cleared before each return; ACTION_MOVE events
	 * that arrive while it is set are consumed without moving anything.
	 */
	private boolean bIsProcess = false;
	private final PuzzleActivity activity;
	
	TouchListener(PuzzleActivity activity)
	{
		super();
		
		this.activity = activity;
	}
		
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ( bIsProcess && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) { return true; }
		
		bIsProcess = true;
		
		final float x = event.getRawX();
		final float y = event.getRawY();
		
		// Snap tolerance is a tenth of the view's diagonal: a 300x400 piece has diagonal 500, so
		// it snaps when released within 50 px on each axis.
		final double dDistance = (Math.sqrt(Math.pow(v.getWidth(), 2) + Math.pow(v.getHeight(), 2))/10.0);
		
		final PuzzlePiece piece = (PuzzlePiece) v;
		// A piece locked by an earlier snap ignores every touch but still consumes it.
		if ( !piece.canMove )
		{
			bIsProcess = false;
			return true;
		}
		
		final RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
		final ViewGroup vg = (ViewGroup) piece.getParent();
		
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
		    // Example: a finger at raw x 250 over a piece with left margin 200 gives xDelta 50;
		    // moving the finger to 300 later puts the margin at 250.
		    xDelta = x - lParams.leftMargin;  
		    yDelta = y - lParams.topMargin;
		    piece.SetFront();
		    if (lParams.topMargin > MorningApplication.GetDisplayHeight(800) && !piece.bIsFree) {
			   this.activity.SetFocus(piece);
		    }
		    break;
		    case MotionEvent.ACTION_UP:
		    xDiff = StrictMath.abs(piece.xCoord - lParams.leftMargin);
		    yDiff = StrictMath.abs(piece.yCoord - lParams.topMargin); 
		    // Both axes must be within tolerance; otherwise the piece stays where it was dropped
		    // and remains movable.
		    if (xDiff <= dDistance && yDiff <= dDistance){
		    	lParams.leftMargin = piece.xCoord;
		    	lParams.topMargin = piece.yCoord;
		    	if ( lParams.leftMargin + piece.originWidth > MorningApplication.GetDisplayWidth(700) )
		    	{
					lParams.rightMargin = lParams.leftMargin + piece.originWidth + piece.originWidth/5;
		    	}
		    				    	
		    	piece.setLayoutParams(lParams);
		    	if ( MainApplication.GetAppType() == 1  )
		    	{
		    		piece.mBubble.DrawBubble(true);
		    		
					this.activity.MakeRandomRect();
										
					if ( piece.itemID == 13 )
					{
						Random rnd = new Random();
						// nextInt(10)+14 yields 14..23, and 18 and 19 fold onto 14 and 15; the
						// loop below rerolls until the value differs from the one stored in
						// mOldAction.
						int nAction = rnd.nextInt(10)+14;
						if ( nAction==18 ) nAction = 14;
						if ( nAction==19 ) nAction = 15;
						while (nAction == this.activity.mOldAction)
						{
							nAction = rnd.nextInt(10)+14;
							if ( nAction==18 ) nAction = 14;
							if ( nAction==19 ) nAction = 15;
						}
						
						// Rerolls any 14, and here 18 and 19 fold onto 15 and 16, so the value
						// leaving this loop is one of 15, 16, 17, 20, 21, 22 or 23.
						while (nAction==14)
						{
							nAction = rnd.nextInt(10)+14;
							if ( nAction==18 ) nAction = 15;
							if ( nAction==19 ) nAction = 16;
						}
						
						this.activity.mOldAction = nAction;
						piece.itemID = nAction; 
						
						this.activity.ItemAction(nAction);
					}
						
					piece.DrawNoFocus();		    	
					sendViewToBack(piece);
					piece.canMove = false;
					// The animation code comes from the item id, so itemID 2 gives 130; the id is
					// reset to 0 afterwards so the placed piece carries no item.
					this.activity.itemAnimation(piece, 110+((piece.itemID)*10));
					piece.itemID = 0;
		    	}
		    	else
		    	{
		    		this.activity.NoItemGamePoint();
		    		sendViewToBack(piece);
		    		piece.canMove = false;
					this.activity.itemAnimation(piece, 100);
		    	}
		    }
		    break;
		    case MotionEvent.ACTION_POINTER_DOWN:
		    break;
		    case MotionEvent.ACTION_POINTER_UP:
		    break;
		    case MotionEvent.ACTION_MOVE:
		    lParams.leftMargin = (int) (x - xDelta);
		    lParams.topMargin = (int) (y - yDelta);
		    
		    // Above the threshold the clamps use the piece's origin size and allow overhang past
		    // the right edge; below it they use the current view size and keep the piece inside.
		    if ( lParams.topMargin < MorningApplication.GetDisplayHeight(800) )
		    {
		    	if ( (lParams.leftMargin > (vg.getWidth() - piece.originWidth + (piece.originWidth/5))) )
				{
					// Example: a parent width of 1000 and an originWidth of 200 cap the left
					// margin at 840.
					lParams.leftMargin = vg.getWidth() - piece.originWidth + (piece.originWidth/5);
					lParams.rightMargin = lParams.leftMargin + piece.originWidth + (piece.originWidth/5);
				}
		    	
		    	if ( lParams.leftMargin + piece.originWidth >= MorningApplication.GetDisplayWidth(700) )
		    	{
		    		lParams.leftMargin = vg.getWidth() - piece.originWidth + (piece.originWidth*3/20);
					lParams.rightMargin = lParams.leftMargin + piece.originWidth + (piece.originWidth*3/20);
		    	}
		    	if ( lParams.leftMargin < 0 )
		    	{
		    		lParams.leftMargin = 0;
		    	}
		    	if ( lParams.topMargin > vg.getHeight() - piece.originHeight)
		    	{
		    		lParams.topMargin = vg.getHeight() - piece.originHeight;
		    	}
		    	if ( lParams.topMargin < MorningApplication.GetDisplayHeight(80) )
		    	{
		    		lParams.topMargin = MorningApplication.GetDisplayHeight(80);
		    	}
		    }
		    else 
		    {
		    	if ( lParams.leftMargin > vg.getWidth() - piece.getWidth())
		    	{
		    		lParams.leftMargin = vg.getWidth() - piece.getWidth();
		    		lParams.width = piece.getWidth();
		    	}
		    	
		    	if ( lParams.leftMargin < 0 )
		    	{
		    		lParams.leftMargin = 0;
		    		lParams.width = piece.getWidth();
		    	}
			    if ( lParams.topMargin > vg.getHeight() - piece.getHeight())
			    {
			    	lParams.topMargin = vg.getHeight() - piece.getHeight();
			    	lParams.height = piece.getHeight();
			    }
		    }
		    piece.setLayoutParams(lParams);
		    piece.SetFront();
		    // Runs once, when a docked piece is first dragged above the threshold: the piece
		    // becomes free, loses focus, takes its origin size and is clamped again with that
		    // size.
		    if ( lParams.topMargin < MorningApplication.GetDisplayHeight(800) && !piece.bIsFree )
		    {
		    	piece.bIsFree = true;
		    	piece.DrawNoFocus();
		    	this.activity.SetFocus(null);
		    	if ( piece.position == 0 )
		    	{
		    		this.activity.DrawPiece0(piece);
		    	}
		    	
		    	lParams.width = piece.originWidth;
		    	lParams.height = piece.originHeight;
		    	if ( (lParams.leftMargin > (vg.getWidth() - piece.originWidth)) )
		    	{
		    		lParams.leftMargin = vg.getWidth() - piece.originWidth;
		    		lParams.rightMargin = lParams.leftMargin + piece.originWidth;
		    	}
		    	
		    	if ( lParams.leftMargin < 0 )
		    	{
		    		lParams.leftMargin = 0;
		    		lParams.rightMargin = lParams.leftMargin + piece.originWidth;
		    	}
		    	
		    	if ( lParams.topMargin > vg.getHeight() - piece.originHeight)
		    	{
		    		lParams.topMargin = vg.getHeight() - piece.originHeight;
		    	}
		    	
		    	if ( lParams.topMargin < 0 )
		    	{
		    		lParams.topMargin = 0;
		    		lParams.bottomMargin = lParams.topMargin + piece.originHeight;
		    	}
		    	
		    	v.setLayoutParams(lParams);
		    	this.activity.MakeRefreshTimer();
		    	piece.SetFront();
		    }
			break;
		}

		bIsProcess = false;
		
		return true;
	}
	
	/**
	 * Removing the child and adding it back at index 0 makes it the first child, so the parent
	 * draws it before its siblings.
	 */
	private void sendViewToBack(final View child) { 
		final ViewGroup parent = (ViewGroup)child.getParent();
		if (null != parent) { 
			parent.removeView(child);
			parent.addView(child, 0);
		}
		MorningApplication.WriteLog("INFO", "TouchListener", "sendViewToBack", "sendViewToBack");
	}
}
