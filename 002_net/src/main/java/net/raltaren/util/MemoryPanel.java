/*
 * Shows the JVM heap in megabytes: a bar whose maximum is the heap limit and whose value is the
 * used heap, plus a three-line HTML label with used, allocated and maximum. The monitor thread
 * refreshes both once a second and ends when interrupted or when the panel is no longer showing
 * after a sleep.
 */
package net.raltaren.util;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Live heap usage: monitor updates the bar and text every second while the panel is shown.
 */
public class MemoryPanel extends JPanel {
	static final int MB = 1024 * 1024;

	final JProgressBar usage = new JProgressBar();
	final JLabel text = new JLabel();

	public final Thread monitor = new Thread("Memory Monitor") {
		public void run() {
			// The do-while updates once before the first check, so the figures are filled even
			// before the panel shows.
			do {
				update();
				try {
					Thread.sleep(1000);
				} catch(InterruptedException e) {
					return;
				}
			} while(isShowing());
		}
	};

	public MemoryPanel() {
		super(new BorderLayout(0, 8));
		setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		usage.setStringPainted(true);
		add(usage, BorderLayout.NORTH);
		add(text, BorderLayout.CENTER);
		// A daemon thread never keeps the JVM running on exit.
		monitor.setDaemon(true);
	}

	void update() {
		Runtime rt = Runtime.getRuntime();
		long total = rt.totalMemory(), used = total - rt.freeMemory(), max = rt.maxMemory();
		usage.setMaximum((int)(max / MB));
		usage.setValue((int)(used / MB));
		usage.setString(used / MB + " MB");
		text.setText("<html>used: " + used / MB + " MB<br>allocated: " + total / MB
				+ " MB<br>maximum: " + max / MB + " MB</html>");
	}
}
