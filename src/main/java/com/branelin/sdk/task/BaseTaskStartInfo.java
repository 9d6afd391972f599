package com.branelin.sdk.task;

import android.content.Context;

/**
 * What a task is started with. The Context may be null for tasks that need none.
 */
public class BaseTaskStartInfo {
    private final Context context;

    public BaseTaskStartInfo(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
