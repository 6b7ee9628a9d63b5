/*
 * Drives the activity around the game view: the policy page and its return to a fresh game
 * activity, and the rate prompt kept in the "apprater" preferences, which counts launches and can
 * be postponed or turned off.
 */
package com.valrivik.spacebusterlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest {
	@Test
	public void thePolicyButtonOpensThePolicyAndItsBackButtonReturns() {
		Play play = new Play().start();
		play.activity.findViewById(R.id.policyButton).performClick();
		WebView web = play.activity.findViewById(R.id.webView);
		assertEquals("http://privacy.example/game/privacy/android/", shadowOf(web).getLastLoadedUrl());
		play.activity.findViewById(R.id.backButton).performClick();
		// Runs the main looper's pending work so that the back button's effects take hold before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Going back from the policy page puts a new activity in place, and the test keeps playing
		// through that one.
		assertTrue(play.activity != SpaceBusterActivity.theActivity);
		play.host.surface();
		play.renderer = SpaceBusterActivity.theActivity.mRenderer;
		play.until(1);
		assertEquals(1, play.renderer.screen);
	}

	/**
	 * Reaches into the newest dialog: its content view's first child is a LinearLayout whose i-th
	 * child is the wanted button.
	 */
	android.widget.Button rateButton(int i) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		LinearLayout ll = (LinearLayout) content.getChildAt(0);
		return (android.widget.Button) ll.getChildAt(i);
	}

	@Test
	public void theRatePromptComesFromTheThirdLaunch() {
		// The first two launches show no prompt; the third one does.
		Robolectric.buildActivity(SpaceBusterActivity.class).setup();
		Robolectric.buildActivity(SpaceBusterActivity.class).setup();
		assertNull(ShadowDialog.getLatestDialog());
		SpaceBusterActivity activity = Robolectric.buildActivity(SpaceBusterActivity.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Remind me later", rateButton(2).getText());
		rateButton(2).performClick();
		SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
		// "Remind me later" resets the launch count to 0, so three more launches are needed before
		// the prompt shows again.
		assertEquals(0, prefs.getLong("launch_count", -1));
		for (int i = 0; i < 3; i++)
			Robolectric.buildActivity(SpaceBusterActivity.class).setup();
		// The button at index 1 opens the store page and sets the flag that stops the prompt for
		// good.
		rateButton(1).performClick();
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.valrivik.spacebusterlite", store.getDataString());
		assertTrue(prefs.getBoolean("dontshowagain", false));
		Dialog last = ShadowDialog.getLatestDialog();
		Robolectric.buildActivity(SpaceBusterActivity.class).setup();
		// With that flag set, a further launch opens no new dialog.
		assertTrue(last == ShadowDialog.getLatestDialog());
	}
}
