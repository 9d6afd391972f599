/*
 * Asks for write access to external storage, with a purpose text looked up by resource name, then
 * closes itself; it sets no layout of its own. Declining shows a toast, while finishing the
 * request broadcasts a "test_tool_grant" command, which the receiver in LogMonitorService turns
 * into a log-file write.
 */
package com.valderia.core.func.test_tool.component;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valderia.core.func.permission.PermissionFactory;
import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.utils.ui.ToastUtil;

import branelin.AndroidXUtils;

public class CrashPermissionGrantActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier resolves the string resource by name in the running application's package
        // at runtime, so that name has to exist among the app's resources.
        PermissionPurposeBean bean = new PermissionPurposeBean(
                getString(AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_for_save_log", "string", AndroidXUtils.getCurrApplication().getPackageName()))
                , Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionFactory.create(this, new PermissionPurposeBean[]{bean}).askPermission(this, new IPermRequestCallBackExt() {
            @Override
            public void onCancel() {
                ToastUtil.center(getResources().getString(
                        AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_log_handle_no_permission_tip", "string", AndroidXUtils.getCurrApplication().getPackageName())
                ), getApplicationContext());
                CrashPermissionGrantActivity.this.finish();
            }

            @Override
            public void onFinishPermissionAsk() {
                // 告知日志采集完毕 并 执行保存
                Intent intent = new Intent("com.zbm.test_tool.action_finish_receiver");
                intent.putExtra("type", "test_tool_grant");
                // Limiting the broadcast to this package lets it reach the service's receiver,
                // which on API 33 and later is registered as not exported.
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                CrashPermissionGrantActivity.this.finish();
            }
        });
    }

}
