/*
 * Background helpers for font loading. newExecutor makes a pool of one thread, and that thread
 * ends when it stays idle. runAsync runs a task on an executor and returns the result on the
 * caller's looper. runWithTimeout blocks the caller until the task finishes or the deadline
 * passes.
 */
package app.fonts;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import app.util.Callback;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs font fetches off the calling thread.
 */
class FontTaskRunner {
    /**
     * One named worker thread at the given process priority, which ends after keepAliveMs idle.
     */
    static ExecutorService newExecutor(final String threadName, final int priority, int keepAliveMs) {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The priority is set inside the new thread because
                        // Process.setThreadPriority applies to the calling thread.
                        Process.setThreadPriority(priority);
                        runnable.run();
                    }
                }, threadName);
            }
        };
        // With a core size of 0, at most 1 thread and an unbounded deque, tasks queue up and run
        // one at a time, and the thread exits after keepAliveMs with no work.
        return new ThreadPoolExecutor(0, 1, keepAliveMs, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), threadFactory);
    }

    /**
     * Runs the task on the executor and posts its result (null when it threw) to the callback on
     * the calling thread's looper, or the main looper when the caller has none.
     */
    static <T> void runAsync(Executor executor, final Callable<T> callable, final Callback<T> callback) {
        // The handler is chosen here, before the task runs, so the result goes back to the thread
        // that called runAsync.
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                T result;
                try {
                    result = callable.call();
                } catch (Exception e) {
                    result = null;
                }
                final T reply = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(reply);
                    }
                });
            }
        });
    }

    /**
     * Waits up to timeoutMs for the task; running out of time counts as an interruption.
     */
    static <T> T runWithTimeout(ExecutorService executor, Callable<T> callable, int timeoutMs) throws InterruptedException {
        Future<T> future = executor.submit(callable);
        try {
            // Blocks the calling thread until the result arrives or the time runs out.
            return future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            // An exception thrown by the task reaches the caller wrapped in a RuntimeException.
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            throw new InterruptedException("timeout");
        }
    }
}
