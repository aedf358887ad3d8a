package com.teldatec.game.carouselui.cards;

/**
 * State of one carousel card. The card shows a still image (see InlineCarouselCardMediaView), so
 * there is no playback state to keep.
 */
public class InlineCarouselCardState {
}
