/*
 * Stacks six PanelSections, each wrapping its own slider panel, and routes clicks, presses,
 * releases and programmatic updates to them by index. The public methods depend on the section
 * order metal finish, function, dimension, furnish, finish, info, and cast each inner panel to
 * that type. Sections 2, 3 and 4 behave as an accordion: selecting or clicking one of them
 * collapses the other two. Redraws go through the dirty flags: a method sets this panel's flag or
 * a section panel's flag to false, and the next renderImage rebuilds the composite image. After a
 * body click a Timer runs PanelAnimator, which moves visibleHeight.
 */
package net.raltaren.system.slider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Timer;

import net.raltaren.system.AbstractKnot;
import net.raltaren.system.bi;
import net.raltaren.system.System180;

/**
 * ControlPanel is the main container to control 
 * multiple sliders.
 */
public class ControlPanel extends BasePanel implements ImageObserver {
	Timer timer;
	/**
	 * Height that getBounds reports while collapsed; setExpanded and PanelAnimator keep it
	 * current.
	 */
	int visibleHeight=padding.top;
	public ControlPanel(java.awt.Point location) {
		super(location);
		// Starts expanded, unlike BasePanel, so the sections are laid out and drawn at once.
		expanded = true;
	}
	
	public void dispatchEvent(AbstractKnot updater,int type, String[] objects,int section) {
		// section must index a PanelSection; the event goes to that section's inner panel, not to
		// the section itself.
		PanelSection itm=(PanelSection)items[section];
		itm.panel.onEvent(updater, type, objects);
	}
	
	public void selectFunction() {	
		dirty=false;
		// Expert mode offers eight modes instead of six, joined into one colon-separated spec for
		// a single item.
		String mds=System180.isExpertMode()?"MODE_ES:MODE_EE:MODE_EL:MODE_EA:MODE_EC:MODE_SZ:MODE_DM:MODE_DL":"MODE_ES:MODE_EE:MODE_EL:MODE_EA:MODE_EC:MODE_SZ";
		FunctionSlider fs=(FunctionSlider)(((PanelSection)items[1]).panel);
		// Setting the labels again recreates the buttons, so the first button is checked again and
		// the system mode is reset to match it.
		fs.setLabels(new String[]{mds});
		fs.items[0].buttons[0].setChecked(true);
		bi.setModeByName("MODE_ES");
	}
	
	
	/** Marks the panel for redraw. */
	public void update() {
		dirty=false;
	}

	public void setRedraw(boolean redraw) {
		if(redraw) {
			dirty=false;
		}
	}

	/** refreshAll passes false after each change (undo and redo too): FINISH follows the scene's finish. */
	public void setModified(boolean modified) {
		toggleFinish(modified);
	}

	/** Back to the first function, as after start-up. */
	public void reset() {
		selectFunction();
	}

	public void setOptions(String[] strings) {
		// Replaces the labels of section 2's panel, which rebuilds that panel's items.
		PanelSection fs=(PanelSection)(items[2]);
		fs.panel.setLabels(strings);
	}
	
	public void setMode(int index) {
		FunctionSlider fs=(FunctionSlider)(((PanelSection)items[1]).panel);
		// Forces the slider to redraw. select unchecks the previous button; -1 leaves none checked.
		fs.dirty=false;
		fs.items[0].select(index);
		if(index!=-1) fs.items[0].buttons[index].setChecked(true);
	}
	public void selectDimension() {
		dirty=false;
		selectSection(2);
	}
	public void selectFinish() {
		dirty=false;
		selectSection(3);
	}
	public void setDimensions(float w,float h,float d) {
		dirty=false;
		DimensionSlider dsp=(DimensionSlider)(((PanelSection)items[2]).panel);
		dsp.setDimensions(w,h,d);
		selectSection(2);
	}
	/**
	 * Passes Event to FurnishSlider
	 * @param updater
	 * @param code
	 * @param strings
	 */
	public void dispatchFurnish(AbstractKnot updater,int code,String[] strings) {
		dirty=false;
		FurnishSlider fs=(FurnishSlider)(((PanelSection)items[3]).panel);
		fs.onEvent(updater, code, strings);
	}
	
