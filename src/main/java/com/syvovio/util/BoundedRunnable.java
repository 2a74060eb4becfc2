/*
 * Wraps a task queued on a BoundedExecutor. When it returns or throws, its slot in the active list
 * is freed and the next queued task starts.
 */
package com.syvovio.util;

class BoundedRunnable implements Runnable {
    final BackgroundTask.BoundedExecutor executor;
    final Runnable runnable;

    BoundedRunnable(BackgroundTask.BoundedExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            executor.active.remove(this);
            executor.scheduleNext(this);
        }
    }
}
