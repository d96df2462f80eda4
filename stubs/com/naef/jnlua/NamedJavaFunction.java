// Stand-in for the Corona runtime's JNLua binding: a Java function registered under a name.
package com.naef.jnlua;

public interface NamedJavaFunction extends JavaFunction {
	String getName();
}
