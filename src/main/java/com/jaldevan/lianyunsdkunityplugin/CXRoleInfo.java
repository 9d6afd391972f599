package com.jaldevan.lianyunsdkunityplugin;

/**
 * The role the Unity game describes in its JSON (RoleId, RoleName, RoleLevel, ServerId,
 * ServerName, VipLevel, Profession, ProfessionId), as SDK.GetRoleInfo reads it.
 */
public class CXRoleInfo {
    String roleId;
    String roleName;
    String roleLevel;
    String serverId;
    String serverName;
    String vipLevel;
    String profession;
    String professionId;

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }
}
