/*
 * Table model for a list of Order rows with three columns: name, reference and type. Headers and
 * type labels come from the resource bundle, and a missing key gives an empty string. setRows
 * swaps in the given list and fires a rows-deleted or data-changed event, and removeRow fires a
 * full refresh. Row access is synchronized on the model.
 */
package net.raltaren.system;

import java.util.ArrayList;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/** TableModel for the list of Orders */
@SuppressWarnings({ "rawtypes", "unchecked" })
class OrderTableModel extends AbstractTableModel {

    protected static int columnCount = 3;
    private ResourceBundle bundle;
    private ArrayList rows = new ArrayList();

    public OrderTableModel(ResourceBundle resb) {
        bundle = resb;
    }
    
    public String getColumnName(int column) {
        try {
	    switch(column) {
		case 0:
	            return bundle.getString("order.orderNumber.label");
		case 1:
	            return bundle.getString("order.objName.label");
		case 2:
	            return bundle.getString("order.type.label");
		default:
		    return "";
	    }
        } catch (MissingResourceException mre) {
            return "";
        }
    }

    public Class getColumnClass(int columnIndex) {
        return (java.lang.String.class);
    }

    public int getColumnCount() {
        return columnCount;
    }
    
    public synchronized int getRowCount() {
        return rows.size();
    }

    public synchronized Object getValueAt(int rowIndex, int columnIndex) {
	// An index at or past the end gives null, so a table asking about rows that setRows just
	// removed gets no exception.
	if (rows.size() <= rowIndex) return null;
	Order order = (Order) rows.get(rowIndex);
        try {
            switch (columnIndex) {
                case 0:
                    return order.getName();
                case 1:
                    return order.getReference();
                case 2:
		    int type = order.getType();
		    // Only types 0, 1 and 2 are looked up, as keys like "order.type1.label"; other types
		    // show as empty.
		    if (type == 0 | type == 1 | type == 2) {
			return bundle.getString("order.type" + type + ".label");
		    } else {
			return "";
		    }
            }
        } catch (Exception ex) {
	    System.out.println(ex);
        }
        return null;
    }

    public synchronized void setRows(ArrayList orders) {
	// The old size is taken before the swap, so clearing five rows fires a delete for rows 0 to 4.
	int rowCount = rows.size();
	if (orders == null) {
	    rows.clear();
	} else {
	    // Keeps the caller's list itself, not a copy.
	    rows = orders;
	}
	if (rows.size() == 0) {
            if (rowCount > 0) fireTableRowsDeleted(0, rowCount - 1);
	} else {
            fireTableDataChanged();
	}
    }

    public void removeRow(int row) {
        if (row >= rows.size()) return;
        rows.remove(row);
	refresh();
    }

    public void refresh() {
        fireTableDataChanged();
    }
}
