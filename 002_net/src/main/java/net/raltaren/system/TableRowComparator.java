/*
 * Compares two model rows in one column for table sorting, overriding OrderTable.compareCells.
 * Null values sort first; otherwise the model's column class picks the comparison: numeric, date,
 * string through the shared SortOrderComparator, boolean, or toString text.
 */
package net.raltaren.system;

import java.util.Date;

import javax.swing.table.TableModel;

public class TableRowComparator extends OrderTable {
	
	static SortOrderComparator sc = new SortOrderComparator("GDKMBVSTAZNIHLFC");
	
	public TableRowComparator() {}
	
	public TableRowComparator(TableModel tm) {super(tm); }
	
	@Override
	public int compareCells(int r1, int r2, int c) {

		// The description column is compared through column 4, the product code, and
		// getColumnClass(4) then picks the branch.
		if (c == 2)
			c = 4;
		Class type  = model.getColumnClass(c);
		TableModel data = model;
		// Check for nulls
		Object o1 = data.getValueAt(r1, c);
		Object o2 = data.getValueAt(r2, c);
		// If both values are null, return 0.
		if (o1 == null && o2 == null) {
			return 0; 
		} else if (o1 == null) { // Define null less than everything.
			return -1;
		} else if (o2 == null) {
			return 1;
		}

		// Only direct subclasses of Number, such as Integer and Float, take this branch.
		if (type.getSuperclass() == Number.class) {
			double d1 = ((Number)data.getValueAt(r1, c)).doubleValue();
			double d2 = ((Number)data.getValueAt(r2, c)).doubleValue();
			if (d1 < d2) return -1;
			if (d1 > d2) return 1;
			return 0;
		} else if (type == Date.class) {
			long d1 = ((Date)data.getValueAt(r1, c)).getTime();
			long d2 = ((Date)data.getValueAt(r2, c)).getTime();
			if (d1 < d2) return -1;
			if (d1 > d2) return 1;
			return 0;
		} else if (type == String.class) {
			return sc.compareStrings((String)data.getValueAt(r1, c), (String)data.getValueAt(r2, c));
		} else if (type == Boolean.class) {
			// false sorts before true.
			boolean bool1 = (Boolean)data.getValueAt(r1, c);
			if (bool1 == ((Boolean)data.getValueAt(r2, c)).booleanValue())
				return 0;
			return bool1 ? 1 : -1;
		} else {
			// Convert to strings and compare them.
			int diff = data.getValueAt(r1, c).toString().compareTo(data.getValueAt(r2, c).toString());
			if (diff < 0) return -1;
			if (diff > 0) return 1;
			return 0;
		}
	}
}
