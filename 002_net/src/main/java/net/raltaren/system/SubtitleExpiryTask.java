/*
 * Clears a HudCanvas subtitle when its timer fires, by calling showSubtitle(null).
 */
package net.raltaren.system;

import java.util.TimerTask;

class SubtitleExpiryTask extends TimerTask
{
    final HudCanvas canvas;
    
    SubtitleExpiryTask(HudCanvas canvas) {
        this.canvas = canvas;
    }
    
    @Override
    public void run() {
        canvas.showSubtitle((String)null);
    }
}
