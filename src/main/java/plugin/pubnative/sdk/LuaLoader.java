package plugin.pubnative.sdk;

import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import net.pubnative.sdk.core.Pubnative;
import net.pubnative.sdk.layouts.PNLayout;
import net.pubnative.sdk.layouts.PNSmallLayout;
import net.pubnative.sdk.layouts.PNSmallLayoutView;

public class LuaLoader implements JavaFunction, CoronaRuntimeListener {

	public static final String TAG = LuaLoader.class.getSimpleName();

	private int loadListener = CoronaLua.REFNIL;
	private int trackListener = CoronaLua.REFNIL;
	private String appToken;
	private String placement;
	private String position;
	private PNSmallLayout banner;
	private PNSmallLayoutView bannerView;

	/**
	 * Constructor
	 */
	public LuaLoader() {
		// Set up this plugin to listen for Corona runtime events to be received by methods
		// onLoaded(), onStarted(), onSuspended(), onResumed(), and onExiting().
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Called when this plugin is being loaded via the Lua require() function.
	 *
	 * @param luaState Reference to the Lua state that the require() function was called from.
	 * @return Returns the number of values that the require() function will return.
	 *         <p>
	 *         Expected to return 1, the library that the require() function is loading.
	 */
	@Override
	public int invoke(LuaState luaState) {
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[] {
				new InitWrapper(),
				new ShowWrapper(),
				new HideWrapper()
		};

		// Fetch the name of the library to register the functions under.
		String libName = luaState.toString( 1 );
		// register leaves the library table on the stack, which is the single value returned.
		luaState.register( libName, luaFunctions );

		// Returning 1 indicates that the Lua require() function will return the above Lua library.
		return 1;
	}

	@Override
	public void onLoaded(CoronaRuntime coronaRuntime) {
	}

	@Override
	public void onStarted(CoronaRuntime coronaRuntime) {
		// Called when a new Corona runtime has been started.
	}

	@Override
	public void onSuspended(CoronaRuntime coronaRuntime) {
		// Called when the Corona runtime has been suspended.
	}

	@Override
	public void onResumed(CoronaRuntime coronaRuntime) {
		// Called when the Corona runtime has been resumed.
	}

	@Override
	public void onExiting(CoronaRuntime coronaRuntime) {
		// Called when the Corona runtime is required to be terminated.
		CoronaLua.deleteRef(coronaRuntime.getLuaState(), loadListener);
		// The fields are reset to REFNIL so they never hold a reference that has already been
		// deleted.
		loadListener = CoronaLua.REFNIL;

		CoronaLua.deleteRef(coronaRuntime.getLuaState(), trackListener);
		trackListener = CoronaLua.REFNIL;

		banner = null;
		bannerView = null;
	}

	/**
	 * Sets the listeners to be used for the plugin, initializes the Pubnative SDK and loads a banner.
	 * <p>
	 * Input:
	 * - appToken (string) = app token string
	 * - placement (string) = placement name
	 * - position (string) = position, "TOP" if not given
	 * - trackListener (listener) = receives impression and click events
	 * - loadListener (listener) = receives load finish and load fail events
	 *
	 * @param luaState The Lua state.
	 * @return Returns nil.
	 */
	public int init(final LuaState luaState) {

		// Expects the parameters table at the top of the stack. Each getField below pushes one
		// value, and the pop(1) after it restores the table to index -1 for the next lookup.
		if (luaState.isTable(-1)) {

			luaState.getField(-1, "appToken");
			if (luaState.isString(-1)) {
				appToken = luaState.checkString(-1);
			} else {
				Log.e(TAG, "App Token cannot be empty or null: " + luaState.typeName(-1));
			}
			luaState.pop(1);
			luaState.getField(-1, "placement");
			if (luaState.isString(-1)) {
				placement = luaState.checkString(-1);
			} else {
				Log.e(TAG, "Placement cannot be empty or null: " + luaState.typeName(-1));
			}
			luaState.pop(1);
			luaState.getField(-1, "position");
			if (luaState.isString(-1)) {
				position = luaState.checkString(-1);
			} else {
				// Falls back to "TOP" when position is missing or not a string.
				position = "TOP";
			}
			luaState.pop(1);
			luaState.getField(-1, "trackListener");
			CoronaLua.deleteRef(luaState, trackListener);
			if (CoronaLua.isListener(luaState, -1, "pubnativeSdkEvent")) {
				// Holds a registry reference so the Lua listener stays reachable after init
				// returns. It is released by the next init or onExiting.
				trackListener = CoronaLua.newRef(luaState, -1);
			} else {
				trackListener = CoronaLua.REFNIL;
			}
			luaState.pop(1);
			luaState.getField(-1, "loadListener");
			CoronaLua.deleteRef(luaState, loadListener);
			if (CoronaLua.isListener(luaState, -1, "pubnativeSdkEvent")) {
				loadListener = CoronaLua.newRef(luaState, -1);
			} else {
				loadListener = CoronaLua.REFNIL;
			}
			luaState.pop(1);
			// Pops the parameters table itself, leaving the stack as it was before the lookups.
			luaState.pop(1);
		} else {
			Log.e(TAG, "pubnativeSdk.init(), parameters table expected but got " + luaState.typeName(-1));
		}

		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		try {
			// SDK and view work is posted to the UI thread, so appToken and placement are read
			// when the Runnable runs, not when init is called.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The activity is fetched again because it may be gone by the time the
					// Runnable runs.
					CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
					if(activity == null){
						return;
					}

					Pubnative.init(activity, appToken);

					banner = new PNSmallLayout();
					banner.setLoadListener(new PNLayout.LoadListener() {
						@Override
						public void onPNLayoutLoadFinish(PNLayout pnLayout) {
							// The luaState captured here is the one init was called with, and the
							// callback dispatches through it.
							sendMessage(luaState, "onPNLayoutLoadFinish", loadListener);
						}

						@Override
						public void onPNLayoutLoadFail(PNLayout pnLayout, Exception e) {
							sendMessage(luaState, "onPNLayoutLoadFail", loadListener);
						}
					});
					banner.load(activity, appToken, placement);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	/**
	 * Shows the loaded banner in the overlay view and starts tracking it.
	 * <p>
	 * Input:
	 * - a string argument, which is required but not otherwise used
	 *
	 * @param luaState The Lua state.
	 * @return Returns nil.
	 */
	public int show(final LuaState luaState) {

		// Raises a Lua error when argument 1 is not a string, before anything is posted to the UI
		// thread.
		luaState.checkString(1);
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
					if(activity == null || banner == null){
						return;
					}
					// Requires that init's Runnable has already created banner.
					bannerView = banner.getView(activity);
					// The banner sits at the top of the overlay view, or at the bottom for "BOTTOM".
					activity.getOverlayView().addView(bannerView, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
							"BOTTOM".equals(position) ? Gravity.BOTTOM : Gravity.TOP));

					// The track listener is set before startTrackingView so impression and click
					// events reach trackListener.
					banner.setTrackListener(new PNLayout.TrackListener() {
						@Override
						public void onPNLayoutTrackImpression(PNLayout pnLayout) {
							sendMessage(luaState, "onPNLayoutTrackImpression", trackListener);
						}

						@Override
						public void onPNLayoutTrackClick(PNLayout pnLayout) {
							sendMessage(luaState, "onPNLayoutTrackClick", trackListener);
						}
					});
					banner.startTrackingView();
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}

	public int hide(final LuaState luaState) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			return 0;
		}
		try {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
					if (activity == null || banner == null) {
						return;
					}
					// Tracking is stopped before the view is detached from the overlay.
					banner.stopTrackingView();
					activity.getOverlayView().removeView(bannerView);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return 0;
	}


	// [Lua] init( parameters )
	private class InitWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "init";
		}

