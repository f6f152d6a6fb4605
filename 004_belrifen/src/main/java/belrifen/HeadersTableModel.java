package belrifen;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.table.DefaultTableModel;

/**
 * The header rows (name, value) of the HTTP View. In zoom mode the cells are editable, CTRL+I
 * inserts an empty header after the selected row and CTRL+D deletes the selected one.
 */
public final class HeadersTableModel extends DefaultTableModel implements KeyListener {
    private final PacketEditorFrame viewer;

    public HeadersTableModel(PacketEditorFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return viewer.zoomMode;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (!viewer.zoomMode || !e.isControlDown()) {
            return;
        }
        int selected = viewer.headerTable.getSelectedRow();
        if (e.getKeyCode() == KeyEvent.VK_I) {
            insertRow(selected + 1, new Object[] { "", "" });
        } else if (e.getKeyCode() == KeyEvent.VK_D && selected >= 0) {
            removeRow(selected);
        } else {
            return;
        }
        viewer.headerChanged = true;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
    }

    @Override
    public final void keyTyped(KeyEvent e) {
    }
}
