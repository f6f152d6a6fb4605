package belrifen;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/** Typing in the node value field makes the XML editable; Enter applies the value. */
final class ReplaceTextKeyListener implements KeyListener {
    private final PacketEditorFrame owner;

    ReplaceTextKeyListener(PacketEditorFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        owner.xmlEditable = true;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
    }

    @Override
    public final void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.xmlNodeHolder != null) {
            owner.applyXmlEdit();
        }
    }
}
