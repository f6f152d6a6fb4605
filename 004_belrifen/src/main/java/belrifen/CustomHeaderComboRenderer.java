package belrifen;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Renders header-name rows of a combo box in list colours and, for the highlighted row, sets the
 * list tooltip to that header's description.
 */
final class CustomHeaderComboRenderer extends BasicComboBoxRenderer {
	private final JComboBox combo;

	CustomHeaderComboRenderer(final CustomHeaderDialogAction customHeaderDialogAction, final JComboBox combo) {
		super();
		this.combo = combo;
	}

	@Override
	public final Component getListCellRendererComponent(final JList list, final Object value, final int index,
			final boolean isSelected, final boolean cellHasFocus) {
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
			// Index -1 is the combo's own display cell, which gets no tooltip; a name found in
			// neither description table gives null, which clears the tooltip.
			if (index >= 0) {
				String h = HttpProxyTools.getRequestHeaderDescription(combo.getItemAt(index) + "");
				if (h == null) {
					h = HttpProxyTools.getResponseHeaderDescription(combo.getItemAt(index) + "");
				}
				list.setToolTipText(h);
			}
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		setFont(list.getFont());
		// A null value renders as an empty string.
		setText((value == null) ? "" : value.toString());

		return this;
	}

}
