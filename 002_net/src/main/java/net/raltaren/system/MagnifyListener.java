/*
 * Feeds trackpad magnification gestures to the navigation behavior: flags a gesture as active,
 * then for nonzero magnification clears HUD text and zooms by magnification times magnifyFactor.
 */
package net.raltaren.system;

import com.apple.eawt.event.MagnificationEvent;
import com.apple.eawt.event.MagnificationListener;

class MagnifyListener implements MagnificationListener {

	final MouseNavigationBehavior view;

	MagnifyListener(MouseNavigationBehavior v) {
		view = v;
	}

    public void magnify(MagnificationEvent event) {
    	view.gestureActive = true;
		double mag = event.getMagnification();
		if (mag != 0) {
			HudCanvas.setMessage((String) null);
    		HudCanvas.setFooter(null);
			view.zoomBy((float)mag * view.magnifyFactor);
		}
	}

}
