package com.valderia.core.func.permission;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.func.permission.ui.PermissionRequester;
import com.valderia.core.func.permission.ui.PermissionUtil;

import java.util.List;

/**
 * Makes the permission component: it asks through PermissionRequester for what is not granted yet
 * and, when the user denies, shows the go-to-settings dialog.
 */
public class PermissionFactory {

    public static BasePermissionMutual create(Context context, PermissionPurposeBean[] permissions) {
        return new RequestPermissionMutual(permissions);
    }

    private static class RequestPermissionMutual extends BasePermissionMutual {

        RequestPermissionMutual(PermissionPurposeBean[] permissionPurposes) {
            super(permissionPurposes);
        }

        @Override
        public void askPermission(final Context context, final IPermRequestCallBack callBack) {
            // Callers may be on a binder or worker thread; fragments and dialogs need the main one.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ask(context, callBack);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ask(context, callBack);
                    }
                });
            }
        }

        private void ask(Context context, final IPermRequestCallBack callBack) {
            final PermissionPurposeBean[] permissions = getPermissionPurposes();
            // Below Android 6 (or target below 23) isAllGranted is true: nothing to ask.
            if (PermissionUtil.isAllGranted(context, permissions)) {
                callBack.onFinishPermissionAsk();
                return;
            }
            final Activity activity = findActivity(context);
            if (activity == null || !PermissionUtil.allowPermissionRequest(context)) {
                Log.i("permission", "no activity to ask from, or asking not allowed");
                callBack.onFinishPermissionAsk();
                return;
            }
            PermissionUtil.checkManifestPermissions(activity, permissions);
            final BasePermissionMutual self = this;
            PermissionRequester.requestPermissions(activity, new PermissionCallBack() {
                @Override
                public void onGranted() {
                    callBack.onFinishPermissionAsk();
                }

                @Override
                public void onDenied(List<String> list) {
                    Log.i("permission", "denied:" + list);
                    PermissionUtil.markRefused(activity);
                    if (PermissionUtil.shouldSkipSettings(activity)) {
                        if (callBack instanceof IPermRequestCallBackExt) {
                            ((IPermRequestCallBackExt) callBack).onCancel();
                        } else {
                            callBack.onFinishPermissionAsk();
                        }
                        return;
                    }
                    PermissionRequester.showSettingsDialog(activity, self, callBack);
                }
            }, permissions);
        }

        private static Activity findActivity(Context context) {
            while (context instanceof ContextWrapper) {
                if (context instanceof Activity) {
                    return (Activity) context;
                }
                context = ((ContextWrapper) context).getBaseContext();
            }
            return null;
        }
    }
}
