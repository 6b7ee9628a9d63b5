package com.valrivik.spacebusterlite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, the Android host: the host draws frames until the title
 * screen shows, then prints the screen number and the labels of its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() {
		Host host = new Host(new StubGL());
		Renderer renderer = host.launch().mRenderer;
		while (renderer.screen != 1)
			host.frame();
		String labels = "";
		for (int i = 0; i < renderer.buttons.size(); i++)
			labels += " [" + ((Button) renderer.buttons.elementAt(i)).s + "]";
		System.out.println("screen " + renderer.screen + ":" + labels);
	}
}
