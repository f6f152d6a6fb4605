package belrifen;

import java.util.Vector;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 *  {@code VisibleColumnModel}
 *  Keeps track of which columns are visible in table headers
 */
public final class VisibleColumnModel extends DefaultTableColumnModel {
	
	/** All columns in the model (internally) */
	private Vector<TableColumn> allColumns = new Vector<TableColumn>();
	
	/**
	 * Set a column to a visible state.
	 * @param column - a {@code TableColumn} to toggle
	 * @param isVisible - the boolean state of the column
	 */
	public final void setColumnVisible(final TableColumn column, final boolean isVisible) {
		// Hiding uses the superclass, so the column stays in allColumns and can be shown again in
		// its old place.
		if(!isVisible) {
			super.removeColumn(column);
			return;
		}
		// offset counts the visible columns that come before the target in allColumns. For
		// example, with all A,B,C and visible A,C, showing B gives offset 1 and the result A,B,C.
		final int currIndex = tableColumns.size();
		final int trueIndex = allColumns.size();
		int offset = 0;
		for(int i=0; i < trueIndex; i++) {
			int otherIndex = (offset < currIndex) ? offset : -1;
			final TableColumn otherCol = (otherIndex == -1) ? null : tableColumns.get(otherIndex);
			final TableColumn targetCol = allColumns.get(i);
			if(targetCol.equals(column)) {
				// If the column already sits at that position, nothing is added. A column missing
				// from allColumns is never shown.
				if(otherCol != column) {
					// Superclass calls are used so that allColumns is neither appended to nor
					// reordered.
					super.addColumn(column);
					super.moveColumn(tableColumns.size() - 1, offset);
				}
				break;
			}
			else if(targetCol.equals(otherCol)) offset++;
		}
	}
	
	/**
	 * Return the {@code TableColumn} reference of the table column with given
	 * model index regardless of whether it is currently visible.
	 * @param columnIndex - an int as the columns model index
	 * @return a {@code TableColumn} from the table model reference or {@code null}
	 */
	public final TableColumn getColumnByModelIndex(final int columnIndex) {
		// allColumns is searched, so hidden columns are found too.
		for(int i=0; i < allColumns.size(); i++) {
			final TableColumn column = allColumns.elementAt(i);
			if(column.getModelIndex() == columnIndex) return column;
		}
		return null;
	}
	
	/**
	 * Adds given column to the end of the columns.
	 * @param column - the {@code TableColumn} to append
	 */
	public final void addColumn(final TableColumn column) {
		// Every column added through this method is recorded in both lists.
		allColumns.addElement(column);
		super.addColumn(column);
	}
	
	/**
	 * Removes specified column from the model.  Also removes that column from the
	 * internal all columns vector, in effect completely removing the column from
	 * the table.
	 * @param column - the {@code TableColumn} that will be removed
	 */
	public final void removeColumn(final TableColumn column) {
		// A column that is not visible is still dropped from allColumns. The superclass ignores
		// columns it does not hold.
		final int index = allColumns.indexOf(column);
		if(index != -1) allColumns.removeElementAt(index);
		super.removeColumn(column);
	}
	
	/**
	 * Update internal vector of all columns to reflect move of column within table
	 * @param currIndex int current index of column being moved
	 * @param newIndex int new index of column being moved
	 */
	public final void moveColumn(final int currIndex, final int newIndex) {
		// Both indexes are visible positions, checked against the visible column count.
		if(currIndex < 0 || currIndex >= getColumnCount() || newIndex < 0 || newIndex >= getColumnCount()) 
			throw new IllegalArgumentException("moveColumn() - Index out of range");
		final TableColumn currCol = tableColumns.get(currIndex);
		final TableColumn targetCol = tableColumns.get(newIndex);
		final int currAbsIndex = allColumns.indexOf(currCol);
		final int targetAbsIndex = allColumns.indexOf(targetCol);
		// Moves within allColumns to the target's absolute slot. For example, with all A,B,C,D and
		// visible A,C,D, moving 0 to 1 gives B,C,A,D.
		if(currIndex != newIndex) {
			allColumns.removeElementAt(currAbsIndex);
			allColumns.insertElementAt(currCol,targetAbsIndex);
		}
		// Still called when the indexes are equal, because the superclass fires the move event in
		// that case too.
		super.moveColumn(currIndex,newIndex);
	}
	
	/**
	 * Package private constructor
	 */
	VisibleColumnModel() {
	}
	
}
