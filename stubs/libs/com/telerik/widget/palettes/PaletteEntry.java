// Stand-in for the Telerik UI for Android chart (com.telerik): only the members this app calls; not the library.
package com.telerik.widget.palettes;

/**
 * How one series is painted: its fill, its stroke and the stroke's width.
 */
public class PaletteEntry {
	public int fill = 0x803366CC, stroke = 0xFF3366CC;
	public float strokeWidth = 3;

	public void setFill(int fill) {
		this.fill = fill;
	}

	public void setStroke(int stroke) {
		this.stroke = stroke;
	}

	public void setStrokeWidth(float width) {
		strokeWidth = width;
	}
}
