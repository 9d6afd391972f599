package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTaskStartInfo;
import com.branelin.sdk.task.SingleTask;

/**
 * Tasks that need the SDK init (CmdSdkInit) to have succeeded extend this class.
 */
public abstract class SdkinitDependentSingleTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {

    @Override
    protected final void onStart(final StartInfo startInfo, final CallbackHelper helper) {
        if (!CmdSdkInit.isHadInit()) {
            BranelinSDKError e = BranelinSDKError.newBuilder(10010)
                    .setClientMessage("BranelinSDKErrorCodeCoreHasNotInit")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
            // Returning true from onSdkinitError means the subclass has dealt with the error.
            if (!onSdkinitError(startInfo, e)) {
                helper.onError(e);
            }
            return;
        }
        onSdkinitFinish(startInfo, helper);
    }

    protected abstract boolean onSdkinitError(StartInfo startInfo, BranelinSDKError e);

    protected abstract void onSdkinitFinish(StartInfo startInfo, final CallbackHelper helper);
}
