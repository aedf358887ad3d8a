/*
 * Holds an optional rectangle and reports whether a point lies strictly inside it; with no
 * rectangle set, every point counts as outside.
 */
package com.teldatec.game.game;

import android.graphics.Rect;

class AnimationArea
{
    private Rect m_rcArea = null;

    AnimationArea(){}
    void SetArea(Rect rcArea) {
        m_rcArea = rcArea;
    }

    void RemoveArea() {
        m_rcArea = null;
    }

    boolean CheckArea(int x, int y)
    {
        if( m_rcArea != null)
        {
            if( m_rcArea.left  < x && m_rcArea.right  > x && m_rcArea.top    < y && m_rcArea.bottom > y ) return true;
        }
        return false;
    }
}
