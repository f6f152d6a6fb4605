/*
 * Panel of metal finish buttons that mirrors the system's current metal. syncWithSystem finds the
 * button whose text equals the code for the current metal type and selects it, and a click on a
 * button sends its text to bi.setMetal. Rows are built as FinishRows through createItem. The
 * header shows the title followed by the selected finish name, taken from the resource bundle when
 * an entry exists. Expanding the panel also switches the system mode.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.util.MissingResourceException;

import net.raltaren.system.bi;
import net.raltaren.system.System180;

/**
 * MetalFinishPanel contains FinishRows<br>
 *
 */
public class MetalFinishPanel extends BasePanel implements ImageObserver {
	float hue,saturation, brightness;
	String finishName,finishCode,finishLabel;
	
	
	public MetalFinishPanel(Point location) {		
		super(location);
		
		try {
			// When the key is missing, title stays null, and paint then draws neither the title
			// nor the selected finish name.
			title=tab.getString("SLIDER.METALFINISH.TITLE");
		} catch (MissingResourceException e) {
		}
	}
		
	protected FinishRow createRow(String spec) {
		return new FinishRow(this,spec);
	}
	/**
	 * Recreates the FinishRows from the current labels and resynchronizes the selection<br>
	 */
	public void loadLabels() {
		dirty=false;
		// setLabels recreates the rows and drops the selection, so the selection is restored from
		// the system right after; labels must already be set.
		setLabels(labels);
		syncWithSystem();
	}
	
	/**
	 * Synchronizes with the currently selected material in  System180<br>
	 */
	public void syncWithSystem() {
		dirty=false;		
		for(int i=0;i<labels.length;i++) {
			// Entries of one character or less are skipped.
			if(labels[i].length()>1) {		
				String code=System180.getCodesByPrefix(bi.getMetalType());
				// Now compare with code
				if(code!=null) {
					// The spec has to contain the code somewhere before its buttons are searched
					// for an exact text match.
					int pos=labels[i].indexOf(code);
					if(pos!=-1){
						// The button whose text is the code; "X" entries have none.
						int newSelection=-1;
						for(int b=0;b<items[i].buttons.length;b++) {
							if(code.equals(items[i].buttons[b].text)) newSelection=b;
						}
						if(newSelection!=-1 && newSelection!=items[i].selected) {
							// select records the new index and unchecks the old button; setChecked
							// then checks the new one, and its own select call returns early
							// because the index already matches.
							items[i].select(newSelection);
							items[i].buttons[newSelection].setChecked(true);
						}
					}
				}
			}
		}	
	}
	
	@Override
	public boolean handleClick(int x, int y) {
		Rectangle bnds=getBounds();
		if(y>=bnds.height ) {
			return false;
		}
		if (y<padding.top) {
			this.setExpanded(!expanded, false);
		} else {
			y-=padding.top;
			for(int k=0;k<items.length;k++){
				int iHeight=items[k].getHeight();
				// y is row-local here, and the bound is inclusive, so a click exactly on a
				// boundary goes to the upper row.
				if(y>=0 && y<=iHeight){
					StringBuffer sb=new StringBuffer();
					for(int b=0;b<items[k].buttons.length;b++){
						// Only the first button whose bounds contain the point counts; when none
						// does, no metal is set, but the click is still consumed.
						if(items[k].buttons[b].hit(x, y)) {
							sb.append(items[k].buttons[b].text);
							break;
						}
					}
					String metal=sb.toString();
					if(metal.length()>0) {
						bi.setMetal(metal);
					}	
					return true;
				}
				y-=iHeight;
				if(y<0){
					break;
				}
			}
		}
		return true;
	}
	

	@Override
	protected void setExpanded(boolean expand,boolean fade) {
		if(expanded!=expand) {
			expanded=expand;
			dirty=false;
			if(expanded) {
				bi.setModeByName("MODE_MF");
			}
		}
	}

	@Override
	public void paint(Graphics2D g, int x, int y) {
		Rectangle r=getBounds();
		g.setColor(panelColor);
		g.fillRoundRect(x,y,r.width, r.height, 12, 12);
		
		if(title!=null) {
			g.setColor(textColor);
			g.setFont(titleFont);
			g.drawString(title,x+20,y+16);
			// Draw Selected Finish
			if(items[0].selected!=-1){
				// The width is measured in titleFont before the font changes, so the name starts 2
				// pixels after the end of the title.
				int capt=g.getFontMetrics().stringWidth(title);
				g.setFont(smallFont);
				String varName=items[0].buttons[items[0].selected].text;
				// Here we replace the Variant with Entry in equivalent Tab
				try {
					varName=tab.getString("SLIDER.METALFINISH."+varName);
				} catch (MissingResourceException e) {
				}
				g.drawString(varName,x+22+capt,y+16);
			}
		}		
		// Unlike BasePanel, the row image is drawn even when the panel is collapsed.
		g.drawImage(renderImage(Math.max(r.width, r.height)), x, y, this);		
	}
	
	@Override
	protected PanelItem createItem(String spec) {
		return createRow(spec);
	}
}