		@Override
		public int invoke(LuaState L) {
			return init(L);
		}
	}

	// [Lua] show( string )
	private class ShowWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "show";
		}

		@Override
		public int invoke(LuaState L) {
			return show(L);
		}
	}

	// [Lua] hide()
	private class HideWrapper implements NamedJavaFunction {
		@Override
		public String getName() {
			return "hide";
		}

		@Override
		public int invoke(LuaState L) {
			return hide(L);
		}
	}

	private void sendMessage(final LuaState luaState, final String msg, final int listener) {
		// The SDK calls back on the UI thread; the event is dispatched on the Lua thread.
		new CoronaRuntimeTaskDispatcher(luaState).send(new CoronaRuntimeTask() {
			@Override
			public void executeUsing(CoronaRuntime runtime) {
				// Pushes a new event table named "pubnativeSdkEvent". Its phase field carries the SDK
				// callback name, for example "onPNLayoutTrackClick".
				CoronaLua.newEvent( luaState, "pubnativeSdkEvent" );
				luaState.pushString( msg );
				luaState.setField( -2, "phase" );
				try {
					CoronaLua.dispatchEvent( luaState, listener, 0 );
				} catch( Exception ex ) {
					// A failing Lua listener is only logged. It does not propagate into the SDK callback.
					Log.e(TAG, "sendMessage exception : ", ex);
				}
			}
		});
	}
}
