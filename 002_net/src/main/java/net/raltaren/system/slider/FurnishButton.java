/*
 * An image button inside a FurnishRow that acts like a radio option. A hit can only check it, and
 * becoming checked makes the row select this button's value. It paints <text>.png centred in its
 * bounds and adds a white outline when checked.
 */
package net.raltaren.system.slider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import net.raltaren.system.System180;

class FurnishButton extends ItemButton {
	final FurnishRow row;

    public FurnishButton(FurnishRow panel, Rectangle bounds, String text, int value) {
		super(panel, bounds, text, value);
		row = panel;
    }

	@Override
	public boolean hit(int xx, int yy) {
		boolean inside = (bounds.contains(xx, yy));
		// A hit on a button that is already checked changes nothing, so the button only unchecks
		// through an explicit setChecked(false).
		if(inside && !checked)
			setChecked(!checked);
		return inside;
	}

	/** Set checked state to true or false. If the state changes and the button becomes checked, the row selects its value. */
    @Override
    public void setChecked(boolean on) {
		if(checked != on) {
	        checked = on;
			if(checked)
				row.select(value);
			// The slider's dirty flag is cleared on any real state change, checked or unchecked.
			row.slider.dirty = false;
		}
    }

	@Override
	public void paint(Graphics2D g, int x, int y) {
		Image img = System180.loadImage(text + ".png", true);
	    if(img!=null) {
	       	// The image is centred by halving the leftover space in each direction; a missing
	       	// image draws nothing.
	       	g.drawImage(img, x + bounds.x + (bounds.width - img.getWidth(null)) / 2,
							 y + bounds.y + (bounds.height - img.getHeight(null)) / 2, null);
	    }
		if(checked) {
			g.setColor(Color.white);
			g.drawRoundRect(x + bounds.x - 1, y + bounds.y - 1, bounds.width + 1, bounds.height + 1, 6, 6);
		}
	}
}
