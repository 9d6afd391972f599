package com.valderia.core.func.permission.inteface;

import java.util.List;

/**
 * Result of one system permission request.
 */
public interface PermissionCallBack {
    void onGranted();

    /**
     * @param list the names of the permissions that were not granted
     */
    void onDenied(List<String> list);
}
