/*
 * Button drawn as a centred text label, with a rounded outline when checked; a hit checks it and
 * makes it its group's selection.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * ToggleButton is an ItemButton with string label
 */
class ToggleButton extends ItemButton {
	final PanelItem group;
	
	public ToggleButton(PanelItem owner,Rectangle bounds, String text, int value) {
		super(owner,bounds,text,value);
		group=owner;
	}
	
	public boolean hit(int x,int y) {
		boolean hit=bounds.contains(x, y);
		if(hit) {
			// A hit only checks and never unchecks; a button is unchecked when its group selects
			// another one.
			setChecked(hit);
		}
		return hit;
	}
	public void setChecked(boolean checked) {
		if(this.checked!=checked) {
			this.checked = checked;
			if(checked) {
				group.select(value);
			}
			// Any change of state marks the group's panel for redraw.
			group.owner.dirty=false;
		}
	}
	public void paint(Graphics2D g, int x, int y) {
		g.setColor(BasePanel.textColor);
		g.setFont(BasePanel.smallFont);
		// A label wrapped in stars shows only what lies between the first and the last star, so
		// *AB* shows AB.
		String lbl=text.startsWith("*")?text.substring(1,text.lastIndexOf('*')):text;
		// Measured in smallFont, set just above, to centre the label within itemWidth at a
		// baseline 18 pixels below the button's top.
		int capt=g.getFontMetrics().stringWidth(lbl);
		// label goes here
		g.drawString(lbl, x+bounds.x+(group.itemWidth-capt)*0.5f,y+ bounds.y+18);		
		// indicator goes here
		if(checked){
			g.drawRoundRect(x+bounds.x, y+ bounds.y,bounds.width-2,bounds.height-2,6,6);
		}
	}

}
