// Stand-in for the Corona runtime: holds the Lua state that game code runs in.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

import com.naef.jnlua.LuaState;

import java.util.HashMap;
import java.util.Map;

public class CoronaRuntime {
	static final Map<LuaState, CoronaRuntime> runtimes = new HashMap<>();
	private final LuaState luaState;
	// Its Lua thread is the one it is made on.
	final Handler luaThread = new Handler(Looper.myLooper());

	public CoronaRuntime(LuaState luaState) {
		this.luaState = luaState;
		runtimes.put(luaState, this);
	}

	public LuaState getLuaState() {
		return luaState;
	}

	public void exit() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(this);
		}
		CoronaEnvironment.listeners.clear();
	}
}
