/*
 * Timer task that moves a ControlPanel's visibleHeight 24 pixels per tick toward a target, clamps
 * to it and cancels the panel's timer when it gets there, and marks the panel for redraw on every
 * tick.
 */
package net.raltaren.system.slider;

import java.util.TimerTask;

/**
 * PanelAnimator smoothly opens/closes Panel-Sections <br>
 * 
 */
public class PanelAnimator extends TimerTask {

	int from;
	int to;
	float step;
	final ControlPanel panel;
	PanelAnimator(ControlPanel panel,int from,int to,int millisec) {
		this.panel=panel;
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
			// Example: 28 to 128 gives 52, 76, 100 and 124, then 148 clamps to 128.
			int h=Math.round(panel.visibleHeight+step);
			if((from<to && h>=to) | (from>to && h<=to)) {
				panel.visibleHeight=to;
				panel.timer.cancel();
				panel.timer=null;
			} else {
				panel.visibleHeight=h;
			}
			panel.dirty=false;
		}
		
	
}
