/*
 * Stacks one DimensionGroup per label and turns clicks and drags into dimension commands such as
 * W_120, which it passes to bi.parseValue. A click on an option sends that option at once. A click
 * on the option that is already selected grabs a thumb: onRelease moves the thumb with the pointer
 * and scrolls the group at the edges, and onPress drops it and selects the option under its
 * centre. handleClick and onPress read items[0] to items[2] after a hit, so at least three groups
 * must exist then; setDimensions handles at most three.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.ImageObserver;
import java.util.MissingResourceException;

import net.raltaren.system.bi;

/**
 * Slider with one group each for width, height and depth.
 */
public class DimensionSlider extends BasePanel implements ImageObserver {
    
    /**
     * Vertical thumb position inside the panel. handleClick and onPress rebuild it from
     * padding.top plus the heights of the groups above the hit, and paint draws the thumb there.
     * Unlike DimensionGroup.scrollY, it is not a scroll offset.
     */
    int scrollY = 0;
    /**
     * Horizontal thumb position in panel coordinates: the grabbed option's x plus its group's
     * scroll offset.
     */
    int thumbX = 0;
    int dragOrigin = 0;
    int pressX = 0;
    /**
     * Pointer x of the last click or accepted drag step, which is the base for dx in onRelease.
     */
    int lastX = 0;
    
    // the group where the grabbed thumb belongs to
    int selectedGroup = -1;
    
    /**
     * minReached is set by scrollToEnd and maxReached by scrollToStart when an edge scroll starts.
     * Both are cleared when the drag reverses or the thumb is dropped.
     */
    boolean minReached = false;
    boolean maxReached = false;
    
    public DimensionSlider(Point p) {
        super(p);
        
        expanded = true;
        
        try {
            title = tab.getString("SLIDER.DIMENSION.TITLE");
        }
        catch(MissingResourceException e) {
        }
    }
    
    /**
     * The string passed in is the group's colon-separated spec, not a display name.
     */
    protected DimensionGroup createGroup(String name) {
        return new DimensionGroup(this, name);
    }
    
    /*
     * Creates all three unified dimension input groups as vertical list.
     */
    @Override
    public void setLabels(String[] labels) {
        dirty = false;
        
        this.labels = labels;
        items = new DimensionGroup[labels.length];
        for(int i = 0; i < labels.length; i++) {
            items[i] = createGroup(labels[i]);
            // Every group after the second gets the DEPTH key. Without a bundle entry the raw key,
            // such as HEIGHT, becomes the name.
            String key = (i==0 ? "WIDTH" : (i == 1 ? "HEIGHT" : "DEPTH"));
            try {
                key = tab.getString("SLIDER.DIMENSION." + key);
            }
            catch(MissingResourceException e) {
            }
            items[i].name = key;
        }
    }
    
    /**
     * Checks the option of each group that matches the given dimensions.
     */
    public void setDimensions(float width, float height, float depth) {
        // Example: a width of 120f becomes 120.0 and is then trimmed to 120, while 12.5f stays
        // 12.5.
        String[] o = new String[] { new String(width+""), new String(height+""), new String(depth+"") };
        for(int i = 0; i < items.length; i++) {
            // drop a trailing ".0"
            if(o[i].endsWith(".0"))
                o[i] = o[i].substring(0, o[i].length() - 2);
            
            // For plain text lastIndexOf returns -1, so the whole text is compared, while *XL*120
            // compares 120. Only the first matching option is checked.
            for(int j = 0; j < items[i].buttons.length; j++) {
                // compare the value after the last '*'
                if(items[i].buttons[j].text.substring(
                        items[i].buttons[j].text.lastIndexOf('*') + 1, items[i].buttons[j].text.length()).equals(o[i])) {
                    items[i].buttons[j].setChecked(true);
                    break;
                }
            }
        }
        
        // scroll the first group to its selection if it is wider than the slider
        if(items[0].minWidth > this.width)
            ((DimensionGroup) items[0]).scrollToSelected(false);
    }
    
