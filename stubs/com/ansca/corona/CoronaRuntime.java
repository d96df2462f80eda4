// Stand-in for the Corona runtime: holds the Lua state that game code runs in.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntime {
	private final LuaState luaState;

	public CoronaRuntime(LuaState luaState) {
		this.luaState = luaState;
	}

	public LuaState getLuaState() {
		return luaState;
	}

	// The host exits the runtime: every runtime listener is told, then let go.
	public void exit() {
		for (CoronaRuntimeListener listener : CoronaEnvironment.listeners) {
			listener.onExiting(this);
		}
		CoronaEnvironment.listeners.clear();
	}
}
