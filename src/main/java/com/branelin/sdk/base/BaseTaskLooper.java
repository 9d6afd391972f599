package com.branelin.sdk.base;

import com.valderia.core.utils.app.ThreadUtil;

/**
 * Polls in the background at once and then every period, until stopped. The loop's state lives on
 * the main thread.
 */
abstract class BaseTaskLooper {
    private final long periodMillis;
    private boolean looping;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!looping) {
                return;
            }
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    fetch();
                }
            });
            ThreadUtil.runOnMainThread(this, periodMillis);
        }
    };

    BaseTaskLooper(int periodSeconds) {
        this.periodMillis = periodSeconds * 1000L;
    }

    /** One poll, on a background thread. */
    abstract void fetch();

    /**
     * Starts polling; a second call while it polls does nothing.
     */
    public void startLoop() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!looping) {
                    looping = true;
                    tick.run();
                }
            }
        });
    }

    public void stopLoop() {
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                endLoop();
            }
        });
    }

    /** On the main thread. */
    boolean isLooping() {
        return looping;
    }

    /** On the main thread. */
    void endLoop() {
        looping = false;
        ThreadUtil.removeCallbackOnMain(tick);
    }
}
