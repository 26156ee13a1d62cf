/*
 * A single scripted session: launch, agree, grant, then each bridge call in the order a game would
 * make it, ending with a confirmed exit. Each answer is printed as UnityPlayer receives it.
 * Nothing is asserted, so the run shows the message flow without checking it.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * An example, not a test: it plays Unity's part (and the user's at the dialogs) under Robolectric.
 * The Unity stand-in prints each message that Unity receives. Run: mvn -B test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        // setup runs onCreate, which shows the privacy dialog on a first launch.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        confirm(); // agrees in the privacy dialog
        // Granting in the shadow application before delivering the result means later permission
        // checks also pass.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result reuses the request's code and permissions, so it answers exactly what
        // MainActivity asked. With every entry granted, TryInit runs.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        DgsdkUtil sdk = DgsdkUtil.getInstance();
        sdk.initSDK("DGSDK", "GBSDKCallBackJson");
        sdk.login();
        sdk.EventTrack("{\"setDataType\":2,\"setRoleId\":\"r1001\",\"setRoleName\":\"Hero\",\"setServerId\":\"s1\",\"setRoleLevel\":\"1\"}");
        // A price of 600 with count 1 becomes 6.0 under the hundredths rule that DgsdkUtilTest
        // checks.
        sdk.buy("{\"roleName\":\"Hero\",\"level\":\"1\",\"vip\":\"0\",\"serverName\":\"Server 1\",\"goodsId\":\"g60\","
                + "\"productId\":\"p60\",\"orderId\":\"cp-0001\",\"roleId\":\"r1001\",\"serverIDNumber\":\"s1\",\"url\":\"\","
                + "\"productName\":\"60 gems\",\"productDesc\":\"A pouch of gems\",\"count\":1,\"createTms\":\"1700000000\","
                + "\"partyName\":\"\",\"gameBalance\":\"0\",\"price\":600}");
        sdk.logout("");
        sdk.UpdateCheckVerion();
        SDKUtility.CheckGameDiskFull(2000);
        SDKUtility.CopyTextToClipboard("r1001");
        // With no channel exit dialog, QuitSDK shows a confirmation, which the following confirm
        // accepts.
        sdk.QuitSDK();
        confirm(); // confirms the exit dialog
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so its messages print before the method moves on.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
