package com.valderia.core.func.permission.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.PermissionCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment that PermissionRequester adds to the activity to receive the system's
 * permission result. A request made before the fragment is attached (the add commit is
 * asynchronous) is sent once it attaches.
 */
public class DelegateFragment extends Fragment {
    private final Map<Integer, PermissionCallBack> callbacks = new HashMap<>();
    private final Map<Integer, String[]> requested = new HashMap<>();
    private final Map<Integer, String[]> pending = new HashMap<>();

    public DelegateFragment() {
    }

    public void requestPermissions(Activity activity, PermissionCallBack callback, PermissionPurposeBean[] permissions) {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].getPermissionName();
        }
        int requestCode = PermissionRequester.requestCounter.incrementAndGet();
        callbacks.put(requestCode, callback);
        requested.put(requestCode, names);
        if (isAdded()) {
            requestPermissions(names, requestCode);
        } else {
            pending.put(requestCode, names);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Map<Integer, String[]> toSend = new HashMap<>(pending);
        pending.clear();
        for (Map.Entry<Integer, String[]> entry : toSend.entrySet()) {
            requestPermissions(entry.getValue(), entry.getKey());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallBack callback = callbacks.remove(requestCode);
        String[] names = requested.remove(requestCode);
        if (callback == null) {
            return;
        }
        // A permission missing from the result (an interrupted request) counts as denied.
        List<String> denied = new ArrayList<>();
        for (String name : names) {
            boolean granted = false;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (name.equals(permissions[i])) {
                    granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            if (!granted) {
                denied.add(name);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied);
        }
    }
}
