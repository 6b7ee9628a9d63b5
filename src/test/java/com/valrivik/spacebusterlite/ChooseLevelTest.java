/*
 * Walks the level chooser, where only unlocked levels can be selected, a drag scrolls the row and
 * PLAY starts the selected level.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseLevelTest {
	@Test
	public void onlyUnlockedLevelsCanBeSelectedAndPlayed() {
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.press("NEW GAME");
		assertEquals(8, r.screen);
		// Dragging leftwards scrolls the row by more than 100, yet a tap still finds only level 1,
		// the one unlocked.
		play.drag(300, 240, 100, 240);
		assertTrue(r.scrollOffset < -100);
		play.tap(200, 240);
		assertEquals(1, r.selectedLevel);
		play.press("BACK");
		assertEquals(1, r.screen);

		play.unlockAll();
		assertEquals(250, r.lastUnlocked);
		play.press("NEW GAME");
		assertEquals(250, r.selectedLevel);
		// With all 250 levels unlocked the chooser starts on the last one, and a tap at the left
		// picks the one before it.
		play.tap(20, 240);
		assertEquals(249, r.selectedLevel);
		play.press("PLAY");
		assertEquals(2, r.screen);
		assertEquals(249, r.level);
	}
}
