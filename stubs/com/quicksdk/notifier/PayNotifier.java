// Stand-in for the QuickSDK service (a sign-in and billing service, not rebuilt here).
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String cpOrderID, String extrasParams);

    void onCancel(String msg);

    void onFailed(String code, String orderID, String msg);
}
