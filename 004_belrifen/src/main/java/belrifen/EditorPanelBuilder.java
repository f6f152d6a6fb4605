package belrifen;

/**
 * The send buttons of a zoom-mode (held or custom) packet editor: send and keep catching, send and
 * stop catching, or cancel. Each closes the editor.
 */
public final class EditorPanelBuilder {
    final PacketEditorFrame viewer;

    public EditorPanelBuilder(PacketEditorFrame viewer) {
        this.viewer = viewer;
    }

    final void send(boolean stopCatching) {
        viewer.sendPacket(stopCatching);
        viewer.dispose();
    }
}
