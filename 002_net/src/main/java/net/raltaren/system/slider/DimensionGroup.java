/*
 * Lays out one row of DimensionOption buttons from a colon-separated spec. The row scrolls
 * horizontally through scrollY, either at once or through a java.util.Timer that runs ScrollTask.
 * DimensionSlider calls the scroll methods while clicking and dragging. scrollToEnd and
 * scrollToStart set the slider's minReached and maxReached flags, which its drag code reads to
 * stop an edge scroll when the drag turns back.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.Timer;

/**
 * Row of dimension options that scrolls horizontally, optionally animated by
 * a timer.
 */
class DimensionGroup extends PanelItem {
    
    Timer scrollTimer;
    boolean thumbGrabbed = false;
    final DimensionSlider slider;
    
    DimensionGroup(DimensionSlider owner, String s) {
        super(owner);
        
        this.slider = owner;
        spec = s;
        
        itemWidth = 32;
        itemHeight = 32;
        rowHeight = 40;
        collapsedHeight = 0;
        
        init();
    }
    
    protected void init() {
        // create buttons
        String[] s = spec.split(":");
        buttons = new DimensionOption[s.length];
        
        // Example: 10 options give 10 * 32 + 24 = 344 px, which is wider than a slider 300 px wide
        // and so makes the group scrollable.
        minWidth = s.length * itemWidth + 24;
        sectionHeight = rowHeight + 12;
        expandedHeight = sectionHeight;
        
        height = expandedHeight;
        
        int bx = 12;
        int by = collapsedHeight + 16;
        int j = 0;
        
        for(int i = 0; i < s.length; i++) {
            Rectangle r = new Rectangle(bx, by, itemWidth, itemHeight);
            buttons[j++] = new DimensionOption(this, r, s[i], i);
            bx += itemWidth;
        }
    }
    
    public void paint(Graphics2D g2d, int x, int y) {
        g2d.drawString(name, x + 12 - scrollY, y + 8);
        
        for(int i = 0; i < buttons.length;i++) {
            buttons[i].paint(g2d, x, y);
        }
    }
    
    protected void scrollToEnd(boolean anim) {
        slider.minReached = true;
        scrollTo(slider.width - minWidth, anim);
    }
    
    protected void scrollToStart(boolean anim) {
        slider.maxReached = true;
        scrollTo(0, anim);
    }
    
    /**
     * Example with slider width 300 and minWidth 344: option 5 sits at x 172, and (300 - 32) / 2 -
     * 172 = -38 stays within [-44, 0]. Option 0 gives 122, which is clamped to 0, and option 9
     * gives -166, which is clamped to -44.
     */
    protected void scrollToSelected(boolean anim) {
        if(selected != -1) {
            // center the selected item, clamped to the group bounds
            scrollTo(Math.max(Math.min((slider.width - itemWidth) / 2 - buttons[selected].bounds.x, 0), slider.width - minWidth), anim);
        }
    }
    
    protected void cancelScroll() {
        if(scrollTimer != null) {
            scrollTimer.cancel();
        }
    }
    
    /**
     * A new move cancels any running animation first. The timer fires after 10 ms and then every
     * 40 ms on its own thread.
     */
    public void scrollTo(int position, boolean anim) {
        // nothing to do if already at the position
        if(position == scrollY)
            return;
        
        if(scrollTimer != null) {
            scrollTimer.cancel();
        }
        
        if(anim) {
            scrollTimer = new Timer();
            scrollTimer.schedule(new ScrollTask(this, position, 200), 10, 40);
        }
        else {
            scrollY = position;
            slider.dirty = false;
        }
    }
}
