/*
 * Clickable rectangle inside a PanelItem that has a text and a value, with a checked flag kept in
 * step with the item's single selection.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * ItemButton is a clickable Area within a PanelItem
 *
 */
class ItemButton {
	Rectangle bounds;
	String text;
	int value;
	boolean checked;
	final PanelItem owner;
	
	public ItemButton(PanelItem owner,Rectangle bounds, String text,int value) {
		super();
		this.owner=owner;		
		this.bounds = bounds;
		this.text = text;
		this.value=value;
	}
	
	public boolean hit(int x,int y) {
		boolean hit=bounds.contains(x,y);
		if(hit) {
			// hit flips the flag without telling the owner, so the owner's selection stays as it
			// was.
			checked=!checked;
		}
		return hit;
	}
	
	public void setChecked(boolean checked) {
		if(this.checked!=checked) {
			this.checked = checked;
			if(checked) {
				// select indexes buttons by value, so value must equal this button's array index;
				// select then unchecks the previously selected button, and unchecking calls
				// nothing further.
				owner.select(value);
			}
		}
	}
	
	public void setChecked(boolean checked,boolean redraw) {
		if(this.checked!=checked) {
			this.checked = checked;
			if(checked) {
				owner.select(value);
			}
			// Any change of state forces a redraw of the owner's panel.
			redraw=true;
		}
		if(redraw) {
			owner.owner.dirty=false;
		}
	}
	 
	public void paint(Graphics2D g, int x, int y) {
		
	}

}
