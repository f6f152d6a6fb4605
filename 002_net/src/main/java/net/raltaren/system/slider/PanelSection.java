/*
 * Section of a ControlPanel that wraps one inner panel chosen by the spec name, sets up that
 * panel's first labels and selection, and hands painting to it. Its layout height is always the
 * inner panel's current bounds height, so it follows the inner panel's own expand state and not
 * the height field.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Point;

import net.raltaren.system.bi;
import net.raltaren.system.System180;

/**
 * PanelSection represents an item within a ControlPanel
 */
class PanelSection extends PanelItem {
	BasePanel panel;
	final ControlPanel parent;
	PanelSection(ControlPanel parent,String spec) {
		// super(parent) does not call init; init runs below, after parent is assigned, because it
		// reads parent.padding.
		super(parent);
		this.parent=parent;
		this.spec=spec;
		init();
	}
	protected void init(){
		// The collapsed height is the parent's header height, 28 with the default padding.
		collapsedHeight=parent.padding.top;
		// the spec selects which panel this section holds
		if(spec.equals("METALFINISH")) {
			panel = new MetalFinishPanel(new Point(0, 0));
			panel.setLabels(new String[] {"VA:V1"});
			// Checking the first button makes it the row's selection.
			panel.items[0].buttons[0].setChecked(true);	
		} else if(spec.equals("FUNCTION")) {
			panel= new FunctionSlider(new Point(0,0));
			String mds=System180.isExpertMode()?"MODE_ES:MODE_EE:MODE_EL:MODE_EA:MODE_EC:MODE_SZ:MODE_DM:MODE_DL":"MODE_ES:MODE_EE:MODE_EL:MODE_EA:MODE_EC:MODE_SZ";
			((FunctionSlider)panel).setLabels(new String[]{mds});
			panel.items[0].buttons[0].setChecked(true);
		} else if(spec.equals("DIMENSION")) {
			panel= new DimensionSlider(new Point(0,0));
			((DimensionSlider)panel).setLabels(new String[]{""});
		} else if(spec.equals("FURNISH")) {
			panel= new FurnishSlider(new Point(0,0));
			((FurnishSlider)panel).onEvent(null, 0, bi.defaultOptions);
		} else if(spec.equals("FINISH")) {
			panel= new FinishSlider(new Point(0,0));
			panel.setLabels(new String[]{"MW:M3:M1:M2:MS:WN:WE:M4:M5:M6:M7:M8:M9"});	
			panel.items[0].buttons[0].setChecked(true);
		} else 
			if(spec.equals("INFO")) {
				panel= new InfoSlider(new Point(0,0));
				panel.setLabels(new String[]{spec});
			}
		
		// The inner panel's height at creation, to which expandedHeight adds the header band; spec
		// has to be one of the six names, since panel is read here.
		sectionHeight=panel.getBounds().height;
		expandedHeight=collapsedHeight+sectionHeight;
	}
	
	@Override
	protected int getHeight() {
		return panel.getBounds().height;
	}
	
	@Override
	protected void setHeight(int height) {
		// Only stores the value; getHeight ignores it, so animating this field does not change
		// layout.
		this.height=height;
	}
	
	@Override
	public void paint(Graphics2D g,int gapX,int gapY) {
		panel.paint(g, gapX, gapY);
	}
}
