package com.branelin.sdk.task;

import com.branelin.core.info.BranelinSDKError;

/**
 * The end of a task: its finish message, or the error it stopped on.
 */
public class TaskResult<FinishMessage> {
    private final FinishMessage finishResult;
    private final BranelinSDKError errorResult;

    TaskResult(FinishMessage finishResult, BranelinSDKError errorResult) {
        this.finishResult = finishResult;
        this.errorResult = errorResult;
    }

    public boolean isFinish() {
        return errorResult == null;
    }

    public boolean isError() {
        return errorResult != null;
    }

    public FinishMessage getFinishResult() {
        return finishResult;
    }

    public BranelinSDKError getErrorResult() {
        return errorResult;
    }
}
