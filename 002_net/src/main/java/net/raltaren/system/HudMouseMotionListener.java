/*
 * Handles drags for a HudCanvas while bi.mode is 10. A drag that started on the visible menu's
 * title strip moves the menu, and any other drag is passed to the menu. lastMouseX and lastMouseY
 * are updated after every event, so each delta is measured from the previous event.
 */
package net.raltaren.system;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class HudMouseMotionListener extends MouseMotionAdapter
{
    final HudCanvas canvas;
    
    HudMouseMotionListener(HudCanvas canvas)
    {
        this.canvas = canvas;
    }
    
    @Override
    public void mouseDragged(MouseEvent event)
    {
        if (bi.mode != 10) { return; }
        
        int x = event.getX();
        int y = event.getY();
        
        boolean consumed = false;
        
        if (!consumed && canvas.menuVisible && canvas.menu != null) {
            Rectangle oldBounds = canvas.menu.getBounds();
            // Dragging the 22 px title bar moves the menu, elsewhere the drag goes to the menu
            if (canvas.lastMouseX > oldBounds.x && canvas.lastMouseX < (oldBounds.x + oldBounds.width) && canvas.lastMouseY > oldBounds.y && canvas.lastMouseY < (oldBounds.y + 22)) {
                int new_x = oldBounds.x + (x - canvas.lastMouseX);
                int new_y = oldBounds.y + (y - canvas.lastMouseY);
                // Each axis moves only if its new value stays above 0 and below the canvas size
                // minus 20 horizontally or minus 22 vertically. Origin 20,40 dragged by +5,-50
                // gives 25,-10, so x becomes 25 and y stays 40.
                Point p = new Point((new_x > 0 && new_x < (canvas.getWidth() - 20)) ? new_x : oldBounds.x, (new_y > 0 && new_y < (canvas.getHeight() - 22)) ? new_y : oldBounds.y);
                canvas.menu.setLocation(p);
                consumed = true;
            }
            else {
                // A drag that starts outside the title strip goes to onRelease, even one that
                // starts outside the menu.
                canvas.menu.onRelease(x - oldBounds.x, y - oldBounds.y);
            }
        }
        canvas.lastMouseX = x;
        canvas.lastMouseY = y;
    }
    
}
