package net.raltaren.system;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Sorted view of the wrapped model: rows are read through an index map that sortByColumn orders
 * with compareCells. A change of the wrapped model keeps the current sort.
 */
public class OrderTable extends DelegatingTableModel {
	int[] indexes = new int[0];
	int sortColumn = -1;
	boolean ascending = true;

	public OrderTable() {}

	public OrderTable(TableModel model) {
		setModel(model);
	}

	@Override
	public void setModel(TableModel model) {
		super.setModel(model);
		resetIndexes();
	}

	/**
	 * Compares two rows of the wrapped model in one column: null first, then comparable values,
	 * then their texts.
	 */
	public int compareCells(int row1, int row2, int column) {
		Object o1 = model.getValueAt(row1, column), o2 = model.getValueAt(row2, column);
		if(o1 == null || o2 == null)
			return o1 == o2 ? 0 : o1 == null ? -1 : 1;
		if(o1 instanceof Comparable && o1.getClass() == o2.getClass())
			return ((Comparable)o1).compareTo(o2);
		return o1.toString().compareTo(o2.toString());
	}

	/** Sorts the rows by the given column; rows that compare equal keep their order. */
	public void sortByColumn(int column, boolean ascending) {
		sortColumn = column;
		this.ascending = ascending;
		sort();
		fireTableChanged(new TableModelEvent(this));
	}

	/** Lets a click on a column header sort by that column, descending with Shift held. */
	public void sortOnHeaderClick(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = table.convertColumnIndexToModel(
						table.getColumnModel().getColumnIndexAtX(e.getX()));
				if(e.getClickCount() == 1 && column != -1)
					sortByColumn(column, !e.isShiftDown());
			}
		});
	}

	private void resetIndexes() {
		indexes = new int[model.getRowCount()];
		for(int i = 0; i < indexes.length; i++)
			indexes[i] = i;
	}

	private void sort() {
		Integer[] order = new Integer[indexes.length];
		for(int i = 0; i < order.length; i++)
			order[i] = Integer.valueOf(indexes[i]);
		Arrays.sort(order, new Comparator() {
			public int compare(Object a, Object b) {
				int result = compareCells(((Integer)a).intValue(), ((Integer)b).intValue(), sortColumn);
				return ascending ? result : -result;
			}
		});
		for(int i = 0; i < order.length; i++)
			indexes[i] = order[i].intValue();
	}

	@Override
	public void tableChanged(TableModelEvent e) {
		resetIndexes();
		if(sortColumn != -1)
			sort();
		super.tableChanged(new TableModelEvent(this));
	}

	@Override
	public Object getValueAt(int row, int column) { return model.getValueAt(indexes[row], column); }
	@Override
	public void setValueAt(Object value, int row, int column) { model.setValueAt(value, indexes[row], column); }
	@Override
	public boolean isCellEditable(int row, int column) { return model.isCellEditable(indexes[row], column); }
}
