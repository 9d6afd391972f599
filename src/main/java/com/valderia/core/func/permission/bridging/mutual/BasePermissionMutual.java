package com.valderia.core.func.permission.bridging.mutual;

import android.content.Context;

import com.valderia.core.func.permission.PermissionPurposeBean;
import com.valderia.core.func.permission.inteface.IPermRequestCallBack;

/**
 * A set of permissions to ask for together; made by PermissionFactory.create.
 */
public abstract class BasePermissionMutual {
    private final PermissionPurposeBean[] permissionPurposes;

    protected BasePermissionMutual(PermissionPurposeBean[] permissionPurposes) {
        this.permissionPurposes = permissionPurposes;
    }

    public PermissionPurposeBean[] getPermissionPurposes() {
        return permissionPurposes;
    }

    /**
     * Asks for the permissions that are not granted yet and tells the callback when asking ends.
     */
    public abstract void askPermission(Context context, IPermRequestCallBack callBack);
}
