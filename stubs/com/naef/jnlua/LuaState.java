// Stand-in for the Corona runtime's JNLua binding: a Lua value stack in Java.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
	private final List<Object> stack = new ArrayList<>();
	private final Map<Integer, Object> registry = new HashMap<>();
	private int nextRef = 1;
	private int base;

	private int abs(int index) {
		return index > 0 ? base + index - 1 : stack.size() + index;
	}

	private Object get(int index) {
		int i = abs(index);
		return i >= base && i < stack.size() ? stack.get(i) : null;
	}

	private Map<Object, Object> table(int index) {
		return (Map<Object, Object>) get(index);
	}

	public boolean isTable(int index) {
		return get(index) instanceof Map;
	}

	public boolean isString(int index) {
		return get(index) instanceof String;
	}

	/**
	 * Only Java functions count here, while JNLua's isFunction is also true for Lua functions.
	 */
	public boolean isFunction(int index) {
		return get(index) instanceof JavaFunction;
	}

	public String typeName(int index) {
		Object value = get(index);
		return value == null ? "nil" : value instanceof String ? "string" : value instanceof Map ? "table" : "function";
	}

	public String toString(int index) {
		return isString(index) ? (String) get(index) : null;
	}

	public String checkString(int index) {
		if (!isString(index)) {
			throw new RuntimeException("string expected, got " + typeName(index));
		}
		return toString(index);
	}

	public void pushValue(int index) {
		stack.add(get(index));
	}

	public void pushString(String value) {
		stack.add(value);
	}

	public void pushJavaFunction(JavaFunction function) {
		stack.add(function);
	}

	public void newTable() {
		stack.add(new HashMap<Object, Object>());
	}

	public void pop(int count) {
		stack.subList(stack.size() - count, stack.size()).clear();
	}

	public void insert(int index) {
		stack.add(abs(index), stack.remove(stack.size() - 1));
	}

	public void getField(int index, String key) {
		stack.add(table(index).get(key));
	}

	public void setField(int index, String key) {
		table(index).put(key, stack.remove(stack.size() - 1));
	}

	/**
	 * The module name is ignored and no global is set, so the table is only left on the stack;
	 * JNLua's register also stores it under that name.
	 */
	public void register(String moduleName, NamedJavaFunction[] functions) {
		newTable();
		for (NamedJavaFunction function : functions) {
			table(-1).put(function.getName(), function);
		}
	}

	// Calls the function below the nargs arguments on top, which it replaces with nresults results.
	public void call(int nargs, int nresults) {
		int function = stack.size() - nargs - 1;
		int savedBase = base;
		List<Object> results;
		base = function + 1;
		try {
			int count = ((JavaFunction) stack.get(function)).invoke(this);
			results = new ArrayList<>(stack.subList(stack.size() - count, stack.size()));
		} finally {
			base = savedBase;
			stack.subList(function, stack.size()).clear();
		}
		for (int i = 0; i < nresults; i++) {
			stack.add(i < results.size() ? results.get(i) : null);
		}
	}

	public int ref(int index) {
		registry.put(nextRef, get(index));
		return nextRef++;
	}

	public void unref(int ref) {
		registry.remove(ref);
	}

	public void pushRef(int ref) {
		stack.add(registry.get(ref));
	}
}
