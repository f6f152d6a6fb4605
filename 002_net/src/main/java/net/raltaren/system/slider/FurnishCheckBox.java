/*
 * A toggle box inside a FurnishRow: each hit flips its state. It paints a white square, a label
 * looked up under SLIDER.FURNISH.X<text>, and a cross through the square when checked.
 */
package net.raltaren.system.slider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.MissingResourceException;

class FurnishCheckBox extends ItemButton {
	final FurnishRow row;

    public FurnishCheckBox(FurnishRow panel, Rectangle bounds, String text, int value) {
		super(panel, bounds, text, value);
		row = panel;
    }

	@Override
	public boolean hit(int xx, int yy) {
		boolean inside = (bounds.contains(xx, yy));
		if(inside)
			setChecked(!checked);
		return inside;
	}

	/** Set checked state to true or false. */
    @Override
    public void setChecked(boolean on) {
		// Setting the state it already has is a no-op and leaves dirty untouched.
		if(checked != on) {
	        checked = on;
			row.slider.dirty = false;
		}
    }

	@Override
	public void paint(Graphics2D g, int x, int y) {
		g.setColor(Color.white);
		g.drawRect(x + bounds.x, y + bounds.y, bounds.width, bounds.height);
		// The 16 px diameter places the label 28 px right of the box, with its baseline 10 px
		// below the box top.
		int diameter = 16;
		String desc = "SLIDER.FURNISH.X" + text;
		try {
			// When the key is missing, the raw key string itself is drawn.
			desc = row.slider.tab.getString(desc);
		} catch (MissingResourceException mre) {
		}
		g.drawString(desc, x + bounds.x + diameter + 12, y + bounds.y + diameter - 6);
		if(checked) {
			g.drawLine(x+bounds.x, y + bounds.y, x+bounds.x+bounds.width, y + bounds.y+bounds.height);
			g.drawLine(x+bounds.x, y + bounds.y+bounds.height, x+bounds.x+bounds.width, y + bounds.y);
		}
	}
}
