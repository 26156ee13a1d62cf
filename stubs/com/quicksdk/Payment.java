// Stand-in for the QuickSDK service (a sign-in and billing service, not rebuilt here): it keeps the
// last order and answers unpaid, unless a test has made it pay.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import java.util.UUID;

public class Payment {
    private static final Payment instance = new Payment();
    private OrderInfo order;
    private boolean paying;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo roleInfo) {
        this.order = order;
        String orderID = UUID.randomUUID().toString();
        PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (paying) {
            notifier.onSuccess(orderID, order.getCpOrderID(), order.getExtrasParams());
        } else {
            notifier.onFailed("-1", orderID, "unpaid");
        }
    }

    public OrderInfo getOrder() {
        return order;
    }

    /** For tests only: whether the next payments are paid. */
    public void setPaying(boolean paying) {
        this.paying = paying;
    }
}
