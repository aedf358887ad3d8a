package com.teldatec.game.carouselui.util;

import android.widget.FrameLayout;

/**
 * Helpers for building layout params of view containers.
 */
public class LayoutUtils {
  /**
   * Return the layout params for Frame Layout.
   *
   * @param width Width of the view
   * @param height Height of the view
   * @param gravity The gravity
   *
   * @return The layout params
   */
  public static FrameLayout.LayoutParams createFrameParams(int width,
      int height, int gravity) {
    // width and height take pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
        width, height);
    // Gravity only takes effect when a FrameLayout is the view's parent.
    params.gravity = gravity;

    return params;
  }

}
