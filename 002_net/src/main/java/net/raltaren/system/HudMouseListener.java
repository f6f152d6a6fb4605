/*
 * Handles mouse buttons for a HudCanvas. Entering gives the canvas keyboard focus, a press inside
 * a visible menu starts a drag and passes the click to the menu, and a release ends the drag. It
 * writes the canvas's bounds, lastMouse, dragging and menuVisible fields, which
 * HudMouseMotionListener reads.
 */
package net.raltaren.system;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HudMouseListener extends MouseAdapter
{
    final HudCanvas canvas;
    
    HudMouseListener(HudCanvas canvas)
    {
        this.canvas = canvas;
    }
    
    @Override
    public void mouseEntered (MouseEvent event)
    {
        // Gain Focus
        canvas.requestFocusInWindow();
    }
    
    @Override
    public void mouseExited(MouseEvent event) {}
    
    @Override
    public void mousePressed(MouseEvent event)
    {
        // Presses are ignored unless bi.mode is 10, while releases below have no such check.
        if (bi.mode != 10) { return; }
        canvas.lastMouseX = event.getX();
        canvas.lastMouseY = event.getY();
        // z becomes 2 only for a press inside the visible menu, and stays 0 otherwise.
        int z = 0;
        if (canvas.menuVisible && canvas.menu != null) {
            canvas.bounds = canvas.menu.getBounds();
            if (canvas.bounds.contains(canvas.lastMouseX, canvas.lastMouseY)) { z = 2; }
        }
        if (z != 0 && bi.mode == 10) {
            if (z == 2) {
                canvas.dragging = true;
                bi.navigator.setEnable(false);
                // Coordinates are made relative to the menu's top-left, and the result decides
                // whether the menu stays visible.
                canvas.menuVisible = canvas.menu.handleClick(canvas.lastMouseX - canvas.bounds.x, canvas.lastMouseY - canvas.bounds.y);
            }
        }
    }
    
    @Override
    public void mouseReleased (MouseEvent event)
    {
        int x = event.getX();
        int y = event.getY();
        
        if(canvas.menuVisible && canvas.menu != null)
        {
            canvas.bounds = canvas.menu.getBounds();
            // Every release while the menu is visible goes to onPress and re-enables bi.navigator,
            // even when the press was outside the menu.
            canvas.menuVisible = canvas.menu.onPress(x - canvas.bounds.x, y - canvas.bounds.y);
            bi.navigator.setEnable(true);
            canvas.dragging = false;
            return;
        }
        if (canvas.dragging) {
            bi.navigator.setEnable(true);
            canvas.dragging = false;
        }
    }
    
}
