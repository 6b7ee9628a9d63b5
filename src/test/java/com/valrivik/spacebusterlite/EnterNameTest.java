/*
 * Sends a typed nickname to a local score server and checks each outcome: the warning dialog, the
 * leaderboard after a success, and the error codes the renderer sets for a short name, a refused
 * name and a server that never answers.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterNameTest {
	ScoreServer server = new ScoreServer();

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Draws frames for as long as a request is pending or the error code is 4, with at most 500
	 * frames.
	 */
	void waitForAnswer(Play play) {
		for (int i = 0; i < 500 && (play.renderer.http != null || play.renderer.enterNameError == 4); i++)
			play.host.frame();
	}

	@Test
	public void sentScoreLeadsToTheLeaderboard() throws Exception {
		server.start(0);
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.press("LEADERBOARD");
		assertEquals(7, r.screen);
		play.type("ACEX");
		play.press("");
		// After typing ACEX and pressing the button with an empty label, the nickname holds ACE.
		assertEquals("ACE", r.nickname);
		play.press("NEXT");
		assertTrue(r.showWarning);
		play.press("OK");
		waitForAnswer(play);
		assertEquals(6, r.screen);
		assertEquals("ACE", ((HashMap) r.scores[1]).get("nickname"));
		assertEquals(1, r.lastRank);
	}

	@Test
	public void refusedNamesAndFailedConnectionsShowTheirErrors() throws Exception {
		server.start(0);
		// Seeds the server with BOB under another phone's id, so the same name from this phone is
		// refused.
		server.score("BOB", "100", "another-phone", "" + ScoreServer.hash("100"), 0);
		Play play = new Play().start();
		Renderer r = play.renderer;
		play.press("LEADERBOARD");
		play.type("B");
		play.press("NEXT");
		play.press("CANCEL");
		assertFalse(r.showWarning);
		play.press("NEXT");
		play.press("OK");
		// A one-letter name sets error 3 without the game screen changing.
		assertEquals(3, r.enterNameError);

		play.type("OB");
		play.press("NEXT");
		play.press("OK");
		waitForAnswer(play);
		assertEquals(7, r.screen);
		// The refused name keeps the name screen open with error 1.
		assertEquals(1, r.enterNameError);

		ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		// Sends the next request through a proxy port whose socket never answers, which ends with
		// error 2.
		System.setProperty("http.proxyPort", "" + silent.getLocalPort());
		play.press("NEXT");
		play.press("OK");
		waitForAnswer(play);
		silent.close();
		assertEquals(7, r.screen);
		assertEquals(2, r.enterNameError);
	}
}
