/*
 * Calls the owning editor frame's saveEdits each time the watched component loses focus; gaining
 * focus does nothing at all.
 */
package belrifen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusLostSaveListener implements FocusListener {
	private PacketEditorFrame owner;
	
	FocusLostSaveListener(PacketEditorFrame owner) {
		this.owner = owner;
	}
	public final void focusGained(FocusEvent event) {
		
	}
	public final void focusLost(FocusEvent event) {
		this.owner.saveEdits();
		
	}	
}
