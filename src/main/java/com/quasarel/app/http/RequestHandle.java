/*
 * Holds a volatile cancel flag and the running Future, so any thread can cancel and the main
 * thread sees it before it delivers a callback.
 */
package com.quasarel.app.http;

import java.util.concurrent.Future;

/**
 * 一次请求的句柄：取消后，这次请求的回调不再送达。
 */
public class RequestHandle {

	private volatile boolean cancelled;
	private volatile Future<?> future;

	void setFuture(Future<?> future) {
		this.future = future;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		// The flag is set before the Future is touched, so callbacks stop even when no Future is
		// attached yet or Future.cancel returns false.
		cancelled = true;
		Future<?> f = future;
		// Returns true when no Future has been attached yet.
		return f == null || f.cancel(mayInterruptIfRunning);
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
