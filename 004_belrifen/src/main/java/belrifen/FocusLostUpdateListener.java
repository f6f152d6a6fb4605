/*
 * Commits the owning editor frame's table through commitTable whenever the watched component loses
 * focus; the focus gain handler is left empty.
 */
package belrifen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusLostUpdateListener implements FocusListener {
    private PacketEditorFrame owner;
    
    FocusLostUpdateListener(PacketEditorFrame owner) {
        this.owner = owner;
    }
    public final void focusLost(FocusEvent event) {
        this.owner.commitTable();
    }
    public final void focusGained(FocusEvent event) {
    }
}
