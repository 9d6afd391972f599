/*
 * Drives runtime permission requests and the go-to-settings prompt for an Activity.
 * requestPermissions calls onGranted at once when PermissionUtil reports every permission held.
 * Otherwise it attaches a tagged DelegateFragment, hands it a wrapping callback and removes the
 * fragment once either result arrives. showSettingsDialog shows a dialog that Back and outside
 * taps cannot close, and wires its buttons after show(). Its positive button opens system settings
 * and registers an application-wide lifecycle listener; on a later resume with all permissions
 * held, that listener closes the dialog and reports completion, coordinated through the static
 * settingsReturned flag.
 */
package com.valderia.core.func.permission.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.bridging.mutual.BasePermissionMutual;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;
import com.valderia.core.func.permission.inteface.IPermRequestCallBackExt;
import com.valderia.core.func.permission.inteface.PermissionCallBack;
import com.valderia.core.func.permission.settings.PermissionSettings;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.app.ThreadUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionRequester {
    private static final String FRAGMENT_TAG = "delegateFragment";
    /**
     * Set once the resume listener has reported success, so resumes during its one-second
     * unregister delay do not dismiss and call back a second time; reset at the start of every
     * showSettingsDialog call.
     */
    private static boolean settingsReturned = false;

    public static AtomicInteger requestCounter = new AtomicInteger(0);


    /**
     * commitAllowingStateLoss lets the removal go through even after the activity has saved its
     * state instead of throwing; a null activity is skipped.
     */
    private static void removeDelegateFragment(Activity activity, DelegateFragment fragment){
        if(activity != null) {
            FragmentManager fm = activity.getFragmentManager();
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Reuses the fragment already registered under FRAGMENT_TAG, so overlapping requests share one
     * delegate, or adds a new one into the activity's content view. Returns null for a null or
     * finishing activity.
     */
    private static DelegateFragment getOrAddDelegateFragment(Activity activity){
        DelegateFragment fragment = null;
        if (activity != null && !activity.isFinishing()) {
            FragmentManager fm = activity.getFragmentManager();
            fragment = (DelegateFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if(fragment == null){
                fragment = new DelegateFragment();
                fm.beginTransaction().add(android.R.id.content, fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            }
        }
        return fragment;
    }
    /**
     * Request Permission
     *
     * @param activity Activity
     * @param callback PermissionCallBack
     * @param permissions PermissionPurposeBean []
     */
    public static void requestPermissions(final Activity activity, final PermissionCallBack callback, final PermissionPurposeBean[] permissions) {
        // When everything is already held, or runtime permissions do not apply (see
        // needsRuntimePermission), no fragment is added and onGranted fires synchronously.
        if(PermissionUtil.isAllGranted(activity, permissions)) {
            callback.onGranted();
            return;
        }

        final DelegateFragment delegate = getOrAddDelegateFragment(activity);
        // When no delegate could be obtained the request is dropped and neither callback method is
        // called.
        if(delegate != null){
            // The wrapper forwards each result first and then detaches the delegate, so the next
            // request finds no tagged fragment and starts with a new one.
            delegate.requestPermissions(activity, new PermissionCallBack(){
                @Override
                public void onDenied(List<String> list) {
                    callback.onDenied(list);
                    removeDelegateFragment(activity, delegate);
                }

                @Override
                public void onGranted() {
                    callback.onGranted();
                    removeDelegateFragment(activity, delegate);
                }
            }, permissions);
        }
    }

    /**
     * Request Permission
     *
     * @param fragment Fragment
     * @param callback PermissionCallBack
     * @param permissions PermissionPurposeBean []
     */
    public static void requestPermissions(Fragment fragment, PermissionCallBack callback, PermissionPurposeBean[] permissions) {
        // Delegates to the Activity overload with the fragment's host activity.
        requestPermissions(fragment.getActivity(), callback, permissions);
    }


    /**
     * Show Setting Dialog
     * @param context Context
     * @param perm currently Permission Component
     * @param callback IPermRequestCallBack
     */
    public static void showSettingsDialog(final Context context, BasePermissionMutual perm, IPermRequestCallBack callback) {
        final IPermRequestCallBack callBack = callback;
        // Cleared before the listener below exists, so a success flag left by an earlier dialog
        // cannot suppress this one.
        settingsReturned = false;
        final PermissionPurposeBean [] permsPurpose = perm.getPermissionPurposes();
        String message = PermissionUtil.buildPurposeMessage(context, permsPurpose) + "\r\n" + ResourceUtil.getResourceString(context,"mobile_permission_setting_content");
        String title = PermissionUtil.buildPermissionTitle(context, permsPurpose);
        String positiveButton = ResourceUtil.getResourceString(context, "mobile_permission_setting_deauthorize");
        String negativeButton = ResourceUtil.getResourceString(context, "mobile_permission_setting_cancel");

        // Both button listeners are null here and set on the buttons after show(), because
        // getButton returns a button only once the dialog is shown, and a listener set directly on
        // the button keeps the dialog open after a click.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,
                (Build.VERSION.SDK_INT >= 21 ? android.R.style.Theme_Material_Light_Dialog_Alert : android.R.style.Theme_Holo_Dialog))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, null)
                .setOnKeyListener(new DialogInterface.OnKeyListener() { // Disabled Back BUTTON
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Consuming every key event, together with setCancelable(false), stops
                        // Back from closing the dialog, so it ends only through its two buttons.
                        return true;
                    }
                })
                .setCancelable(false);
        alertDialog.setNegativeButton(negativeButton, null);

        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        dialog.getWindow().getDecorView().bringToFront();
        // Runs after show() so the dialog's title and message views exist for the reflective
        // change in PermissionUtil.
        PermissionUtil.forceMultiLineText(context, dialog);
        final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                // Called for every activity resume in the application, not only the one that
                // opened settings; after success has been reported, later resumes are ignored.
                if (settingsReturned) {
                    return;
                }

                // If the user comes back without granting everything, nothing happens and the
                // listener stays registered, leaving the dialog up for another attempt.
                if (PermissionUtil.isAllGranted(context, permsPurpose)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();

                    final Application.ActivityLifecycleCallbacks self = this;

                    // Unregistering is deferred by 1000 ms on the main thread; settingsReturned
                    // covers resumes that arrive in that window.
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getApplication().unregisterActivityLifecycleCallbacks(self);
                        }
                    }, 1000L);

                    settingsReturned = true;
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        Button positiveButtonObj = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        positiveButtonObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click while everything is already held ends the dialog without visiting
                // settings. Otherwise the listener is first unregistered and then registered
                // again, so repeated clicks still leave a single registration, and then settings
                // are opened.
                if (PermissionUtil.isAllGranted(context, permsPurpose)) {
                    dialog.dismiss();
                    callBack.onFinishPermissionAsk();

                } else {
                    ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
                    ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

                    // open the settings so the user can grant the permissions
                    PermissionSettings.openSettings(context);
                }
            }
        });

        Button negativeButtonObj = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        negativeButtonObj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // Callers implementing the extended interface learn of the cancel through
                // onCancel; plain callbacks get onFinishPermissionAsk, the same call as success.
                // The lifecycle listener is then removed in both cases.
                if(callBack instanceof IPermRequestCallBackExt) {
                    ((IPermRequestCallBackExt)callBack).onCancel();
                } else {
                    callBack.onFinishPermissionAsk();
                }

                ((Application)context.getApplicationContext()).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
            }
        });

    }

}
