package com.branelin.sdk.task;

import java.util.HashMap;
import java.util.Map;

/**
 * A task of which at most one instance runs at a time: a runTask call while one is running adds
 * its listener to the running one.
 */
public abstract class SingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {

    private static final Map<Class<?>, SingleTask<?, ?>> running = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    void start(StartInfo startInfo, FinishListner<FinishMessage> listener) {
        SingleTask<StartInfo, FinishMessage> current;
        synchronized (running) {
            current = (SingleTask<StartInfo, FinishMessage>) running.get(getClass());
            if (current != null && current.addListener(listener)) {
                return;
            }
            running.put(getClass(), this);
        }
        super.start(startInfo, listener);
    }

    @Override
    void onEnded() {
        synchronized (running) {
            if (running.get(getClass()) == this) {
                running.remove(getClass());
            }
        }
    }
}
