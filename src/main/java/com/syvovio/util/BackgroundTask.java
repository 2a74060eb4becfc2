package com.syvovio.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs doInBackground on an executor and delivers progress and the result through a shared
 * handler. Each instance runs once.
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    /**
     * Result type that used internally.
     */
    private static class TaskResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        TaskResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    /**
     * Task executed status.
     */
    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class ResultHandler extends Handler {

        @Override
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void handleMessage(Message msg) {
            // obj is always a TaskResult built by this class. what 1 finishes with data[0], and
            // what 2 passes all data as progress.
            TaskResult r = (TaskResult) msg.obj;
            switch (msg.what) {
                case 1:
                    // finish
                    r.task.finish(r.data[0]);
                    break;
                case 2:
                    // update progress
                    r.task.onProgressUpdate(r.data);
                    break;
            }
        }
    }

    /**
     * Using the static way to initial the Handler,see onPostExecute()
     */
    private static final ResultHandler handler = new ResultHandler();

    /**
     * The no-argument Handler binds to the looper of the thread that initialises this class. Call
     * this on the UI thread before any task is created, so callbacks land there.
     */
    public static void initHandler() {
        handler.getLooper();
    }

    private volatile Status status = Status.PENDING;

    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Set once call() starts, so done() does not post a second result.
     */
    final AtomicBoolean taskInvoked = new AtomicBoolean();

    private final WorkerCallable<Params, Result> worker;
    private final FutureTask<Result> future;

    private void deliverResult(Result result) {
        // When call() ran, it has already posted. Only a task cancelled before starting reaches
        // this post.
        if (!taskInvoked.get()) {
            // returns without having invoked the task.
            postResult(result);
        }
    }

    public BackgroundTask() {
        worker = new WorkerCallable<Params, Result>() {
            public Result call() throws Exception {
                // Marked before doInBackground, so a cancel arriving mid-run cannot cause a
                // duplicate post.
                taskInvoked.set(true);
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // Posts the finish message and also returns the value as the future's result.
                return postResult(doInBackground(params));
            }
        };

        future = new FutureTask<Result>(worker) {
            protected void done() {
                try {
                    // get() throws CancellationException when cancelled, which is handled below by
                    // posting null.
                    deliverResult(get());
                } catch (InterruptedException e) {
                    // An interrupted wait is only logged, and no result is posted.
                    android.util.Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // An exception from doInBackground is rethrown on the executor thread rather
                    // than delivered to the UI.
                    throw new RuntimeException("An error occured while executing doInBackground()",
                            e.getCause());
                } catch (CancellationException e) {
                    // Lets onCancelled still run for a task cancelled before it started.
                    deliverResult(null);
                }
            }
        };
    }

    private Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = handler.obtainMessage(1, new TaskResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Override this method to perform a computation on a background thread,
     * started by {@link #execute(Object...)}.
     *
     * @see #execute(Object...)
     * @see #onPreExecute()
     * @see #onPostExecute(Object)
     * @see #onProgressUpdate(Object...)
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Called before doInBackground method get called, See the method
     * {@link #executeOnExecutor(Executor, Object...)}, within the same thread.
     *
     * @see #execute(Object...)
     * @see #doInBackground(Object...)
     * @see #onPostExecute(Object)
     * @see #onProgressUpdate(Object...)
     */
    protected void onPreExecute() {}

    /**
     * Called after the work is complete, within the UI thread.
     *
     * @see #onPreExecute()
     * @see #doInBackground(Object...)
     * @see #onProgressUpdate(Object...)
     */
    protected void onPostExecute(Result result) {}

    /**
     * Called within the UI thread with the progress values posted to the handler.
     *
     * @see #onPreExecute()
     * @see #doInBackground(Object...)
     * @see #onPostExecute(Object)
     */
    protected void onProgressUpdate(Progress... progress) {}

    /**
     * Called instead of onPostExecute when the task has been cancelled, within
     * the UI thread.
     *
     * @see #onCancelled()
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    /**
     * Called by {@link #onCancelled(Object)}, within the UI thread.
     *
     * @see #onCancelled(Object)
     */
    protected void onCancelled() {}

    /**
     * Returns true if this task has been cancelled.
     *
     * @see #cancel(boolean)
     */
    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Interrupted if attempting to stop the work, see the method '#doInBackground',
     * with the parameter 'mayInterruptIfRunning' whether or not the thread executing
     * this task should be interrupted; otherwise, in-progress tasks are allowed to
     * complete.
     *
     * @see #isCancelled()
     * @see #onCancelled(Object)
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled. A result posted afterwards still goes to
        // onCancelled instead of onPostExecute.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Execute the task on a single serial background thread, see the
     * static method 'execute(Runnable runnable)'. Attention: This method
     * may not be called multiple times.
     *
     * @runtime {@link IllegalStateException} when the method be called multiple times.
     * @see #executeOnExecutor(Executor, Object...)
     * @see #execute(Runnable)
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(defaultExecutor, params);
    }

    /**
     * Execute the task on the specified executor, For example, executing the task
     * on a different thread. Attention: This method may not be called multiple
     * times, You can only execute the task once.
     *
     * @runtime {@link IllegalStateException} when the method be called multiple times.
     * @see #execute(Object...)
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // Only a PENDING task may start. RUNNING and FINISHED both throw.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
            }
        }

        // Set before onPreExecute, so a second execute from inside it throws.
        status = Status.RUNNING;

        onPreExecute();

        // Assigned before submission so the worker sees them when call() runs.
        worker.params = params;
        executor.execute(future);

        return this;
    }

    /**
     * Execute by default executor.
     */
    public static void execute(Runnable task) {
        // Plain Runnables bypass the handler and status tracking entirely.
        defaultExecutor.execute(task);
    }

    /**
     * CPU core count.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * Core pool size: one more than the CPU count.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    /**
     * Maximum pool size: twice the CPU count plus one.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * Factory used to create threads.
     */
    private static final ThreadFactory NAMED_THREAD_FACTORY = new NamedThreadFactory();

    /**
     * Bounded queue (capacity 128) of Runnables waiting for the thread pool.
     */
    private static final BlockingQueue<Runnable> POOL_WORK_QUEUE = ExecutorCompat.supportsBlockingDeque() ?
            new LinkedBlockingDeque<Runnable>(128) : new LinkedBlockingQueue<Runnable>(128);

    /**
     * Multiple threads can be used to execute Runnables by default AsyncTask
     * instance in the work queue, The thread pool has a greater advantage in the
     * execution of the intensive task.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE,
            MAXIMUM_POOL_SIZE,
            1,
            TimeUnit.SECONDS,
            POOL_WORK_QUEUE,
            NAMED_THREAD_FACTORY,
            new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * A single background thread is performing, the sequential execution of
     * Runnables. The queue is without limit and the Runnables are executing one
     * by one.
     */
    public static final Executor SERIAL_EXECUTOR =
            ExecutorCompat.isHoneycombOrLater() ? new SerialExecutor() : Executors.newSingleThreadExecutor(NAMED_THREAD_FACTORY);

    /**
     * Runs at most two Runnables at a time.
     */
    public static final Executor DUAL_THREAD_EXECUTOR = ExecutorCompat.isHoneycombOrLater() ?
        new BoundedExecutor(2) : Executors.newFixedThreadPool(2, NAMED_THREAD_FACTORY);

    /**
     * Sequential background thread execution, within the same thread which make
     * up a work queue and process a single work at a time, the Runnable or other
     * type will not be execute at the same time.
     */
    private static volatile Executor defaultExecutor = SERIAL_EXECUTOR;

    /**
     * A sequential background executor whose internal queue holds `Tasks`,
     * the executor execute multiple tasks sequence, without any limit to queue.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(new SerialRunnable(this, r));
            // Starts a chain only when idle. Each SerialRunnable schedules the next when it ends,
            // so at most one runs.
            if (active == null) scheduleNext();
        }

        protected synchronized void scheduleNext() {
            // Clears active when the queue is empty, so the next execute restarts the chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

    /**
     * Executor that runs at most a given number of Runnables at once.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class BoundedExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        final int maxThreads;

        final ArrayList<Runnable> active;

        public BoundedExecutor(int max) {
            maxThreads = max;
            active = new ArrayList<Runnable>(max);
        }

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(new BoundedRunnable(this, r));
            // Starts another only below the limit. The rest wait until a running one finishes.
            if (active.size() < maxThreads) scheduleNext(null);
        }

        protected synchronized void scheduleNext(Runnable r) {
            if (r != null) {
                // Frees the finished runnable's slot before the next one is taken from the queue.
                active.remove(r);
            }
            if ((r = tasks.poll()) != null) {
                active.add(r);
                THREAD_POOL_EXECUTOR.execute(r);
            }
        }
    }

    /**
     * Finish the async work, within the UI thread, also has to make sure the
     * task is not canceled.
     *
     * @see #onPreExecute()
     * @see #doInBackground(Object...)
     * @see #onProgressUpdate(Object...)
     */
    private void finish(Result result) {
        // Checked on the handler thread. A cancel after doInBackground returned still selects
        // onCancelled.
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        // Set after the callbacks, so any later execute throws.
        status = Status.FINISHED;
    }
}
