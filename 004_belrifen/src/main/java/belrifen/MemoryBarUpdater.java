/*
 * Applies one memory sample to the main window's memory bar on the Swing event thread, setting a
 * tooltip with used and maximum megabytes, the bar value and a black or red foreground.
 */
package belrifen;

import java.awt.Color;

final class MemoryBarUpdater implements Runnable {
	private MemoryMonitorThread monitor;
	private final long usedMb;
	private final double usedPercent;
	private final double freeBytes;
	private final double totalBytes;

	MemoryBarUpdater(MemoryMonitorThread memoryMonitorThread, long usedMo,
			double percentage, double freeMemory, double totalMemory) {
		super();
		this.monitor = memoryMonitorThread;
		this.usedMb = usedMo;
		this.usedPercent = percentage;
		this.freeBytes = freeMemory;
		this.totalBytes = totalMemory;
	}

	@Override
	public final void run() {
		monitor.owner.memoryBar.setToolTipText(
				"<html><div width=500><strong>Memory "+usedMb+" / "+MemoryMonitorThread.maxHeapMb+" Mo</strong><br>"
				+"You can increase max memory allocated to BelriFen with the java Xmx start-up option. "
				+ "For example, start BelriFen using this command <br>"
				+ "\"java -Xmx512m -jar BelriFen.jar  \" <br>to allow a maximum of 512Mo to the BelriFen process</div></html>");
		// The percentage is cast to int for the bar value.
		monitor.owner.memoryBar.setValue((int) usedPercent);

		// Red only when free heap within the current allocation is 7340032 bytes or less and the
		// allocation is already within 5% of the maximum heap; for a 512 MiB maximum, total must
		// exceed about 487.6 MiB.
		if ((freeBytes > 7340032) || (totalBytes * 1.05 < MemoryMonitorThread.maxHeapBytes)) {
			monitor.owner.memoryBar.setForeground(Color.black);
		} else {
			monitor.owner.memoryBar.setForeground(Color.red);
		}
	}
}
