// Stand-in of the channel SDK (com.mchsdk.open), which cannot be had here.
package com.mchsdk.open;

public class OrderInfo {
    private String mProductName, mProductDesc, mServerName, mGameServerId, mRoleName, mRoleId, mRoleLevel;
    private String mGoodsReserve, mExtraParam, mExtendInfo;
    private int mAmount;

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public void setProductDesc(String productDesc) {
        mProductDesc = productDesc;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public void setGameServerId(String gameServerId) {
        mGameServerId = gameServerId;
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

    public void setGoodsReserve(String goodsReserve) {
        mGoodsReserve = goodsReserve;
    }

    public void setExtra_param(String extraParam) {
        mExtraParam = extraParam;
    }

    public void setExtendInfo(String extendInfo) {
        mExtendInfo = extendInfo;
    }

    @Override
    public String toString() {
        return "amount=" + mAmount + ",productName=" + mProductName + ",productDesc=" + mProductDesc
                + ",serverId=" + mGameServerId + ",serverName=" + mServerName + ",roleId=" + mRoleId
                + ",roleName=" + mRoleName + ",roleLevel=" + mRoleLevel + ",goodsReserve=" + mGoodsReserve
                + ",extraParam=" + mExtraParam + ",extendInfo=" + mExtendInfo;
    }
}
