/*
 * Task run on activity pause that only forwards the pause to JMData and never touches the helper.
 */
package com.branelin.sdk.commond.task;

import com.valderia.core.func.analysis.JMData;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.BaseTaskStartInfo;

public class CmdActivityOnPause extends BaseTask<BaseTaskStartInfo, Object> {

    @Override
    protected void onStart(BaseTaskStartInfo startInfo, CallbackHelper helper) {

        // 统计信息
        JMData.onPause();

    }


    @Override
    public String getTaskName() {
        return null;
    }
}
