package com.valderia.core.func.permission.delegate;

/**
 * Hook a host may set through PermissionUtil.setDelegate.
 */
public interface PermissionDelegate {
}
