/*
 * Timer task that moves a PanelItem's height 24 pixels per tick toward a target, clamps to it on
 * the last tick and cancels the item's timer, and marks the owning panel for redraw on every tick.
 */
package net.raltaren.system.slider;

import java.util.TimerTask;

/**
 * ItemAnimator smoothly opens/closes Items within a Section
 * 
 */
public class ItemAnimator extends TimerTask {

	int from;
	int to;
	float step;
	final PanelItem owner;
	ItemAnimator(PanelItem owner,int from,int to,int millisec) {
		this.owner=owner;
		this.from=from;
		this.to=to;
		if(to>from) {	
			step=24;
		} else {
			step=-24;
		}
	}
		
		@Override	
		public void run() {
			// Example: 22 to 200 takes eight ticks, and the eighth gives 214, which clamps to 200.
			int h=Math.round(owner.height+step);
			if((from<to && h>=to) | (from>to && h<=to)) {
				owner.setHeight(to);
				owner.timer.cancel();
				owner.timer=null;
			} else {
				owner.setHeight(h);
			}
			owner.owner.dirty=false;
		}
		
	
}
