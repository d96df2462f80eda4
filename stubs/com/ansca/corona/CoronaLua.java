// Stand-in for the Corona runtime: listener references and event dispatch on a Lua state.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

public class CoronaLua {
	public static final int REFNIL = -1;

	public static int newRef(LuaState L, int index) {
		return L.ref(index);
	}

	public static void deleteRef(LuaState L, int ref) {
		L.unref(ref);
	}

	public static boolean isListener(LuaState L, int index, String eventName) {
		if (!L.isTable(index)) {
			return L.isFunction(index);
		}
		L.getField(index, eventName);
		boolean listener = L.isFunction(-1);
		L.pop(1);
		return listener;
	}

	public static void newEvent(LuaState L, String eventName) {
		L.newTable();
		L.pushString(eventName);
		L.setField(-2, "name");
	}

	public static void dispatchEvent(LuaState L, int listenerRef, int nresults) {
		if (listenerRef == REFNIL) {
			L.pop(1);
			return;
		}
		L.pushRef(listenerRef);
		L.insert(-2);
		if (!L.isTable(-2)) {
			L.call(1, nresults);
			return;
		}
		// A table listener is called as listener[event.name](listener, event).
		L.getField(-1, "name");
		L.getField(-3, L.toString(-1));
		L.insert(-4);
		L.pop(1);
		L.call(2, nresults);
	}
}
