/*
 * Feeds trackpad rotation gestures to the navigation behavior: flags a gesture as active, then for
 * nonzero rotation clears HUD text and pitches by rotation times rotateFactor.
 */
package net.raltaren.system;

import com.apple.eawt.event.RotationEvent;
import com.apple.eawt.event.RotationListener;

class RotateListener implements RotationListener {

	final MouseNavigationBehavior view;

	RotateListener(MouseNavigationBehavior v) {
		view = v;
	}
	
    public void rotate(RotationEvent event) {
    	view.gestureActive = true;
		double rot = event.getRotation();
		if (rot != 0) {
			HudCanvas.setMessage((String) null);
    		HudCanvas.setFooter(null);
			view.pitchBy((float)rot * view.rotateFactor);
		}
	}

}
