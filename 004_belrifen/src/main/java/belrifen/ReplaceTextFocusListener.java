/*
 * Applies the pending XML node edit of the owning PacketEditorFrame when the field loses focus,
 * but only while a node is held; gaining focus does nothing.
 */
package belrifen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class ReplaceTextFocusListener implements FocusListener {
    private final PacketEditorFrame owner;

    ReplaceTextFocusListener(PacketEditorFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent e) {
    }

    @Override
    public final void focusLost(FocusEvent e) {
        if (owner.xmlNodeHolder != null) {
            owner.applyXmlEdit();
        }
    }
}
