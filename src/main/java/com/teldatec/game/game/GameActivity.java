package com.teldatec.game.game;

import com.teldatec.game.activity.MorningActivity;

/**
 * Base of the puzzle screen. Like the other full screens it sets no content view in onCreate, so
 * the puzzle can ask for its window features first.
 */
public class GameActivity extends MorningActivity {
}
