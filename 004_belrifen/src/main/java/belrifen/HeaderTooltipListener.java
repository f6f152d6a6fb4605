package belrifen;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *  {@code HeaderTooltipListener}
 *  Custom listener class to handle header tooltips
 */
final class HeaderTooltipListener extends MouseMotionAdapter {
	
	/** Stored {@code TableColumn} */
	private TableColumn lastColumn;
	
	/** Map of column/text */
	private Map<TableColumn, String> tooltips = new HashMap<TableColumn, String>();

	/**
	 *  Constructor
	 *  @param window
	 */
	HeaderTooltipListener(final MainWindow window) {
	}
	
	/**
	 *  Set column tooltip text, a null text removes it
	 *  @param column
	 *  @param aString
	 */
	public final void setTooltip(final TableColumn column, final String aString) {
		// A null text removes the entry, so that column then shows no tooltip.
		if(aString == null) tooltips.remove(column);
		else tooltips.put(column, aString);
	}
	
	public final void mouseMoved(final MouseEvent evt) {
		TableColumn column = null;
		final JTableHeader header = (JTableHeader)evt.getSource();
		final JTable table = header.getTable();
		final TableColumnModel columnModel = table.getColumnModel();
		// Off any column the index is -1. The column stays null, and get(null) returns null, which
		// clears the tooltip.
		int colIndex = columnModel.getColumnIndexAtX(evt.getX());
		if(colIndex >= 0) column = columnModel.getColumn(colIndex);
		// The tooltip is reset only when the pointer enters another column. Columns are compared
		// by reference.
		if(column != lastColumn) {
			header.setToolTipText(tooltips.get(column));
			lastColumn = column;
		}
	}

}
