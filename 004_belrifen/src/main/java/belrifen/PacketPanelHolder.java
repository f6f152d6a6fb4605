package belrifen;

import javax.swing.WindowConstants;

/** Makes a closed editor frame release itself, with the frame as its own window listener. */
final class PacketPanelHolder {
    PacketPanelHolder(PacketEditorFrame viewer) {
        viewer.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        viewer.addWindowListener(viewer);
    }
}
