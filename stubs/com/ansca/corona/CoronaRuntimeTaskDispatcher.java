// Stand-in for the Corona runtime: runs tasks on the Lua thread of a Lua state's runtime.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;

	public CoronaRuntimeTaskDispatcher(LuaState luaState) {
		runtime = CoronaRuntime.runtimes.get(luaState);
	}

	public void send(CoronaRuntimeTask task) {
		if (runtime.luaThread.getLooper().isCurrentThread()) {
			task.executeUsing(runtime);
		} else {
			runtime.luaThread.post(() -> task.executeUsing(runtime));
		}
	}
}
