// Stand-in for the Corona runtime: its runtime listeners and its activity.
package com.ansca.corona;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment {
	static final List<CoronaRuntimeListener> listeners = new ArrayList<>();
	static CoronaActivity activity;

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		listeners.add(listener);
	}

	public static CoronaActivity getCoronaActivity() {
		return activity;
	}
}
