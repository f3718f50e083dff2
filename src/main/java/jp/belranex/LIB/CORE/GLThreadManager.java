package jp.belranex.LIB.CORE;

/**
 * The lock that every RenderThread and its callers share. Waiters on it are woken by notifyAll
 * whenever a thread's state changes.
 */
class GLThreadManager {

	synchronized void threadExiting(RenderThread thread) {
		thread.exited = true;
		notifyAll();
	}
}
