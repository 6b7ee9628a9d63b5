/*
 * Fills the score server with 25 entries, sends one more name and checks the leaderboard's ranks,
 * including the ones fetched later by scrolling.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {
	ScoreServer server = new ScoreServer();

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void draggingFetchesTheMissingRanks() throws Exception {
		server.start(0);
		// Player Pi scores i * 100, so P25 leads with 2500 and the new name ranks 26th.
		for (int i = 1; i <= 25; i++)
			server.score("P" + i, "" + i * 100, "phone" + i, "" + ScoreServer.hash("" + i * 100), 0);
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.sendName("ME");
		for (int i = 0; i < 300 && r.screen != 6; i++)
			play.host.frame();
		assertEquals(6, r.screen);
		assertEquals(26, r.lastRank);
		assertEquals("P25", ((HashMap) r.scores[1]).get("nickname"));
		assertEquals("2500", ((HashMap) r.scores[1]).get("score"));
		// The first answer fills ranks 1 to 20, so rank 26 is still empty.
		assertEquals("P6", ((HashMap) r.scores[20]).get("nickname"));
		assertNull(r.scores[26]);
		for (int i = 0; i < 4 && r.scores[26] == null; i++) {
			// Each upward drag scrolls the list; up to four drags are tried until rank 26 has
			// arrived.
			play.drag(160, 400, 160, 70);
			play.host.frames(60);
		}
		assertEquals("ME", ((HashMap) r.scores[26]).get("nickname"));
		play.press("DONE");
		assertEquals(1, r.screen);
	}
}
