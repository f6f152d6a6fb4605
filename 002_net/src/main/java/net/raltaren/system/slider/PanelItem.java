/*
 * Base item of a panel that holds size fields, an optional spec, buttons with one selected index,
 * and an open flag. toggle switches the height between collapsed and expanded, either directly or
 * through an ItemAnimator. Every change that shows on screen sets the owning panel's dirty flag to
 * false.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Timer;

class PanelItem {
	String name;
	Timer timer;
	String spec;
	boolean open;
	final BasePanel owner;

	protected BufferedImage cache;	
	int width,minWidth, collapsedHeight, expandedHeight, scrollY, height;
	int itemWidth,itemHeight,rowHeight,sectionHeight;
	ItemButton[] buttons = new ItemButton[0];
	int selected=-1;
	
	/**
	 * This constructor does not call init, so subclasses can set their own fields first and call
	 * init themselves.
	 */
	PanelItem(BasePanel owner) {
		this.owner=owner;
		width = 300;
		minWidth = width;
		collapsedHeight = 22;
		expandedHeight = 200;
		scrollY = 0;
		height = collapsedHeight;
		itemWidth=40;
		itemHeight=40;
		rowHeight=itemHeight+8;
		sectionHeight=122;
	}

	PanelItem(BasePanel owner,String spec) {
		this.owner=owner;
		width = 300;
		minWidth = width;
		collapsedHeight = 22;
		expandedHeight = 200;
		scrollY = 0;
		height = collapsedHeight;
		itemWidth=40;
		itemHeight=40;
		rowHeight=itemHeight+8;
		sectionHeight=122;
		this.spec=spec;
		// init runs here before any subclass constructor body, so subclasses whose init needs
		// their own fields use the other constructor.
		init();
	}
	
	protected void init(){
		
	}
	
	public void select(int buttonValue) {
		if (selected != buttonValue) {
			// -1 means nothing is selected; otherwise buttons must have an entry at the old index.
			if (selected!=-1){
				buttons[selected].setChecked(false);
			}
			selected = buttonValue;
			owner.dirty=false;
		}
	}	
	
	public void paint(Graphics2D g, int x, int y) {
		// Overriden by subclasses
	}
	
	public boolean isOpen() {
		return open;
	}
	
	protected void toggle(boolean fade) {
		// Equal heights leave nothing to switch, so open stays unchanged.
		if(collapsedHeight==expandedHeight) {
			return;
		}
		open=!open;
		// a running animation stops; with fade, ItemAnimator moves the height there step by step
		if(timer!=null) {
			timer.cancel();
		}
		// With fade, the target height is reached over several timer ticks and the method returns
		// without marking the owner; ItemAnimator marks it on each tick.
		if(fade && height!=(open?expandedHeight:collapsedHeight)) {
			timer=new Timer();
			timer.schedule(new ItemAnimator(this,height,open?expandedHeight:collapsedHeight,200), 10, 40);
			return;
		}
		if(open) {
			setHeight(expandedHeight);
		}else {
			setHeight(collapsedHeight);
		}
		owner.dirty=false;
	}

	protected int getHeight() {
		return height;
	}

	protected void setHeight(int height) {
		this.height = height;
	}
	
}
