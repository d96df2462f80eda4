package plugin.pubnative.sdk;

import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;
import com.naef.jnlua.LuaState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The example: the host's part for game code that uses the plug-in. Run it with: mvn -q test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void run() {
		FrameLayout overlay = Robolectric.setupActivity(CoronaActivity.class).getOverlayView();
		LuaState L = new LuaState();
		CoronaRuntime runtime = new CoronaRuntime(L);

		// local sdk = require "plugin.pubnative.sdk"
		L.pushJavaFunction(new LuaLoader());
		L.pushString("plugin.pubnative.sdk");
		L.call(1, 1);

		// sdk.init{ appToken = "app-token", placement = "banner", loadListener = print, trackListener = print }
		L.getField(1, "init");
		L.newTable();
		L.pushString("app-token");
		L.setField(-2, "appToken");
		L.pushString("banner");
		L.setField(-2, "placement");
		L.pushJavaFunction(state -> {
			state.getField(-1, "phase");
			System.out.println("event: " + state.toString(-1));
			return 0;
		});
		L.pushValue(-1);
		L.setField(-3, "loadListener");
		L.setField(-2, "trackListener");
		L.call(1, 0);

		// sdk.show("banner"), then a tap on the banner
		L.getField(1, "show");
		L.pushString("banner");
		L.call(1, 0);
		System.out.println("shown, views in the overlay: " + overlay.getChildCount());
		overlay.getChildAt(0).performClick();

		// sdk.hide()
		L.getField(1, "hide");
		L.call(0, 0);
		System.out.println("hidden, views in the overlay: " + overlay.getChildCount());
		runtime.exit();
	}
}
