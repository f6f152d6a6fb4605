/*
 * Paints combo box items with fixed colours. For a selected item it also sets a tooltip describing
 * the header name, taken from the request descriptions when primaryFormat is true and from the
 * response descriptions otherwise.
 */
package belrifen;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

final class FormattedComboRenderer extends BasicComboBoxRenderer {
    private boolean primaryFormat;

    FormattedComboRenderer(boolean primaryFormat) {
      this.primaryFormat = primaryFormat;
   }

   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      if (isSelected) {
         this.setBackground(new Color(57, 105, 138));
         this.setForeground(Color.white);
         // Index -1 is the closed combo's own display cell, which gets colours but no tooltip.
         if (index >= 0) {
            if (this.primaryFormat) {
               list.setToolTipText(HttpProxyTools.getRequestHeaderDescription(String.valueOf(value)));
            } else {
               list.setToolTipText(HttpProxyTools.getResponseHeaderDescription(String.valueOf(value)));
            }
         }
      } else {
         this.setBackground(Color.white);
         this.setForeground(Color.black);
      }

      this.setFont(list.getFont());
      this.setText(value == null ? "" : value.toString());
      return this;
   }
}
