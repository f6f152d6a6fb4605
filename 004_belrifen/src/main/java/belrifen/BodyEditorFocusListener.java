/*
 * When the body editor loses focus, the owning PacketEditorFrame applies the body edit. Gaining
 * focus does nothing.
 */
package belrifen;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class BodyEditorFocusListener implements FocusListener {
    private final PacketEditorFrame owner;

    BodyEditorFocusListener(PacketEditorFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void focusGained(FocusEvent e) {
    }

    @Override
    public final void focusLost(FocusEvent e) {
        owner.applyBodyEdit();
    }
}
