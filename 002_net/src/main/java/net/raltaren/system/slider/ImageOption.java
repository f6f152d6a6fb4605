/*
 * An image-backed option owned by a FinishRow. A hit checks it, and checking passes its value to
 * the row's select and clears the dirty flag of the row's finishPanel. paint draws the preview
 * image, or a white outline when there is none.
 */
package net.raltaren.system.slider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;

import net.raltaren.system.System180;

class ImageOption extends ItemButton {
    final FinishRow row;
    
    public ImageOption(FinishRow owner, Rectangle bounds, String s, int value) {
        super(owner, bounds, s, value);
        this.row = owner;
    }
    
    /**
     * Never unchecks: a miss returns false and leaves the state as it is.
     */
    public boolean hit(int xpos, int ypos) {
        boolean hit = bounds.contains(xpos, ypos);
        
        // only store positive
        if(hit)
            setChecked(hit);
        return hit;
    }
    
    public void setChecked(boolean checked) {
        // Only a change of state acts; checking passes the value to row.
        if(this.checked != checked) {
            this.checked = checked;
            
            if(checked) {
                row.select(value);
            }
            
            // force repainting
            row.finishPanel.dirty = false;
        }
    }
    
    public void paint(Graphics2D g2d, int x, int y) {
        // Loads the preview on every paint and centers it in the bounds by the image's own size.
        Image preview = System180.loadImage("29" + text + ".png", true);
        if(preview != null) {
            g2d.drawImage(preview, x + bounds.x + (bounds.width - preview.getWidth(null)) / 2,
                    y + bounds.y + (bounds.height - preview.getHeight(null)) / 2, null);
        }
        else {
            g2d.setColor(Color.white);
            g2d.drawRoundRect(x + bounds.x, y + bounds.y, bounds.width - 2, bounds.height - 2, 6, 6);
        }
        
        // The checked frame is drawn one pixel outside the bounds in the current color.
        if(checked)
            g2d.drawRoundRect(x + bounds.x - 1, y + bounds.y - 1, bounds.width, bounds.height, 8, 8);
    }
}