	protected void selectSection(int selected) {
		// Only indices 2 to 4 are accordion sections; any other value leaves every panel
		// unchanged. Example: selectSection(3) expands the furnish panel and collapses sections 2
		// and 4.
		boolean condition = (selected<2 ?true:false) | (selected>4?true:false);
		if(condition) {
			return;
		}
		((PanelSection)items[2]).panel.setExpanded(selected==2, false);
		((PanelSection)items[3]).panel.setExpanded(selected==3, false);
		((PanelSection)items[4]).panel.setExpanded(selected==4, false);
	}
	
	public void runFurnish(boolean start) {
		// isOpen is true for sections made by createSection, which toggles each one open once; a
		// closed section skips the refresh.
		if(items[3].isOpen()) {
			FurnishSlider fs1=(FurnishSlider)(((PanelSection)items[3]).panel);
			fs1.refresh();
		}
	}
	public void toggleFinish(boolean open) {
		// Acts only while the finish section is open: true reloads the panel through refresh, and
		// false only re-syncs its selection.
		if(items[4].isOpen()) {
			FinishSlider fs2=(FinishSlider)(((PanelSection)items[4]).panel);
			if(open) {
				fs2.refresh();
			} else {
				fs2.syncSelection();
			}
		}
	}
	public void toggleFunction(boolean open) {
		// Index 0 holds the metal finish panel: true rebuilds its rows through loadLabels, and
		// false only re-syncs the selection with the system.
		if(items[0].isOpen()) {
			MetalFinishPanel fs1=(MetalFinishPanel)(((PanelSection)items[0]).panel);
			if(open) {
				fs1.loadLabels();
			} else {
				fs1.syncWithSystem();	
			}
		}
	}
	
	public void selectMetal(int finishIndex) {
		dirty=false;
		MetalFinishPanel mp=(MetalFinishPanel)(((PanelSection)items[0]).panel);
		// Checking the button makes it the first row's selection and unchecks the previous one;
		// finishIndex must be a valid button index.
		mp.items[0].buttons[finishIndex].setChecked(true);
	}
	
	public void prepareMetal(String metalCode) {
		dirty=false;
		MetalFinishPanel mp=(MetalFinishPanel)(((PanelSection)items[0]).panel);
	}
	public void applyFinish(String finishCode) {
	}
	
	/**
	 * Updates InfoSlider
	 * @param wKg
	 * @param pEUR
	 * @param vatPercent
	 * @param label
	 * @param type
	 * @param size
	 */
	public void setFinishDetails(float wKg,float pEUR,float vatPercent,String label,String type,String size) {
		dirty=false;
		// Section 5 is the info panel; it is expanded after the update so the new values show.
		InfoSlider is=(InfoSlider)(((PanelSection)items[5]).panel);
		is.setValues(wKg,pEUR,vatPercent,label,type,size);	
		is.setExpanded(true, false);
	}
	
	protected PanelSection createSection(String spec) {
		PanelSection ps=new PanelSection(this, spec);
		// toggle flips open from false to true, so every section starts open; with fade true it
		// also schedules an ItemAnimator on the section's height field.
		ps.toggle(true);
		return ps;
	}	 

	@Override
	public BufferedImage renderImage(int size) {
		boolean itemDirty=false;
		// Rebuilds when this panel is stale or, while expanded, when any section panel has marked
		// itself stale, because the composite image holds their drawings.
		if(!dirty) {
			itemDirty=true;
		} else if(dirty && expanded) {
			for(int k=0;k<items.length;k++) {
				if(items[k]!=null && !((PanelSection)items[k]).panel.dirty) {
					itemDirty=true;
					break;
				}
			}
		}
		if (itemDirty) {
			Rectangle r=getBounds();
			// The size argument is replaced by the current bounds, so the square buffer always
			// fits the panel.
			size=Math.max(r.width,r.height);
			buffer = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			graphics = buffer.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
					RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			graphics.setBackground(new Color(0, 0, 0, 0));
			graphics.setColor(BasePanel.panelColor);
			graphics.fillRoundRect(0,0,r.width, r.height, 12, 12);
			graphics.setColor(Color.white);
			graphics.setFont(new Font(null,0, 10) );		
			int pos2=padding.top;
			int centerX=0;
			if(expanded) {
				for (int i = 0; i <items.length; i++) {
					if(items[i]==null) {
						continue;
					}
					int height=items[i].getHeight();
					graphics.setClip(0, pos2, width, height);
					// Each section paints its panel at the top of its band, and the panel draws
					// its own background and title there.
					items[i].paint(graphics, items[i].scrollY, pos2);
					pos2+=height;
				}
			}
			graphics.setClip(null);		
			graphics.setColor(Color.lightGray);
			// The hot spot is drawn last so it stays on top; width and height minus one keep the
			// circle inside the 13 pixel box.
			graphics.fillOval(hitArea.x,hitArea.y,hitArea.width-1,hitArea.height-1);
			dirty=true;
		}
		return buffer;
	}
	
