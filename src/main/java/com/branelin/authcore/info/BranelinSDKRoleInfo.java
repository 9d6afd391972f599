/*
 * Carries the player's role details: id, name, level, realm, an optional chapter and optional
 * numeric extras. The Context is handed to BaseTaskStartInfo. Id, name, level and realm are fixed
 * at construction, while chapter and ext come only from their setters.
 */
package com.branelin.authcore.info;

import android.content.Context;

import com.IPublic;
import com.branelin.sdk.task.BaseTaskStartInfo;

import java.util.Map;

/**
 * 角色信息
 */
public class BranelinSDKRoleInfo extends BaseTaskStartInfo implements IPublic {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String realmId;
    private String realmName;
    private String chapter;
    /**
     * Optional numeric extras, null until setExt is called. The caller's map reference is stored
     * as given, so later changes to that map show through getExt.
     */
    private Map<String, Number> ext;

    public BranelinSDKRoleInfo(Context context, String roleId, String roleName, String roleLevel, String realmId,
                               String realmName) {
        super(context);
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.realmId = realmId;
        this.realmName = realmName;
    }

    /**
     * Stays null unless set, since the constructor leaves chapter and ext untouched.
     */
    public void setChapter( String chapter) {
        this.chapter = chapter;
    }

    public void setExt( Map<String, Number> ext) {
        this.ext = ext;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRealmId() {
        return realmId;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getChapter() {
        return chapter;
    }

    public Map<String, Number> getExt() {
        return ext;
    }

}
