package belrifen;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/** Marks the XML text as edited, so that applyBodyEdit rebuilds the packet. */
final class BodyEditorKeyListener implements KeyListener {
    private final PacketEditorFrame owner;

    BodyEditorKeyListener(PacketEditorFrame owner) {
        this.owner = owner;
    }

    @Override
    public final void keyTyped(KeyEvent e) {
        owner.dirty = true;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
    }

    @Override
    public final void keyReleased(KeyEvent e) {
    }
}
