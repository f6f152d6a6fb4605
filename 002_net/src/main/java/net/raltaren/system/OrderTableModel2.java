/*
 * Backs a Swing table with two lists: items keeps every OrderItem in the order added, and rows
 * keeps one copy per product code whose count accumulates all items sharing that code. Every
 * displayed value is read from rows. addItem fires no table event, so callers call refresh
 * afterwards; clearAll empties both lists and notifies the table.
 */
package net.raltaren.system;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * This TableModel backs an arbitrary number of OrderItems.
 */

public class OrderTableModel2 extends AbstractTableModel {

	/**
	 * JTable therefore shows columns 0 to 3 only; column 4 (product code) in getValueAt is reached
	 * by direct calls, such as a comparator that sorts the description column by code.
	 */
	protected static final int columnCount = 4;
	protected ArrayList items = new ArrayList();
	protected ArrayList rows = new ArrayList();
	protected ResourceBundle messages;	// Die Sprachkonvention
	protected boolean editable = false;
	
	static final ImageIcon rowIcon = new ImageIcon( OrderTableModel2.class.getResource("/images/004.png") );
	
	public OrderTableModel2(ResourceBundle messages,  boolean editable) {
		this.messages = messages;
		this.editable = editable;
	}
	
	@Override
	public String getColumnName(int c) {
		try {    
			switch(c) {
			case 0: return "";
			case 1: return messages.getString("order.list.count.label");
			case 2: return messages.getString("order.list.description.label");
			case 3: return messages.getString("order.list.singlePrice.label");
			default: return "";
			}
		} catch (MissingResourceException mE) {return "";}
	}
	
	@Override
	public Class getColumnClass(int c) {
		if (c == 0)
			return Icon.class;
		else if (c == 1)
			return Integer.class;
		else if (c == 3)
			return Float.class;
		else
			return String.class;
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	public synchronized int getRowCount() {
		return rows.size();
	}

    public synchronized ArrayList getItems() { return items; }
    public synchronized ArrayList getRows() { return rows; }
     
	/**
	 * Indexes items, not rows, so once codes have merged a table row number may point at a
	 * different element here than in getValueAt.
	 */
	public synchronized OrderItem getItem(int row) {
		return (OrderItem)items.get(row);
	}

	/**
	 * Any exception, such as an out-of-range row, is printed and yields "". Column 0 shows no icon
	 * for special items.
	 */
	public Object getValueAt(int r, int c) {
		try {
		OrderItem element = (OrderItem)rows.get(r);
		switch(c) {
			case 0: return element.special ? null : rowIcon;
			case 1: return new Integer(element.getCount());
			case 2: return element.getDescription(Locale.getDefault());
			case 3: return new Float(System180.priceOf(element.unitPrice));
			case 4: return element.getProductCode();
			default: return "";
		}
		} catch (Exception e) {e.printStackTrace(); return "";}
	}
	
	/**
	 * Die Zellen sind editierbar, wenn das Model so erzeugt wurde.
	 */
	@Override
	public boolean isCellEditable(int r, int c) {
		return editable;
	}
	
	/**
	 * The first item with a given non-empty code is copied into rows, so later merging raises the
	 * copy's count and never the original in items. Example: adding code X with count 2 and then X
	 * with count 3 leaves one row of count 5 and two entries in items. An empty code always opens
	 * a new row.
	 */
	public void addItem(OrderItem newItem) {
		items.add(newItem);
		// Zeilen mit gleichem Produktcode werden zusammengefasst.
		String pC = newItem.getProductCode();
		if (!pC.equals("")) {
			for (OrderItem oi : (ArrayList<OrderItem>)rows) {
				if (oi.getProductCode().equals(pC)) {
					oi.setCount(newItem.getCount() + oi.getCount());
					return;
				}
			}
		}
		rows.add(new OrderItem(newItem.product, newItem.getCount(), newItem.rank, newItem.unitPrice, newItem.special, newItem.note));
	}
	
	/**
	 * Die Tabelle wird als Ganzes neu formatiert.
	 */
	public void refresh() {
		fireTableDataChanged();
	}
	
	/**
	 * Leert Zeilen und Elemente.
	 */
	public void clearAll() {
		// The deletion event is fired only for a non-empty table, since the range 0 to y-1 would
		// be invalid for zero rows.
		int y = rows.size();
		rows.clear();
		if (y > 0)
			fireTableRowsDeleted(0, y - 1);
		items.clear();
	}
	
}
