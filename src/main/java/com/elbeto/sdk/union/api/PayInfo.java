/*
 * Plain mutable holder of one purchase's data: the server's pay payload plus product, server and
 * role fields. All are strings with no checks or defaults, so any field left unset stays null.
 */
package com.elbeto.sdk.union.api;

/**
 * <p>描述：支付信息</p>
 */
public class PayInfo {
    /**
     * In the tests this is a JSON string such as {"money":"6","attach":"order-1"}; they expect
     * money to be a whole number and attach to reach the order's extendInfo.
     */
    private String mServerPayData;
    private String mProductName;
    private String mRoleLevel;
    private String mServerId;
    private String mServerName;
    private String mRoleId;
    private String mRoleName;

    public String getServerPayData() {
        return mServerPayData;
    }

    public void setServerPayData(String serverPayData) {
        mServerPayData = serverPayData;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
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
}
