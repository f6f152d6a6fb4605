package belrifen;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Flags the owning packet editor's body as changed on any typed key; keyTyped fires only for
 * character input, so arrows or modifiers alone don't set it.
 */
final class EditTrackingKeyListener implements KeyListener {
	private PacketEditorFrame owner;

	EditTrackingKeyListener(final PacketEditorFrame packetEditorFrame) {
		super();
		owner = packetEditorFrame;
	}

	@Override
	public final void keyTyped(final KeyEvent e) {
		owner.bodyChanged = true;
	}

	@Override
	public final void keyReleased(final KeyEvent e) {
	}

	@Override
	public final void keyPressed(final KeyEvent e) {
	}
}