    public boolean handleClick(int xpos, int ypos) {
        lastX = xpos;
        
        // Returns false for clicks at or below the panel's bottom edge; every other click is
        // reported as handled.
        if(ypos >= getBounds().height) {
            return false;
        }
        
        // check collapse toggle
        if(ypos < padding.top) {
            setExpanded(!expanded, false);
            
            if(expanded) {
                bi.parseValue(0, "__");
            }
            return true;
        }
        // subtract now
        ypos -= padding.top;
        // From here on, scrollY adds up the heights of the groups that are skipped, so it ends at
        // the top of the hit group.
        scrollY = padding.top;
        
        // check all group overlaps
        for(int i = 0; i < items.length; i++) {
            int height2 = items[i].height;
            if(ypos < 0 || ypos > height2) {
                // subtract group height
                scrollY += height2;
                ypos -= height2;
                
                if(ypos < 0)
                    break;
            }
            else {
                StringBuffer s = new StringBuffer();
                // forward click to child item with body coordinates
                for(int j = 0; j < items[i].buttons.length; j++) {
                    // Read before hit, because hit checks the option and passes it to the group's
                    // select, which may change selected.
                    int selected = items[i].selected;
                    if(!items[i].buttons[j].hit(xpos - items[i].scrollY, ypos))
                        continue;
                    
                    // clicking the selected item grabs the thumb
                    if(j == selected) {
                        selectedGroup = i;
                        ((DimensionGroup) items[i]).thumbGrabbed = true;
                        // The thumb takes the option's on-screen x: bounds.x 172 in a group
                        // scrolled to -38 gives 134.
                        thumbX = items[i].buttons[j].bounds.x + items[i].scrollY;
                        scrollY += items[i].buttons[j].bounds.y;
                    }
                    else {
                        if(items[i].buttons[j] instanceof DimensionOption) {
                            // Example: option 120 in the second group yields H_120. Groups past
                            // the third get no prefix.
                            s.append((i == 0 ? "W_" : (i == 1 ? "H_" : (i == 2 ? "D_" : ""))));
                            s.append(items[i].buttons[j].text);
                        }
                        
                        // scroll wide groups to their selection
                        if(items[0].minWidth > width)
                            ((DimensionGroup) items[0]).scrollToSelected(true);
                        if(items[1].minWidth > width)
                            ((DimensionGroup) items[1]).scrollToSelected(true);
                        if(items[2].minWidth > width)
                            ((DimensionGroup) items[2]).scrollToSelected(true);
                    }
                    
                    break;
                }
                
                String dimension = s.toString();
                if(dimension.length() > 0) {
                    // A click on the selected option leaves s empty, so grabbing the thumb sends
                    // nothing.
                    bi.parseValue(0, dimension);
                }
                return true;
            }
        }
        return true;
    }
    
    /**
     * Drops the grabbed thumb and selects the option below it.
     */
    public boolean onPress(int x, int y) {
        minReached = false;
        maxReached = false;
        
        if(selectedGroup == -1)
            return false;
        
        // The hit point is the thumb's corner plus 16, which is half of a 32 px option. Example:
        // thumbX 134 gives slotX 150; in a group scrolled to -38 that is x 188, inside option 5,
        // which spans 172 to 204.
        int slotX = thumbX + 16;
        int slotY = scrollY + 16;
        
        // Clearing thumbGrabbed lets the chosen option draw its own frame again.
        dirty = false;
        ((DimensionGroup) items[selectedGroup]).thumbGrabbed = false;
        
        int ypos = slotY - padding.top;
        scrollY = padding.top;
        
        for(int i = 0; i < items.length; i++) {
            int height2 = items[i].height;
            if(ypos < 0 || ypos > height2) {
                // subtract group height
                scrollY += height2;
                ypos -= height2;
                
                if(ypos < 0)
                    break;
            }
            else {
                StringBuffer s = new StringBuffer();
                
                // forward click to child item with body coordinates
                for(int j = 0; j < items[i].buttons.length; j++) {
                    // use the thumb position as hit point
                    if(!items[i].buttons[j].hit(slotX - items[i].scrollY, ypos))
                        continue;
                    
                    if(items[i].buttons[j] instanceof DimensionOption) {
                        s.append((i == 0 ? "W_" : (i == 1 ? "H_" : (i == 2 ? "D_" : ""))));
                        s.append(items[i].buttons[j].text);
                    }
                    
                    // synchronously scroll all groups
                    if(items[0].minWidth > width)
                        ((DimensionGroup)items[0]).scrollToSelected(true);
                    if(items[1].minWidth > width)
                        ((DimensionGroup)items[1]).scrollToSelected(true);
                    if(items[2].minWidth > width)
                        ((DimensionGroup)items[2]).scrollToSelected(true);
                    
                    break;
                }
                
                String dimension = s.toString();
                if(dimension.length() > 0) {
                    bi.parseValue(0, dimension);
                }
                break;
            }
        }
        
        // Ends the grab even when the thumb lies over no option; in that case nothing is sent.
        selectedGroup = -1;
        return true;
    }
    
