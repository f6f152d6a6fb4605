package net.raltaren.util;

/**
 * A job that runs off the event thread: start() runs work() in a new thread. Subclasses override
 * work(), or run(), which work() calls by default.
 */
public abstract class BackgroundTask {

	public Object run() {
		return null;
	}

	public Object work() {
		return run();
	}

	public void start() {
		new Thread(getClass().getName()) {
			public void run() {
				work();
			}
		}.start();
	}
}
