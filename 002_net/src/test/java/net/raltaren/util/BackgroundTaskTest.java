/*
 * Checks that BackgroundTask.start, when called on the Swing event thread, runs a task's
 * overridden run method and a task's overridden work method on some other thread. Each task
 * records whether it ran on the event thread and counts down a shared latch.
 */
package net.raltaren.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class BackgroundTaskTest {

	@Test
	public void startRunsRunOrWorkOffTheEventThread() throws Exception {
		// One count per task, so the await below returns true only after both tasks have run.
		final CountDownLatch done = new CountDownLatch(2);
		// The flags start true, so a task that never runs still fails the assertions below.
		final boolean[] onEventThread = { true, true };
		final BackgroundTask runTask = new BackgroundTask() {
			public Object run() {
				onEventThread[0] = SwingUtilities.isEventDispatchThread();
				done.countDown();
				return null;
			}
		};
		final BackgroundTask workTask = new BackgroundTask() {
			public Object work() {
				onEventThread[1] = SwingUtilities.isEventDispatchThread();
				done.countDown();
				return null;
			}
		};
		// start is called inside invokeAndWait, so it is called from the event thread and not from
		// the test thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				runTask.start();
				workTask.start();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertFalse(onEventThread[0]);
		assertFalse(onEventThread[1]);
	}
}
