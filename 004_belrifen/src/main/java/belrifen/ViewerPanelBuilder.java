package belrifen;

/** Previous and next navigation of a read-only viewer through its packet list. */
public final class ViewerPanelBuilder {
    final PacketEditorFrame viewer;

    public ViewerPanelBuilder(PacketEditorFrame viewer) {
        this.viewer = viewer;
    }

    final void move(int step) {
        if (viewer.packets == null) {
            return;
        }
        int index = viewer.packets.indexOf(viewer.packet) + step;
        if (index >= 0 && index < viewer.packets.size()) {
            viewer.setPacket((CapturedPacket) viewer.packets.get(index));
        }
    }
}
