// Stand-in of the channel SDK (com.mchsdk.open), which cannot be had here.
package com.mchsdk.open;

public class RoleInfo {
    private String mServerId, mServerName, mRoleName, mRoleId, mRoleLevel, mRoleCombat, mPlayerReserve;

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }

    public void setRoleCombat(String roleCombat) {
        mRoleCombat = roleCombat;
    }

    public void setPlayerReserve(String playerReserve) {
        mPlayerReserve = playerReserve;
    }

    @Override
    public String toString() {
        return "serverId=" + mServerId + ",serverName=" + mServerName + ",roleId=" + mRoleId + ",roleName=" + mRoleName
                + ",roleLevel=" + mRoleLevel + ",roleCombat=" + mRoleCombat + ",playerReserve=" + mPlayerReserve;
    }
}
