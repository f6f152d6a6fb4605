package net.raltaren.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MemoryPanelTest {

	@Test
	public void theMonitorShowsTheHeapInUse() throws Exception {
		MemoryPanel panel = new MemoryPanel();
		panel.monitor.start();
		// a panel that is not shown is updated once, then the monitor stops
		panel.monitor.join(5000);
		assertTrue(panel.usage.getValue() > 0);
		assertTrue(panel.usage.getMaximum() >= panel.usage.getValue());
		assertTrue(panel.text.getText().contains("used: " + panel.usage.getValue() + " MB"));
	}
}
