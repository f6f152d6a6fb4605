/*
 * On focus loss, has the owning editor frame apply its header edits; focus gain is ignored and no
 * other state is kept.
 */
package belrifen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusLostRefreshListener implements FocusListener {
	private PacketEditorFrame owner;
	
	FocusLostRefreshListener(PacketEditorFrame owner) {
		this.owner = owner;
	}
	public final void focusLost(FocusEvent event) {
		this.owner.applyHeaderEdits();
	}
	public final void focusGained(FocusEvent event) {
	}
}
