/*
 * Backs the bytes table of a packet editor with one row per byte, and keeps the derived columns in
 * step with edits to the Byte column. The loading flag is set around each change the model makes
 * to itself, so tableChanged ignores those changes. Any other change marks the viewer as editing.
 */
package belrifen;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * Rows Index, Byte (signed value), Hex, Character of the packet bytes. In zoom mode the Byte cells
 * are editable, CTRL+I inserts a byte after the selected row and CTRL+D deletes the selected rows;
 * each change marks the viewer as editing so the packet is rebuilt from the table.
 */
public final class HexTableModel extends DefaultTableModel implements KeyListener, TableModelListener {
    private final PacketEditorFrame viewer;
    private boolean loading;

    public HexTableModel(PacketEditorFrame viewer) {
        this.viewer = viewer;
    }

    final void load(byte[] bytes) {
        loading = true;
        try {
            setRowCount(0);
            for (int i = 0; i < bytes.length; i++) {
                addRow(row(i, bytes[i]));
            }
        } finally {
            loading = false;
        }
    }

    private static Object[] row(int index, byte b) {
        // Masking with 0xFF turns the signed byte into 0..255, so -1 shows as hex FF. The Byte
        // column keeps the signed value, and codes under 32 show as a dot.
        char c = (char) (b & 0xFF);
        return new Object[] { index, b, String.format("%02X", b & 0xFF), c < 32 ? "." : String.valueOf(c) };
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return viewer.zoomMode && column == 1;
    }

    @Override
    public final void tableChanged(TableModelEvent e) {
        if (loading) {
            return;
        }
        if (e.getType() == TableModelEvent.UPDATE && e.getColumn() == 1) {
            int r = e.getFirstRow();
            loading = true;
            try {
                // The typed text is parsed as an int and then narrowed to a byte, so 200 becomes
                // -56 and its hex reads C8.
                byte b = Integer.valueOf(getValueAt(r, 1) + "").byteValue();
                Object[] values = row(r, b);
                for (int c = 1; c < values.length; c++) {
                    setValueAt(values[c], r, c);
                }
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            } finally {
                loading = false;
            }
        }
        // Any change that reaches this line marks the viewer as editing, even one whose text
        // failed to parse.
        viewer.editing = true;
    }

    @Override
    public final void keyPressed(KeyEvent e) {
        if (!viewer.zoomMode || !e.isControlDown()) {
            return;
        }
        int selected = viewer.table.getSelectedRow();
        if (e.getKeyCode() == KeyEvent.VK_I) {
            // With no row selected, selected is -1, so the new zero byte goes in at row 0.
            insertRow(selected + 1, row(selected + 1, (byte) 0));
        } else if (e.getKeyCode() == KeyEvent.VK_D && selected >= 0) {
            int[] rows = viewer.table.getSelectedRows();
            // Removing rows from the last selected one backwards keeps the earlier indices valid.
            for (int i = rows.length - 1; i >= 0; i--) {
                removeRow(rows[i]);
            }
        } else {
            return;
        }
        // Inserts and deletes shift the rows, so each Index cell is renumbered here.
        loading = true;
        for (int i = 0; i < getRowCount(); i++) {
            setValueAt(i, i, 0);
        }
        loading = false;
        viewer.editing = true;
    }

    @Override
    public final void keyReleased(KeyEvent e) {
    }

    @Override
    public final void keyTyped(KeyEvent e) {
    }
}
