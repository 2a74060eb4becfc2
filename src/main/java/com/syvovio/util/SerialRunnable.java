/*
 * Wraps a task queued on a SerialExecutor. Once it returns or throws, the executor starts the next
 * queued task, so tasks run one at a time.
 */
package com.syvovio.util;

class SerialRunnable implements Runnable {
    final BackgroundTask.SerialExecutor executor;
    final Runnable runnable;

    SerialRunnable(BackgroundTask.SerialExecutor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
