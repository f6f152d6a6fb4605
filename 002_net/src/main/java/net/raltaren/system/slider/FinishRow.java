/*
 * Lays out a grid of image buttons, up to seven per row, from a colon-separated spec, skips
 * entries that start with X, and paints the buttons at an offset.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Arrays;

/**
 *  FinishRow contains RowButtons <br>
 * 
 */
class FinishRow extends PanelItem {
	final MetalFinishPanel finishPanel;
	FinishRow(MetalFinishPanel finishPanel,String arg) {
		super(finishPanel);
		this.finishPanel=finishPanel;
		spec=arg;
		itemWidth=34;
		itemHeight=34;
		// Rows are 38 pixels high and buttons 34 pixels square; collapsedHeight 0 makes the item's
		// whole height the button grid.
		rowHeight=38;
		collapsedHeight=0;
		init();
	}
	
	@Override
	protected void init() {
		// Create Buttons from spec 
		String[] labels=spec.split(":");
		buttons=new ImageOption[labels.length];
		// Example: 2 labels give (2/7+1)*38 = 38, and 8 labels give 76.
		sectionHeight=(labels.length/7+1)*rowHeight;
		expandedHeight=collapsedHeight+sectionHeight;
		height=expandedHeight;

		int x=12;
		int y=collapsedHeight+4;
		int count=0;
		for(int j=0;j<labels.length;j+=1){	
			if(labels[j].startsWith("X")) {
				continue;
			}
			// Row breaks follow the index j, so every multiple of 7 restarts at x 12 one row
			// lower; other placed entries move 36 pixels to the right.
			if(j!=0){
				if(j%7==0){
					x=12;
					y+=rowHeight;
				} else {
					x+=itemWidth+2;
				}
			}
			// The button value is its slot, which select indexes.
			ImageOption ib = new ImageOption(this,new Rectangle(x,y,itemWidth,itemHeight),labels[j],count);
			buttons[count++]=ib;
		}
		// Trims the array to the buttons actually placed, so X entries leave no null slots.
		buttons=Arrays.copyOf(buttons,count);
		
	}
	
	
	@Override
	public void paint(Graphics2D g,int x,int y) {	
		for (int i = 0; i <buttons.length; i++) {
			buttons[i].paint(g, x, y);
		}
	}
}
