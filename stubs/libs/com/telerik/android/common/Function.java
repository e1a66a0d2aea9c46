// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.android.common;

public interface Function<T, R> {
	R apply(T argument);
}