    /**
     * Moves the grabbed thumb by the pointer's x change since the last call and starts edge
     * scrolls. Returns false when no thumb is grabbed, when x has not changed, or when the pointer
     * is outside the body or outside the open x range 0 to 300; lastX is then left unchanged.
     */
    public boolean onRelease(int x, int y) {
        if(selectedGroup == -1)
            return false;
        
        // ignore combined movement
        int dx = x - lastX;
        if(dx == 0 || y <= padding.top || y >= getBounds().height || x <= 0 || x >= 300)
            return false;
        
        dirty = false;
        
        int xmin = 12;
        // The right limit follows the group width, capped at 258: 10 options (minWidth 344) give
        // 258, and 5 options (minWidth 184) give 140.
        int xmax = Math.min(((items[selectedGroup].minWidth - 44)), 258);
        
        // move the thumb only while it is inside its range
        if(thumbX <= xmax && thumbX >= xmin) {
            thumbX += dx;
            
            // Dragging back against a running edge scroll stops it: moving left stops scrollToEnd,
            // and moving right stops scrollToStart.
            if(minReached && dx < 0) {
                minReached = false;
                ((DimensionGroup) items[selectedGroup]).cancelScroll();
            }
            if(maxReached && dx > 0) {
                maxReached = false;
                ((DimensionGroup) items[selectedGroup]).cancelScroll();
            }
            // The check adds dx once more to the thumbX that has already moved. Example: thumbX
            // 250 with dx 5 becomes 255, and since 260 > 258 the thumb is clamped to 258.
            if(thumbX + dx > xmax) {
                thumbX = xmax;
                
                // Scrolls to the group's end only once per approach, only when the slider is wider
                // than xmax, and only while the group has not yet reached width - minWidth.
                if(!minReached && width > xmax && items[selectedGroup].scrollY > width - items[selectedGroup].minWidth)
                    ((DimensionGroup) items[selectedGroup]).scrollToEnd(true);
            }
            else if(thumbX + dx < xmin) {
                thumbX = xmin;
                
                // The mirror case scrolls back to 0, and only while the group is scrolled to the
                // left.
                if(!maxReached && width > xmax && items[selectedGroup].scrollY < 0)
                    ((DimensionGroup) items[selectedGroup]).scrollToStart(true);
            }
        }
        
        // Updated after every accepted step, so each call measures only the latest motion.
        lastX = x;
        return true;
    }
    
    public void paint(Graphics2D g2d, int xoffs, int yoffs) {
        super.paint(g2d, xoffs, yoffs);
        
        // paint the grabbed thumb
        if(selectedGroup != -1)
            g2d.drawRoundRect(xoffs + thumbX, yoffs + scrollY, 30, 30, 6, 6);
    }
    
    @Override
    protected PanelItem createItem(String spec) {
        return createGroup(spec);
    }
}
