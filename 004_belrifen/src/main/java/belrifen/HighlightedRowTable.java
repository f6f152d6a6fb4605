/*
 * Table that paints rows whose index appears in highlightedRows pink and stripes all other rows
 * grey and white. Selected cells override both with blue and white text.
 */
package belrifen;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public final class HighlightedRowTable extends JTable {
    private Vector highlightedRows;

    public HighlightedRowTable(DefaultTableModel model, Vector highlightedRows) {
      super(model);
      this.highlightedRows = highlightedRows;
   }
    public final Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
      Component component = super.prepareRenderer(renderer, row, column);
      // contains(row) boxes the index as an Integer, so the vector must hold Integer view row
      // indexes to match.
      if (this.highlightedRows != null && this.highlightedRows.contains(row)) {
         component.setBackground(PacketEditorFrame.pinkColor);
      } else if (row % 2 == 0) {
         component.setBackground(new Color(242, 242, 242));
      } else {
         component.setBackground(Color.white);
      }

      component.setForeground(Color.black);
      // Selection is checked last, so it wins over both the highlight and the striping.
      if (this.isCellSelected(row, column)) {
         component.setBackground(new Color(57, 105, 138));
         component.setForeground(Color.white);
      }

      return component;
   }
}
