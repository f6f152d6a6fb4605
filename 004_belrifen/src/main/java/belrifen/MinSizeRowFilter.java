/*
 * Keeps rows whose size in model column 2 is at least the minimum; a minimum of 100 keeps 100 but
 * drops 99.
 */
package belrifen;

import javax.swing.RowFilter;

final class MinSizeRowFilter extends RowFilter {
	private final Integer monMinSize;

	MinSizeRowFilter(MainWindow maFenetre, Integer minSize) {
		this.monMinSize = minSize;
	}

	@Override
	public boolean include(Entry e) {
		Integer size = (Integer) e.getValue(2);
		return (size >= this.monMinSize) ? true : false;
	}

}
