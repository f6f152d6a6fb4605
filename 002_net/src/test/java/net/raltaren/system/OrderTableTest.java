/*
 * Wraps a DefaultTableModel in OrderTable and checks three things: sorting by a column in either
 * direction with a null cell, writes through the sorted view landing on the underlying row, and
 * re-sorting when the model gains a row. setModel must also detach the table from the old model.
 */
package net.raltaren.system;

import static org.junit.Assert.assertEquals;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class OrderTableTest {

	private static String column(OrderTable table, int column) {
		StringBuffer sb = new StringBuffer();
		for (int row = 0; row < table.getRowCount(); row++)
			sb.append(table.getValueAt(row, column)).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void sortsRowsByAColumnAndKeepsTheSortWhenTheModelChanges() {
		DefaultTableModel data = new DefaultTableModel(new Object[][] {
			{ "B", Integer.valueOf(3) }, { "C", Integer.valueOf(1) }, { null, Integer.valueOf(2) } },
			new Object[] { "name", "count" });
		OrderTable table = new OrderTable(data);
		table.sortByColumn(1, true);
		// Ascending by count gives 1 (C), 2 (null), 3 (B).
		assertEquals("C null B", column(table, 0));
		table.sortByColumn(0, false);
		// Descending by name puts the null name last.
		assertEquals("C B null", column(table, 0));
		// writes go to the wrapped row
		table.setValueAt("A", 1, 0);
		// View row 1 is B, which is model row 0, so the write lands there.
		assertEquals("A", data.getValueAt(0, 0));
		data.addRow(new Object[] { "D", Integer.valueOf(0) });
		// The new row D is sorted in at once under the kept descending name order: D, C, A, null.
		assertEquals("D C A null", column(table, 0));
		// a replaced model no longer sends its changes to the table
		table.setModel(new DefaultTableModel());
		// No listeners left shows the table unregistered from the old model.
		assertEquals(0, data.getTableModelListeners().length);
	}
}
