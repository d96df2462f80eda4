/*
 * Runs the plugin's Lua loader against a Lua state held in Java, with a Robolectric Corona
 * activity whose overlay receives the banner. Every test depends on the stack that require leaves:
 * the module table at index 1 and, at index 2, a listener that appends each event's phase to
 * phases. The helpers init, call and showBanner look up module functions by name against those two
 * slots. After each test, exit ends the runtime, so the registered runtime listeners are told and
 * then cleared.
 */
package plugin.pubnative.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntime;
import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LuaLoaderTest {
	/**
	 * Phases are kept in arrival order, and tests compare whole lists, so a duplicate, missing or
	 * extra event fails them.
	 */
	final List<String> phases = new ArrayList<>();
	FrameLayout overlay;
	private LuaState L;
	private CoronaRuntime runtime;

	// The runtime's part of: local sdk = require "plugin.pubnative.sdk"
	@Before
	public void require() {
		overlay = Robolectric.setupActivity(CoronaActivity.class).getOverlayView();
		L = new LuaState();
		runtime = new CoronaRuntime(L);
		L.pushJavaFunction(new LuaLoader());
		L.pushString("plugin.pubnative.sdk");
		// One argument goes in and one result is kept: the loader's return value, the module
		// table, lands at index 1.
		L.call(1, 1);
		// This listener lands at index 2. It reads phase from the top of the stack, which holds
		// the event whether it is called as a function or as a table method; call drops the pushed
		// phase, because the listener returns 0.
		L.pushJavaFunction(state -> {
			state.getField(-1, "phase");
			phases.add(state.toString(-1));
			return 0;
		});
	}

	@After
	public void exit() {
		runtime.exit();
	}

	// sdk.init{ appToken = "token", placement, position }, with the listener at index 2 for both
	private void init(String placement, String position) {
		L.getField(1, "init");
		L.newTable();
		L.pushString("token");
		L.setField(-2, "appToken");
		L.pushString(placement);
		L.setField(-2, "placement");
		L.pushString(position);
		L.setField(-2, "position");
		// Index 2 holds the recording listener, or a table listener when a test has inserted one
		// there.
		L.pushValue(2);
		L.setField(-2, "loadListener");
		L.pushValue(2);
		L.setField(-2, "trackListener");
		L.call(1, 0);
	}

	void call(String function, String... args) {
		L.getField(1, function);
		for (String arg : args) {
			L.pushString(arg);
		}
		L.call(args.length, 0);
	}

	View showBanner(String position) {
		init("banner", position);
		call("show", "banner");
		return overlay.getChildAt(0);
	}

	@Test
	public void requireReturnsTableWithFunctions() {
		for (String name : List.of("init", "show", "hide")) {
			L.getField(1, name);
			assertTrue(name, L.isFunction(-1));
			L.pop(1);
		}
	}

	@Test
	public void initLoadsBannerForPlacement() {
		call("init", "not a table");
		assertEquals(Log.ERROR, ShadowLog.getLogsForTag(LuaLoader.TAG).get(0).type);
		init("banner", null);
		init("", null);
		assertEquals(List.of("onPNLayoutLoadFinish", "onPNLayoutLoadFail"), phases);
	}

	// As on a device: L runs on a Lua thread, not the UI thread.
	@Test
	public void luaThreadCallsBeforeInitAndEvents() {
		HandlerThread lua = new HandlerThread("lua");
		lua.start();
		// Pausing keeps posted work queued until idle is called, so each stage of delivery can be
		// checked separately.
		shadowOf(lua.getLooper()).pause();
		new Handler(lua.getLooper()).post(() -> {
			// The runtime is made inside the post, so its handler binds to the Lua looper and not
			// to the main one.
			runtime = new CoronaRuntime(L);
			call("show", "banner");
			call("hide");
			init("banner", null);
		});
		shadowOf(lua.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing has reached the listener yet, because delivery waits on the paused Lua looper;
		// the next check shows that show and hide before init added no events.
		assertEquals(List.of(), phases);
		shadowOf(lua.getLooper()).idle();
		assertEquals(List.of("onPNLayoutLoadFinish"), phases);
		lua.quit();
	}

	@Test
	public void tableListenerGetsEvents() {
		L.newTable();
		L.pushValue(2);
		L.setField(-2, "pubnativeSdkEvent");
		// This moves the table under the recording function, so index 2 holds the table and the
		// function it calls sits at 3.
		L.insert(2);
		init("banner", null);
		assertEquals(List.of("onPNLayoutLoadFinish"), phases);
	}

	@Test
	public void showPlacesAndTracksBanner() {
		View banner = showBanner(null);
		banner.performClick();
		assertEquals(List.of("onPNLayoutLoadFinish", "onPNLayoutTrackImpression", "onPNLayoutTrackClick"), phases);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		call("hide");
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) showBanner("BOTTOM").getLayoutParams()).gravity);
	}

	@Test
	public void showWithoutStringRaisesError() {
		init("banner", null);
		assertThrows(RuntimeException.class, () -> call("show"));
		assertEquals(0, overlay.getChildCount());
	}

	@Test
	public void hideRemovesBannerAndStopsTracking() {
		View banner = showBanner(null);
		call("hide");
		phases.clear();
		banner.performClick();
		assertEquals(0, overlay.getChildCount());
		assertEquals(List.of(), phases);
	}

	@Test
	public void exitReleasesListeners() {
		View banner = showBanner(null);
		runtime.exit();
		phases.clear();
		banner.performClick();
		assertEquals(List.of(), phases);
	}
}
