package com.branelin.sdk.task;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKError;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A unit of SDK work. runTask makes a new instance of the task class, starts it, and hands its
 * result to the listener once, on the main thread.
 */
public abstract class BaseTask<StartInfo extends BaseTaskStartInfo, FinishMessage> {

    public interface FinishListner<FinishMessage> {
        void onFinish(TaskResult<FinishMessage> result);
    }

    private final List<FinishListner<FinishMessage>> listeners = new ArrayList<>();
    private boolean ended;

    protected abstract void onStart(StartInfo startInfo, CallbackHelper helper);

    public abstract String getTaskName();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <F> void runTask(Class<? extends BaseTask<?, F>> taskClass, BaseTaskStartInfo startInfo, FinishListner<F> listener) {
        BaseTask task;
        try {
            task = taskClass.newInstance();
        } catch (Exception e) {
            LogUtil.e("BaseTask", "cannot create " + taskClass.getName() + ": " + e);
            return;
        }
        task.start(startInfo, listener);
    }

    void start(StartInfo startInfo, FinishListner<FinishMessage> listener) {
        addListener(listener);
        LogUtil.i("BaseTask", "start " + getClass().getSimpleName());
        Map<String, Object> params = new HashMap<>();
        params.put("taskName", getTaskName());
        BranelinSDKEvents.logSDKEvent("SDK_taskStart", params, new BranelinSDKModuleInfo("sdk", "task"));
        CallbackHelper helper = new CallbackHelper();
        try {
            onStart(startInfo, helper);
        } catch (RuntimeException e) {
            LogUtil.e("BaseTask", getClass().getSimpleName() + " failed: " + e);
            helper.onError(BranelinSDKError.newBuilder(10009)
                    .setClientMessage(getClass().getSimpleName() + "Exception")
                    .setException(e)
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build());
        }
    }

    /**
     * False when the task has already ended, so the listener would never be called.
     */
    synchronized boolean addListener(FinishListner<FinishMessage> listener) {
        if (listener != null && !ended) {
            listeners.add(listener);
        }
        return !ended;
    }

    /**
     * Called once the task has ended, before its listeners hear of it.
     */
    void onEnded() {
    }

    private void end(final TaskResult<FinishMessage> result) {
        final List<FinishListner<FinishMessage>> toCall;
        synchronized (this) {
            if (ended) {
                return;
            }
            ended = true;
            toCall = new ArrayList<>(listeners);
        }
        onEnded();
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (FinishListner<FinishMessage> l : toCall) {
                    l.onFinish(result);
                }
            }
        });
    }

    public class CallbackHelper {
        public void onFinish(FinishMessage message) {
            end(new TaskResult<FinishMessage>(message, null));
        }

        public void onError(BranelinSDKError error) {
            end(new TaskResult<FinishMessage>(null, error));
        }
    }
}
