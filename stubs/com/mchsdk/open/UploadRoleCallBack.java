// Stand-in of the channel SDK (com.mchsdk.open), which cannot be had here.
package com.mchsdk.open;

public interface UploadRoleCallBack {
    void onUploadComplete(String resultCode);
}
