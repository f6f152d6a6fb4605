/*
 * Samples heap usage every 500 ms on the shared scheduler and hands each sample to a
 * MemoryBarUpdater on the Swing event thread.
 */
package belrifen;

import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

public final class MemoryMonitorThread extends Thread {
	/**
	 * Integer division already floors, then one is added: a maxMemory of exactly 512 MiB gives
	 * 513.
	 */
	public static final long maxHeapMb = (long) (1 + Math.floor(Runtime.getRuntime()
			.maxMemory() / (1024 * 1024)));
	static final long maxHeapBytes = Runtime.getRuntime().maxMemory();
	MainWindow owner;

	public MemoryMonitorThread(final MainWindow parent) {
		super();
		owner = parent;
	}

	public final void schedule() {
		MainWindow.scheduler.scheduleAtFixedRate(this, 0, 500,
				TimeUnit.MILLISECONDS);
	}

	@Override
	public final void run() {
		final double freeMemory = Runtime.getRuntime().freeMemory();
		final double totalMemory = Runtime.getRuntime().totalMemory();
		final double usedMem = totalMemory - freeMemory;
		final long mb = 1024 * 1024;

		final long usedMo = Math.round(usedMem / mb);

		// Long division truncates before the double conversion: 200 used of 513 gives 38.0, not
		// 38.99.
		final double percentage = 100l * usedMo / maxHeapMb;

		SwingUtilities.invokeLater(new MemoryBarUpdater(this, usedMo, percentage, freeMemory,
				totalMemory));
	}
}
