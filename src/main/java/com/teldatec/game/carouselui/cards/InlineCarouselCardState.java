package com.teldatec.game.carouselui.cards;

/**
 * State of one carousel card: whether its media has been set up and whether it is playing.
 */
public class InlineCarouselCardState {
    private boolean mediaViewSetUp;
    private boolean playing;

    public boolean isMediaViewSetUp() {
        return mediaViewSetUp;
    }

    public void setMediaViewSetUp(boolean mediaViewSetUp) {
        this.mediaViewSetUp = mediaViewSetUp;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
