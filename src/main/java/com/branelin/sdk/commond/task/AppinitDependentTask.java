/*
 * Gates a task's start on the app-init task having completed. onStart is final, so subclasses
 * supply onAppinitFinish for the normal path and onAppinitError for the case where
 * CmdAppinit.isHadInit() is still false.
 */
package com.branelin.sdk.commond.task;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

/**
 * 依赖于 CmdAppinit 任务的初始化任务需要继承这个类
 *
 */
public abstract class AppinitDependentTask<StartInfo extends BaseTaskStartInfo, FinishMessage> extends BaseTask<StartInfo, FinishMessage> {



    @Override
    protected final void onStart(final StartInfo startInfo, final CallbackHelper helper) {

        if (!CmdAppinit.isHadInit()) {
            // 没有初始化就不能执行依赖类
            BranelinSDKError e = BranelinSDKError.newBuilder(10009)
                    .setClientMessage("AppinitError_HadNotCall")
                    .setErrorDomain("SDKErrorDomainSDKClient")
                    .build();
            // Returning true from onAppinitError means the subclass handled the failure itself, so
            // helper.onError is skipped; returning false forwards error 10009 to the task
            // callback.
            if(!onAppinitError(startInfo, e)){
                helper.onError(e);
            }
            return;
        }
        onAppinitFinish(startInfo, helper);
    }

    protected abstract boolean onAppinitError(StartInfo startInfo, BranelinSDKError e);
    protected abstract void onAppinitFinish(StartInfo startInfo, final CallbackHelper helper);
}
