/*
 * Keeps only rows whose model column 10 equals the given thread id. Integer.equals compares the
 * boxed values by value, not by reference.
 */
package belrifen;

import javax.swing.RowFilter;

final class ThreadIdRowFilter extends RowFilter {
	private final Integer monThreadId;

	ThreadIdRowFilter(MainWindow maFenetre, Integer ThreadId) {
		this.monThreadId = ThreadId;
	}

	@Override
	public final boolean include(Entry e) {
		Integer threadId = (Integer) e.getValue(10);
		return (threadId.equals(this.monThreadId)) ? true : false;
	}

}
