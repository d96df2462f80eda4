// Stand-in for the Corona runtime: work to be run on the runtime's Lua thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
