/*
 * Static helpers behind the permission flow. They decide whether runtime permissions apply, check
 * which are held, build the localized title and message for the settings dialog, and keep boolean
 * flags in the PREFS_NAME shared preferences. PermissionRequester calls isAllGranted before
 * requesting and again after the user returns from settings. buildPermissionTitle,
 * buildPurposeMessage and forceMultiLineText shape the settings dialog. The refused marker and the
 * per-permission flags share one preferences file and read as false when unset, and a
 * PermissionDelegate can be stored in a static field for other code to fetch.
 */
package com.valderia.core.func.permission.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.delegate.PermissionDelegate;
import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ResourceUtil;
import com.valderia.core.utils.io.PreferencesUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import branelin.AndroidXUtils;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    /**
     * Shared-preferences file for the refused marker and the per-permission flags; these key
     * fields are public and non-final, so reassigning one redirects every read and write that uses
     * it.
     */
    public static String PREFS_NAME = "sdk_game_info";
    public static String REFUSED_KEY = "isHasRefused";
    public static String SETTING_KEY = "setting";
    public static String RETRY_KEY = "retry";
    public static String CANCEL_KEY = "cancel";
    /**
     * Held statically through setDelegate and getDelegate; null until set.
     */
    public static PermissionDelegate delegate;

    /**
     * Reads the framework AlertDialog's private controller (mAlert) and its mMessageView and
     * mTitleView fields, then turns off single-line mode on both. Any failure is caught and
     * printed, for example a renamed field, views not yet created or a dialog that is not an
     * android.app.AlertDialog, and the dialog then keeps its default layout.
     */
    public static void forceMultiLineText(Context context, Dialog dialog) {
        try {
            Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);

            Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
            mMessage.setAccessible(true);
            TextView mMessageView = (TextView) mMessage.get(mAlertController);
            mMessageView.setSingleLine(false);   //remove the single line restriction

            Field mTitle = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitle.setAccessible(true);
            TextView mTitleView = (TextView) mTitle.get(mAlertController);
            mTitleView.setSingleLine(false);   //remove the single line restriction
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns true for every context; the argument is not read.
     */
    public static boolean allowPermissionRequest(Context context) {
        return true;
    }


    /**
     * @param context Context
     * @return boolean thatif user has refused to give approve previously
     */
    public static boolean hasRefused(Context context) {
        // Reads the flag that markRefused writes; false until it has been set.
        return PreferencesUtil.getBoolean(context, PREFS_NAME, REFUSED_KEY, false);
    }


    /**
     * Turns each permission into a localized short name, joins the names with commas and formats
     * the joined text into the mobile_permission_title string as its single argument. For example,
     * {CAMERA, READ_CONTACTS} passes "<camera text>,<contacts text>".
     */
    public static String buildPermissionTitle(Context context, PermissionPurposeBean [] permsPurpose) {
        String reform;
        String names;
        StringBuilder nameSpecial = new StringBuilder();

        for (PermissionPurposeBean bean : permsPurpose) {
            int id;

            String permissionName = bean.getPermissionName();
            // Resource ids are looked up by name in the current application's package; any
            // permission name not listed falls back to mobile_permission_unknown.
            switch (permissionName) {
            case Manifest.permission.READ_CALENDAR:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_read_calendar", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.WRITE_CALENDAR:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_write_calendar", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.CAMERA:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_camera", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;

            case Manifest.permission.READ_CONTACTS:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_read_contacts", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.WRITE_CONTACTS:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_write_contacts", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.GET_ACCOUNTS:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_get_accounts", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;

            case Manifest.permission.ACCESS_FINE_LOCATION:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_access_fine_location", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_access_coarse_location", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;

            case Manifest.permission.READ_SMS:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_read_sms", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.SEND_SMS:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_send_sms", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.RECEIVE_SMS:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_receive_sms", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;

            case Manifest.permission.CALL_PHONE:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_call_phone", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.READ_PHONE_STATE:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_phone_status", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;

            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_write_storage", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_read_storage", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;

            case Manifest.permission.BODY_SENSORS:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_body_sensors", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            default:
                id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_unknown", "string", AndroidXUtils.getCurrApplication().getPackageName());
                break;
            }

            // The id comes from the current application, but the text is read through the passed
            // context; a resource name that is not found gives id 0, and getString then throws
            // Resources.NotFoundException.
            names = context.getResources().getString(id);
            nameSpecial.append(names).append(",");
        }

        // Drops the trailing comma left by the loop; permsPurpose must be non-empty, because with
        // no entries there is nothing to delete and this throws StringIndexOutOfBoundsException.
        nameSpecial.deleteCharAt(nameSpecial.length() - 1);
        int id = AndroidXUtils.getCurrApplication().getResources().getIdentifier("mobile_permission_title", "string", AndroidXUtils.getCurrApplication().getPackageName());
        reform = context.getResources().getString(id, nameSpecial.toString());

        return reform;
    }



    /**
     * Runtime checks apply only when the app targets API 23 or higher and the device runs API 23
     * (M) or later. For example, targetSdkVersion 22 on an API 30 device returns false, so
     * isAllGranted reports true without asking the system.
     */
    public static boolean needsRuntimePermission(Context context) {
        int apiLevel = context.getApplicationInfo().targetSdkVersion;
        return apiLevel >= 23 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns false for every context; the argument is not read.
     */
    public static boolean shouldSkipSettings(Context context) {
        return false;
    }



    /**
     * mark user has denied permission authorization
     * @param context Context
     */
    public static void markRefused(Context context) {
        // Persists the marker that hasRefused reads, in the same file as the per-permission flags.
        PreferencesUtil.putBoolean(context, PREFS_NAME, REFUSED_KEY, true);
    }



    // This is the purpose of request permission
    public static String buildPurposeMessage(Context context, PermissionPurposeBean[] permsPurpose) {
        // The result is the mobile_permission_for header, a line break, then each bean's purpose
        // title followed by a comma, with the last comma removed. For example, titles A and B give
        // the header plus "\r\nA,B".
        String reform = ResourceUtil.getResourceString(context, "mobile_permission_for") + "\r\n";
        StringBuilder nameSpecial = new StringBuilder(reform);

        for (PermissionPurposeBean bean : permsPurpose) {
            nameSpecial.append(bean.getPurposeTitle()).append(",");
        }

        nameSpecial.deleteCharAt(nameSpecial.length() - 1);
        return nameSpecial.toString();
    }

    /**
     *
     * @param context Context
     * @param permsPurpose permissions to check
     * @return boolean true if no permission in permsPurpose has a stored preference flag set
     */
    public static boolean noneGranted(Context context, PermissionPurposeBean [] permsPurpose) {
        // This consults stored preference flags keyed by permission name, not the system grant
        // state. It returns false as soon as one saved flag is true, and true for an empty array.
        for (PermissionPurposeBean bean : permsPurpose) {
            if (getPreference(context, bean.getPermissionName())) {
                return false;
            }
        }

        return true;
    }


    /**
     *
     * @param context Context
     * @param permsPurpose permissions to check
     * @return boolean true if every permission is granted or runtime permissions do not apply
     */
    // Request Permission is all Authorized or not in the android 6.0 higher version
    public static boolean isAllGranted(Context context, PermissionPurposeBean [] permsPurpose) {
        // When runtime permissions do not apply, everything counts as granted, which lets
        // PermissionRequester call onGranted without any request.
        if (!PermissionUtil.needsRuntimePermission(context)) {
            return true;
        }

        // Returns false on the first PERMISSION_DENIED result; an empty array falls through to
        // true.
        for (PermissionPurposeBean bean : permsPurpose) {
            int result = ContextCompat.checkSelfPermission(context, bean.getPermissionName());
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }


    /**
     * @param values String array
     * @return String , combine array string
     */
    public static String joinStrings(String[] values) {
        // Null or empty input gives an empty string; otherwise the elements are concatenated with
        // no separator, so {"a","b"} gives "ab".
        if (values == null || values.length == 0) {
            return "";
        }

        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++){
            sb.append(values[i]);
        }

        return sb.toString();
    }


    /**
     *
     * @param context Context
     * @param key permission name
     * @param value boolean, save or not
     * @return is save successful
     */
    public static boolean savePreference(Context context, String key, boolean value) {
        // Returns whatever PreferencesUtil.putBoolean reports; noneGranted reads these values back
        // through getPreference.
        return PreferencesUtil.putBoolean(context, PREFS_NAME, key, value);
    }


    /**
     *
     * @param context Context
     * @param key Permission name
     * @return boolean ,preference value or not
     */
    public static boolean getPreference(Context context, String key) {
        // Missing keys read as false, which noneGranted treats as not flagged.
        return PreferencesUtil.getBoolean(context, PREFS_NAME, key, false);
    }



    /**
     * Loads the app's declared permissions with GET_PERMISSIONS and throws IllegalStateException
     * naming the first requested permission not declared in the manifest. That exception is not
     * caught here and reaches the caller; only NameNotFoundException is swallowed.
     */
    public static void checkManifestPermissions(Context context, PermissionPurposeBean[] permPurpose) {
        try {
            PackageInfo pack = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            List<String> permissions = Arrays.asList(pack.requestedPermissions);

            LogUtil.i("declare permission name:" + permissions);
            for (PermissionPurposeBean p : permPurpose) {
                if (!permissions.contains(p.getPermissionName())) {
                    throw new IllegalStateException("Please declare <uses-permission android:name=\"" + p.getPermissionName() + "\"/> in AndroidManifest.xml");
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static PermissionDelegate getDelegate() {
        return delegate;
    }

    /**
     * Replaces the shared static delegate for every caller of getDelegate.
     */
    public static void setDelegate(PermissionDelegate delegate) {
        PermissionUtil.delegate = delegate;
    }

}
