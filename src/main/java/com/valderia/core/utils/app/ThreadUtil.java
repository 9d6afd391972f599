package com.valderia.core.utils.app;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One Handler on the main looper and one pool of background threads, shared by the whole SDK.
 */
public class ThreadUtil {
    private static Handler mainHandler;

    private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "sdk-background-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The shared main Handler; made anew only if the main looper itself was replaced (as a test
     * host may do between tests).
     */
    private static synchronized Handler mainHandler() {
        Looper mainLooper = Looper.getMainLooper();
        if (mainHandler == null || mainHandler.getLooper() != mainLooper) {
            mainHandler = new Handler(mainLooper);
        }
        return mainHandler;
    }

    /**
     * Runs the task at once when called on the main thread, otherwise posts it to the main looper.
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler().post(task);
        }
    }

    /**
     * Posts the task to the main looper after delayMillis.
     */
    public static void runOnMainThread(Runnable task, long delayMillis) {
        mainHandler().postDelayed(task, delayMillis);
    }

    /**
     * Removes the task's pending posts from the same main Handler that runOnMainThread uses.
     */
    public static void removeCallbackOnMain(Runnable task) {
        mainHandler().removeCallbacks(task);
    }

    public static void runInBackground(Runnable task) {
        backgroundExecutor.execute(task);
    }

    /**
     * Runs task on a background thread; once it ends (even by an exception), runs after: on the
     * main thread when afterOnMain is true, otherwise on the same background thread.
     */
    public static void runInBackground(final Runnable task, final Runnable after, final boolean afterOnMain) {
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    if (after != null) {
                        if (afterOnMain) {
                            mainHandler().post(after);
                        } else {
                            after.run();
                        }
                    }
                }
            }
        });
    }
}
