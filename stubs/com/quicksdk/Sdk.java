// Stand-in for the QuickSDK service (a sign-in and billing service, not rebuilt here): a plain
// privacy dialog, an init that checks no code or key (there is no server), and exit.
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Sdk {
    private static final Sdk instance = new Sdk();
    private boolean inited;

    public static Sdk getInstance() {
        return instance;
    }

    boolean isInited() {
        return inited;
    }

    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        new AlertDialog.Builder(activity).setTitle("Privacy").setMessage("Agree to the privacy policy?")
                .setCancelable(false)
                .setPositiveButton("Agree", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .setNegativeButton("Refuse", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailed();
                    }
                }).show();
    }

    public void init(Activity activity, String productCode, String productKey) {
        inited = true;
        QuickSDK.getInstance().getInitNotifier().onSuccess();
    }

    public void exit(Activity activity) {
        QuickSDK.getInstance().getExitNotifier().onSuccess();
    }
}
