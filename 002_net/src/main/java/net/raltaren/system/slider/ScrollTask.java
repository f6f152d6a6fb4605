/*
 * TimerTask running on the thread of DimensionGroup's scroll timer. Each run moves the group's
 * scrollY by a fixed step; when the target is reached or passed, it lands exactly on the target
 * and then cancels and clears the timer.
 */
package net.raltaren.system.slider;

import java.util.TimerTask;

class ScrollTask extends TimerTask {
    
    int from;
    int to;
    float step;
    
    final DimensionGroup group;
    
    ScrollTask(DimensionGroup group, int position, int duration) {
        super();
        
        this.group = group;
        
        from = group.scrollY;
        to = position;
        
        int dx = Math.abs(position - from);
        // Example: from 0 to -38, dx 38 gives step 8, negated to -8. The runs give -8, -16, -24
        // and -32, then -40 passes -38 and snaps to it.
        int step = (dx > 8 ? Math.min((dx / 2), 8) : Math.max(dx, 1));
        
        // direction dependent offset
        this.step = position > from ? step : -step;
    }
    
    public void run() {
        int value = Math.round(group.scrollY + step);
        
        boolean reached = (from < to && value >= to) | (from > to && value <= to);
        if(reached) {
            group.scrollY = to;
            
            // halt timer
            group.scrollTimer.cancel();
            group.scrollTimer = null;
        }
        else {
            group.scrollY = value;
        }
        
        // force canvas repainting
        group.slider.dirty = false;
    }
}
