// Stand-in for the old flat-package MPAndroidChart (com.github.mikephil.charting): only the members this app calls; not the library.
package com.github.mikephil.charting;

/**
 * One value at an x index.
 */
public class Entry {
	final float val;
	final int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}
}