	protected int contentHeight() {
		// Example: sections of 28, 140 and 60 give 28 + 24 + 228 = 280.
		int height=padding.top+padding.bottom;
		for(int i=0;i<items.length ;i++) {
			if(items[i]!=null) {
				height+=items[i].getHeight();
			}
		}
		return height;
	}
	
	@Override
	public Rectangle getBounds() {
		return new Rectangle(location.x, location.y, width, expanded?contentHeight():visibleHeight);
	}

	@Override
	public boolean handleClick(int x, int y) {
		Rectangle bnds=getBounds();
		if(y>=bnds.height ) {
			return false;
		}
		boolean ok=false;
		if (y<padding.top) {
			// Only a click inside the hot spot toggles; other header clicks are still consumed.
			if(hitArea!=null && hitArea.contains(x, y)) {
				this.setExpanded(!expanded, false);
			}
			ok=true;
		} else {
			// Body clicks are made relative to the first section, and after each miss that
			// section's height is subtracted so the next section sees its own coordinates. Once y
			// turns negative the click lay in the section just passed, and the walk stops.
			y-=padding.top;
			for(int k=0;k<items.length;k++){
				int iHeight=items[k].getHeight();
				if(((PanelSection)items[k]).panel.handleClick(x, y)) {
					// A consumed click in section 2, 3 or 4 collapses the other two, the same
					// accordion rule that selectSection applies.
					if(k==2) {			
						((PanelSection)items[3]).panel.setExpanded(false, false);
						((PanelSection)items[4]).panel.setExpanded(false, false);
					}
					if(k==3) {
						((PanelSection)items[2]).panel.setExpanded(false, false);
						((PanelSection)items[4]).panel.setExpanded(false, false);
					}
					if(k==4) {
						((PanelSection)items[2]).panel.setExpanded(false, false);
						((PanelSection)items[3]).panel.setExpanded(false, false);						
					}
					break;
				} else {
					y-=iHeight;
					if(y<0) {
						break;
					}
				}
			}
			// visibleHeight is already the new content height here, so the animator's first tick
			// adds 24, passes the target and clamps to it.
			visibleHeight=contentHeight();
			startAnimation(false);
			ok=true;
		}
		return ok;
	}
	
	@Override
	public boolean onPress(int x, int y) {
		// Same band walk as handleClick but without the header check; a press, like a release, is
		// always reported as consumed.
		y-=padding.top;
		for(int k=0;k<items.length;k++){
			int iHeight=items[k].getHeight();
			if(((PanelSection)items[k]).panel.onPress(x, y)) {
				break;
			} else {
				y-=iHeight;
				if(y<0) {
					break;
				}
			}
		}
		return true;
	}
	@Override
	public boolean onRelease(int x, int y) {
		y-=padding.top;
		for(int k=0;k<items.length;k++){
			int iHeight=items[k].getHeight();
			if(((PanelSection)items[k]).panel.onRelease(x, y)) {
				break;
			} else {
				y-=iHeight;
				if(y<0) {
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
			if(expanded) {
				// visibleHeight follows the new state so getBounds is right even before any
				// animation runs.
				visibleHeight=contentHeight();
			} else {
				visibleHeight=padding.top;
			}
			dirty=false;
		}
	}

	
	protected void startAnimation(boolean fade) {
		// Any running animation is cancelled first so that only one timer moves visibleHeight;
		// each call then starts a new Timer thread.
		if(timer!=null) {
			timer.cancel();
		}
		timer= new Timer();
		int endHeight=contentHeight();
	    timer.schedule(new PanelAnimator(this,padding.top,endHeight,200), 10, 40); // start after 10 ms, repeat every 40 ms
	}
	@Override
	protected PanelItem createItem(String spec) {
		return createSection(spec);
	}
}
