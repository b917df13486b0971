/*
 * Queues tasks and hands them to AsyncTask's shared pool one at a time, so each starts only after
 * the previous one has finished, though the pool itself runs tasks in parallel.
 */
package android.enhance.sdk.communication;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs the tasks given to it one after another, on AsyncTask's thread pool
 */
public class SerialExecutor implements Executor {
	private final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
	private Runnable active;

	@Override
	public synchronized void execute(final Runnable r) {
		tasks.offer(new Runnable() {
			public void run() {
				try {
					r.run();
				} finally {
					// The finally block starts the next queued task even when this one throws.
					scheduleNext();
				}
			}
		});
		if (active == null) {
			scheduleNext();
		}
	}

	private synchronized void scheduleNext() {
		if ((active = tasks.poll()) != null) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
		}
	}
}
