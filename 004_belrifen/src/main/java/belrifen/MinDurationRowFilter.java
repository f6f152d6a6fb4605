/*
 * Keeps rows whose duration in model column 11 is at least the minimum; a minimum of 50 keeps 50
 * and 120 but drops 49.
 */
package belrifen;

import javax.swing.RowFilter;

final class MinDurationRowFilter extends RowFilter {
	private final Integer monMinDuration;

	MinDurationRowFilter(MainWindow maFenetre, Integer minDuration) {
		this.monMinDuration = minDuration;
	}

	@Override
	public boolean include(Entry e) {
		Integer duration = (Integer) e.getValue(11);
		return (duration >= this.monMinDuration) ? true : false;
	}

}
