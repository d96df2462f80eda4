/*
 * Calls the helpers of LuaLoaderTest by hand, so require and exit run explicitly instead of
 * through JUnit's @Before and @After, and prints the recorded phases.
 */
package plugin.pubnative.sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The example: a game that requires the plug-in, inits, shows, taps the banner, hides and exits.
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		LuaLoaderTest game = new LuaLoaderTest();
		game.require();
		game.showBanner("BOTTOM").performClick();
		game.call("hide");
		System.out.println(game.phases + ", views in the overlay: " + game.overlay.getChildCount());
		game.exit();
	}
}
