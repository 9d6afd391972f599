/* Stand-in for the HMS status that opens a resolution screen (see com.huawei.hms.iap.Iap). */
package com.huawei.hms.support.api.client;

import android.app.Activity;

public abstract class Status {
    public abstract void startResolutionForResult(Activity activity, int requestCode);
}
