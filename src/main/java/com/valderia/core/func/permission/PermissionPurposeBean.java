package com.valderia.core.func.permission;

/**
 * One runtime permission to ask for, with the purpose shown to the user in the settings dialog.
 */
public class PermissionPurposeBean {
    private final String purposeTitle;
    private final String permissionName;

    public PermissionPurposeBean(String purposeTitle, String permissionName) {
        this.purposeTitle = purposeTitle;
        this.permissionName = permissionName;
    }

    public String getPurposeTitle() {
        return purposeTitle;
    }

    public String getPermissionName() {
        return permissionName;
    }

    @Override
    public String toString() {
        return "PermissionPurposeBean{purposeTitle='" + purposeTitle + "', permissionName='" + permissionName + "'}";
    }
}
