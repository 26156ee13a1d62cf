// Stand-in for the QuickSDK service (a sign-in and billing service, not rebuilt here): its login
// signs in a new guest in place of the SDK's login screen.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private GameRoleInfo gameRoleInfo;
    private boolean gameRoleFlag;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (!Sdk.getInstance().isInited()) {
            notifier.onFailed("-1", "not initialized");
            return;
        }
        String uid = UUID.randomUUID().toString();
        notifier.onSuccess(new UserInfo(uid, "guest-" + uid.substring(0, 8), UUID.randomUUID().toString()));
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean flag) {
        this.gameRoleInfo = gameRoleInfo;
        gameRoleFlag = flag;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean getGameRoleFlag() {
        return gameRoleFlag;
    }
}
