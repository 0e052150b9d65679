// Stand-in of the channel SDK (com.mchsdk.open), which cannot be had here.
package com.mchsdk.open;

public class MCApiFactory {
    private static final MCApi sMCApi = new MCApi();

    public static MCApi getMCApi() {
        return sMCApi;
    }
}
