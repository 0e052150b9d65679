/*
 * Plain mutable holder of a role's server, identity, level and power, passed to onReportRoleInfo
 * and exit. Every field but type is a string that stays null until set.
 */
package com.elbeto.sdk.union.api;

/**
 * <p>描述：角色信息</p>
 */
public class RoleInfo {
    /**
     * A primitive int, so when never set it reads 0, not null.
     */
    private int mType;
    private String mServerId;
    private String mServerName;
    private String mRoleId;
    private String mRoleName;
    private String mRoleLevel;
    private String mRolePower;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }

    public String getRolePower() {
        return mRolePower;
    }

    public void setRolePower(String rolePower) {
        mRolePower = rolePower;
    }
}
