// Stand-in for the QuickSDK service (a sign-in and billing service, not rebuilt here).
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
