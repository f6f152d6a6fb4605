/*
 * Has the owning editor frame apply header edits when the watched component loses focus, the same
 * call FocusLostRefreshListener makes; focus gain is ignored.
 */
package belrifen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusLostRefreshSecondListener implements FocusListener {
    private PacketEditorFrame owner;
    
    FocusLostRefreshSecondListener(PacketEditorFrame owner) {
        this.owner = owner;
    }
    public final void focusGained(FocusEvent event) {
    }
    public final void focusLost(FocusEvent event) {
        this.owner.applyHeaderEdits();
    }   
}
