// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.palettes;

import java.util.HashMap;

/**
 * Palette entries by series family ("Line", "Area") and index; an entry is made with the default
 * colours the first time it is asked for.
 */
public class ChartPalette {
	final HashMap<String, PaletteEntry> entries = new HashMap<String, PaletteEntry>();

	public PaletteEntry getEntry(String family, int index) {
		PaletteEntry e = entries.get(family + index);
		if (e == null)
			entries.put(family + index, e = new PaletteEntry());
		return e;
	}

	/** A copy whose entries can be changed without changing this palette. */
	@Override
	public ChartPalette clone() {
		ChartPalette copy = new ChartPalette();
		for (String key : entries.keySet()) {
			PaletteEntry e = entries.get(key), c = new PaletteEntry();
			c.fill = e.fill;
			c.stroke = e.stroke;
			c.strokeWidth = e.strokeWidth;
			copy.entries.put(key, c);
		}
		return copy;
	}
}
