/*
 * Draws header-name cells in bold, with a tooltip that describes the header, taken from the
 * request or the response descriptions depending on which side sent the viewer's packet.
 */
package belrifen;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/** Shows a header name in bold, with its description as tooltip. */
public final class HttpHeaderRenderer extends DefaultTableCellRenderer {
    private final PacketEditorFrame viewer;

    public HttpHeaderRenderer(PacketEditorFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setFont(getFont().deriveFont(Font.BOLD));
        String name = String.valueOf(value);
        // A name with no known description gives a null tooltip, so the cell shows none.
        setToolTipText(viewer.packet.fromClient ? HttpProxyTools.getRequestHeaderDescription(name)
                : HttpProxyTools.getResponseHeaderDescription(name));
        return this;
    }
}
