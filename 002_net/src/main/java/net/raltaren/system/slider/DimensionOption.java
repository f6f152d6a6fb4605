/*
 * One clickable option in a DimensionGroup. hit only ever checks an option, and setChecked passes
 * the option's index to the group's select. paint draws the label centered in the 32 px slot, with
 * a frame when the option is checked.
 */
package net.raltaren.system.slider;

import java.awt.Graphics2D;
import java.awt.Rectangle;

class DimensionOption extends ItemButton {
    final DimensionGroup group;
    
    public DimensionOption(DimensionGroup group, Rectangle bounds, String s, int value) {
        super(group, bounds, s, value);
        
        this.group = group;
    }
    
    public boolean hit(int xpos, int ypos) {
        boolean hit = bounds.contains(xpos, ypos);
        
        // only store positive
        if(hit)
            setChecked(hit);
        return hit;
    }
    
    public void setChecked(boolean checked) {
        if(this.checked != checked) {
            this.checked = checked;
            
            if(checked) {
                group.select(value);
            }
            
            // force repainting
            group.slider.dirty = false;
        }
    }
    
    public void paint(Graphics2D g2d, int x, int y) {
        g2d.setColor(BasePanel.textColor);
        g2d.setFont(BasePanel.smallFont);
        
        // Text of the form *label*value shows only the label, so *XL*120 displays XL; plain text
        // is shown whole.
        String s = text.startsWith("*") ? text.substring(1, text.lastIndexOf('*')) : text;
        int h2 = g2d.getFontMetrics().stringWidth(s);
        // Centering uses the group's itemWidth, so a label 20 px wide starts 6 px into the slot.
        g2d.drawString(s, x + bounds.x + (group.itemWidth - h2) * 0.5f, y + bounds.y + 18);
        
        // frame the checked item unless its thumb is grabbed
        if(checked && !group.thumbGrabbed)
            g2d.drawRoundRect(x + bounds.x, y + bounds.y, bounds.width - 2, bounds.height - 2, 6, 6);
    }
}
