/*
 * When the watched component loses focus, asks the owning editor frame to apply its body text;
 * gaining focus does nothing.
 */
package belrifen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusLostApplyListener implements FocusListener {
    private PacketEditorFrame owner;
    
    FocusLostApplyListener(PacketEditorFrame owner) {
        this.owner = owner;
    }
    public final void focusLost(FocusEvent event) {
        this.owner.applyBodyText();
    }
    public final void focusGained(FocusEvent event) {
    }
}
