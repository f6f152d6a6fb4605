/*
 * Draws a rounded, translucent panel with an optional title and a list of PanelItems, and keeps
 * the items' drawing in a cached image that is rebuilt only while the dirty flag is false.
 * setLabels builds one item per label through createItem, which subclasses override to make their
 * own item types. getBounds adds up the item heights when expanded and keeps only the header strip
 * when collapsed. paint draws the background and title, then lays renderImage over them when
 * expanded, and handleClick toggles expansion from the header. Any change that should show on
 * screen sets dirty to false, and renderImage sets it back to true once it has redrawn.
 */
package net.raltaren.system.slider;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Locale;
import java.util.ResourceBundle;

import net.raltaren.system.AbstractKnot;
import net.raltaren.system.HudCanvas;

/**
 * Most Basic Panel with PanelItem[]
 *  
 */
public class BasePanel implements ImageObserver {
	protected String title;
	protected Insets padding=new Insets(28,0,24,0);
	protected final static Color panelColor=new Color(60,60, 60,192);	
	protected static Font smallFont=new Font(null,Font.PLAIN, 11);
	protected static Font boldFont=new Font(null,Font.BOLD, 12);
	protected static Font titleFont=new Font(null,Font.PLAIN, 13);
	protected static Color textColor=new Color(0.96f,0.96f, 0.96f,1);
	Point location;
	String[] labels;
	boolean compact;
	AbstractKnot listener;
	int gap;
	protected PanelItem[] items;
	ResourceBundle tab;
	BufferedImage buffer;
	Graphics2D graphics;
	Rectangle hitArea;
	/**
	 * False means the cached image is stale, so the next renderImage redraws it and sets this to
	 * true.
	 */
	boolean dirty;
	int width=300;
	boolean expanded=false; 
	public BasePanel(Point location) {
		super();
		this.location = location;
		compact=HudCanvas.getHighlight();
		// getBundle throws MissingResourceException when no UI8 bundle can be found, so
		// construction fails in that case.
		tab = ResourceBundle.getBundle("UI8", Locale.getDefault());
		// Header hot spot of 13 by 13 pixels at (4,4); ControlPanel tests clicks against it and
		// paints it as a circle.
		hitArea=new Rectangle(4,4,13,13);
	}
	
	/**
	 * Toggles Section-Location	 
	 * @param expand
	 */
	protected void setExpanded(boolean expand,boolean fade) {
		if(expanded!=expand) {
			expanded=expand;
			dirty=false;
		}
	}

	protected PanelItem createItem(String spec) {
		return new PanelItem(this,spec);
	}
	
	public void setLabels(String[] labels) {
		dirty=false;
		this.labels=labels;
		// Every item is replaced, so any selection held by the old items is dropped.
		items=new PanelItem[labels.length];
		for(int k=0;k<labels.length;k+=1) {
			items[k]=createItem(labels[k]);
		}
	}
	
	public void onEvent(AbstractKnot updater,int type, String[] objects) {
	}
	public Point getLocation() {
		return location;
	}

	public void setLocation(Point location) {
		this.location = location;
	}
	
	public Rectangle getBounds() {
		int height=0;
		if(expanded) {
			height=padding.top+padding.bottom;
			// Example: padding 28 and 24 with items of 38 and 50 gives a height of 140; null slots
			// add nothing.
			for(int k=0;k<items.length;k++) {
				if(items[k]==null) continue;
				height+=items[k].height;
			}
			return new Rectangle(location.x, location.y, width, height);	
		} else {
			height=padding.top;
			return new Rectangle(location.x, location.y, width, height);	
		}
	}
	
	public boolean handleClick(int x, int y) {
		Rectangle bnds=getBounds();
		// y is relative to the panel top; a click at or below the current height is not consumed
		// and returns false.
		if(y>=bnds.height ) {
			return false;
		}
		if (y<padding.top) {
			setExpanded(!expanded, false);
		}
		return true;
	}
	
	public boolean onPress(int x, int y) {
		return false;
	}
	public boolean onRelease(int x, int y) {
		return false;
	}
	
	public void paint(Graphics2D g,int x,int y) {
		Rectangle r=getBounds();
		g.setColor(panelColor);
		g.fillRoundRect(x,y,r.width, r.height, 12, 12);
		
		if(title!=null) {
			g.setColor(textColor);
			g.setFont(titleFont);		
			g.drawString(title, x+20, y+16) ;			
		}
		// When expanded, the cached item image is drawn over the background and title.
		if(expanded) g.drawImage(renderImage(Math.max(r.width, r.height)), x, y, this);		
		
	}
	public BufferedImage renderImage(int size) {
		if(!dirty) {
			// The buffer is square with the given side, so callers pass the larger of width and
			// height.
			buffer = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
			graphics = buffer.createGraphics();
			graphics.setColor(textColor);
			
			graphics.setFont(smallFont) ;
			
			int pos2=padding.top;
			int centerX=0;
			for (int i = 0; i <items.length; i++) {
				if(items[i]==null) continue;
				int height=items[i].height;
				// Each item paints into its own horizontal band below the header, and pos2 grows
				// by the item's height; the clip keeps its drawing out of the neighbouring bands.
				graphics.setClip(0, pos2, width, height);
				items[i].paint(graphics, items[i].scrollY, pos2);
				pos2+=height;
			}		
			graphics.setClip(null);
			dirty=true;
		}
		return buffer;
		
	}
	/**
	 * Listen for Updates of Resources , like Textures or Images
	 */
	public boolean imageUpdate(Image img, int infoflags, int x, int y,
			int width2, int height2) {
		return false;
	}
}
