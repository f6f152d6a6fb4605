/*
 * Creates a 300 by 300 resizable, closable, maximizable, iconifiable internal frame; the shared
 * counter is incremented inside the super call, so title and cascade offset match: the third frame
 * is "IFrame #3" at (90, 90).
 */
package belrifen;

import javax.swing.JInternalFrame;

@SuppressWarnings("serial")
final class InternalDemoFrame extends JInternalFrame {
	public InternalDemoFrame(JInternalFrameDemo parent) {
		super("IFrame #" + (++JInternalFrameDemo.frameCount), true, // resizable
				true, // closable
				true, // maximizable
				true); // iconifiable

		setSize(300, 300);

		// Set the window's location.
		setLocation(30 * JInternalFrameDemo.frameCount,
				30 * JInternalFrameDemo.frameCount);
	}
}
