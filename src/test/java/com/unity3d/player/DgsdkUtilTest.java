/*
 * Robolectric tests that launch MainActivity, answer its dialogs as the user would, and call
 * DgsdkUtil and SDKUtility as Unity would. Each test then checks the JSON strings collected in
 * UnityPlayer.messages and the state held by the QuickSDK classes. The helpers build on one
 * another: start launches the activity, click presses a dialog button and drains the main looper,
 * grant delivers an all-granted permission result, and ready chains them into an initialized
 * session. DgsdkUtil, QuickSDK, Payment and UnityPlayer keep their state in singletons and static
 * fields that outlive a test, so reset clears that state before each one. Many assertions read
 * messages by index, so they depend on the exact number and order of messages each step sends.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DgsdkUtilTest {
    /**
     * The purchase request for buyPlacesOrderInHundredths. With price 650 and count 2 the test
     * expects an order price of 6.5 (650 / 100) and an amount of 13.0 (6.5 × 2), and orderId cp-7
     * should come back as both the CP order id and the extras.
     */
    private static final String BUY = "{\"roleName\":\"Hero\",\"level\":\"3\",\"vip\":\"1\",\"serverName\":\"S1\","
            + "\"goodsId\":\"g1\",\"productId\":\"p1\",\"orderId\":\"cp-7\",\"roleId\":\"r1\",\"serverIDNumber\":\"1\","
            + "\"url\":\"\",\"productName\":\"Gems\",\"productDesc\":\"Gems\",\"count\":2,\"createTms\":\"0\","
            + "\"partyName\":\"\",\"gameBalance\":\"0\",\"price\":650}";
    /**
     * A single shared object serves every test, which is why reset has to put the static state
     * back.
     */
    private final DgsdkUtil sdk = DgsdkUtil.getInstance();

    @Before
    public void reset() {
        // Without this reset the flags and messages would carry over from an earlier test.
        // Clearing messages lets assertions use messages.get(0) for the first message this test
        // sends.
        DgsdkUtil.isInited = false;
        DgsdkUtil.myUserInfo = null;
        UnityPlayer.messages.clear();
        // With paying false, Payment answers every order as failed until a test turns it on. With
        // the exit-dialog switch false, QuickSDK reports no exit dialog of the channel's own.
        Payment.getInstance().setPaying(false);
        QuickSDK.getInstance().setShowExitDialog(false);
    }

    /**
     * setup() drives the activity through create, start and resume, so MainActivity.onCreate runs
     * DgsdkUtil's OnCreate. On a first launch this shows the privacy dialog that the tests then
     * answer.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void click(int button) {
        // Button presses post their work to the main looper. Idling it runs that work, so the
        // consent callbacks and any messages they send have happened before the next assertion.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grant(MainActivity activity) {
        // The permissions are granted in the shadow application first so that a later permission
        // check sees them. The result then carries REQUESTCODE with every entry granted, the only
        // case in which MainActivity calls TryInit.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(DgsdkUtil.REQUESTCODE, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /** Started, privacy agreed and permissions granted: QuickSDK is initialized. */
    private static MainActivity ready() {
        MainActivity activity = start();
        // Agreeing has to come first, because the permission request appears only after the
        // privacy dialog is accepted.
        click(AlertDialog.BUTTON_POSITIVE);
        grant(activity);
        return activity;
    }

    /**
     * Parses the newest message. With no message sent, this fails with an index error rather than
     * a JSON one.
     */
    private static JSONObject last() throws JSONException {
        return new JSONObject(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    /**
     * Requires a successful Login answer and returns its uid, so a test can compare which user a
     * later call yields.
     */
    private String login() throws JSONException {
        sdk.login();
        JSONObject message = last();
        assertEquals("Login", message.getString("OP"));
        assertTrue(message.getBoolean("isSuccess"));
        return message.getString("uid");
    }

    @Test
    public void firstLaunchAgreedRequestsPermissionsAndInitsOnceGranted() throws JSONException {
        MainActivity activity = start();
        // A first launch with no stored consent shows the privacy dialog at once.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        click(AlertDialog.BUTTON_POSITIVE);
        // Agreeing stores 1 under this key in the activity's private preferences, and that stored
        // value lets a later launch skip the dialog.
        assertEquals(1, activity.getPreferences(Context.MODE_PRIVATE).getInt("_as_showPrivace", 0));
        // The request is issued only after agreeing, with DgsdkUtil.REQUESTCODE and two
        // permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(DgsdkUtil.REQUESTCODE, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        // A result with one denied entry makes MainActivity return before TryInit. An empty result
        // fails its length check, so neither result initializes.
        activity.onRequestPermissionsResult(DgsdkUtil.REQUESTCODE, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(DgsdkUtil.REQUESTCODE, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither result leads to a new permission request, so the same request object is still
        // the latest.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        // The SDK is still not initialized, so initSDK answers false. After the real grant below,
        // the same call answers true at index 1.
        sdk.initSDK("DGSDK", "GBSDKCallBackJson");
        assertEquals("{\"OP\":\"initSDK\",\"isSuccess\":false}", UnityPlayer.messages.get(0));
        grant(activity);
        sdk.initSDK("DGSDK", "GBSDKCallBackJson");
        assertEquals("{\"OP\":\"initSDK\",\"isSuccess\":true}", UnityPlayer.messages.get(1));
    }

    @Test
    public void refusedPrivacyQuitsWithoutInit() throws JSONException {
        MainActivity activity = start();
        // Refusing answers QuitSDK with success and P1 0, asks for no permissions and leaves the
        // SDK uninitialized.
        click(AlertDialog.BUTTON_NEGATIVE);
        JSONObject message = last();
        assertEquals("QuitSDK", message.getString("OP"));
        assertTrue(message.getBoolean("isSuccess"));
        assertEquals(0, message.getInt("P1"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(DgsdkUtil.isInited);
    }

    @Test
    public void secondLaunchWithConsentShowsNoDialog() {
        ready();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // isInited is cleared so that the check below shows the second launch initializing on its
        // own.
        DgsdkUtil.isInited = false;
        start();
        // The latest dialog is still the first launch's privacy dialog, so the stored consent
        // suppressed a new one.
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(DgsdkUtil.isInited);
    }

    @Test
    public void loginAnswersUserAndReplaysIt() throws JSONException {
        ready();
        String uid = login();
        JSONObject message = last();
        assertFalse(message.getString("cpToken").isEmpty());
        // The guest- prefix comes from QuickSDK's User.login, which names each new guest from its
        // uid.
        assertTrue(message.getString("usernmae").startsWith("guest-"));
        assertEquals(Extend.CHANNEL, message.getInt("channel"));
        // User.login makes a fresh random uid each time it runs. Getting the same uid back
        // therefore shows DgsdkUtil answered from the stored user instead of signing in again.
        assertEquals(uid, login());

        // A failed login notification still answers Login, with isSuccess false.
        QuickSDK.getInstance().getLoginNotifier().onFailed("1", "failed");
        assertFalse(last().getBoolean("isSuccess"));
    }

    @Test
    public void logoutForgetsUserUnlessItFails() throws JSONException {
        ready();
        String uid = login();
        // A failed logout answers false at index 1 (index 0 is the login) and keeps the user, so
        // the next login replays the same uid.
        QuickSDK.getInstance().getLogoutNotifier().onFailed("1", "failed");
        assertEquals("{\"OP\":\"Logout\",\"isSuccess\":false}", UnityPlayer.messages.get(1));
        assertEquals(uid, login());

        // A successful logout answers true at index 3 and forgets the user, so the following login
        // signs in a new guest with a different uid.
        sdk.logout("");
        assertEquals("{\"OP\":\"Logout\",\"isSuccess\":true}", UnityPlayer.messages.get(3));
        assertNotEquals(uid, login());
    }

    @Test
    public void accountSwitchLogsOutAndKeepsNewAccount() throws JSONException {
        ready();
        login();
        // An account switch reaches Unity as a successful Logout at index 1. The switched
        // account's uid is then what the next login returns.
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("switched", "other", "token"));
        assertEquals("{\"OP\":\"Logout\",\"isSuccess\":true}", UnityPlayer.messages.get(1));
        assertEquals("switched", login());
    }

    @Test
    public void eventTrackReportsGivenKeys() throws JSONException {
        // EventTrack needs only the activity, not an initialized SDK.
        start();
        sdk.EventTrack("{\"setDataType\":2,\"setRoleId\":\"r1\",\"setRoleName\":\"Hero\",\"setServerId\":\"s1\",\"setVip\":\"3\"}");
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertEquals("r1", role.getGameRoleID());
        assertEquals("Hero", role.getGameRoleName());
        assertEquals("s1", role.getServerID());
        assertEquals("3", role.getVipLevel());
        assertTrue(User.getInstance().getGameRoleFlag());

        // Data type 3 reports the role with the flag false, where type 2 set it true.
        sdk.EventTrack("{\"setDataType\":3}");
        assertFalse(User.getInstance().getGameRoleFlag());
        GameRoleInfo reported = User.getInstance().getGameRoleInfo();
        // Malformed JSON throws JSONException out of EventTrack and leaves the last reported role
        // object in place.
        assertThrows(JSONException.class, () -> sdk.EventTrack("{\"setRoleId\":"));
        assertSame(reported, User.getInstance().getGameRoleInfo());
    }

    @Test
    public void buyPlacesOrderInHundredths() throws JSONException {
        ready();
        // While Payment is not paying, the order is answered as Recharge with isSuccess as the
        // string "0".
        sdk.buy(BUY);
        OrderInfo order = Payment.getInstance().getOrder();
        assertEquals(6.5, order.getPrice(), 0);
        assertEquals(13.0, order.getAmount(), 0);
        assertEquals("cp-7", order.getCpOrderID());
        assertEquals("cp-7", order.getExtrasParams());
        assertEquals("{\"OP\":\"Recharge\",\"isSuccess\":\"0\"}", UnityPlayer.messages.get(0));

        // Once paying is on, the same order answers "1" at index 1.
        Payment.getInstance().setPaying(true);
        sdk.buy(BUY);
        assertEquals("{\"OP\":\"Recharge\",\"isSuccess\":\"1\"}", UnityPlayer.messages.get(1));

        OrderInfo placed = Payment.getInstance().getOrder();
        // Dropping the url key makes buy throw JSONException. The stored order stays the same
        // object and the message count stays at 2, so no order was placed and nothing was sent.
        assertThrows(JSONException.class, () -> sdk.buy(BUY.replace("\"url\":\"\",", "")));
        assertSame(placed, Payment.getInstance().getOrder());
        assertEquals(2, UnityPlayer.messages.size());
    }

    @Test
    public void quitSdkAfterInitOnly() throws JSONException {
        MainActivity activity = start();
        // Before init, QuitSDK sends nothing.
        sdk.QuitSDK();
        assertTrue(UnityPlayer.messages.isEmpty());

        click(AlertDialog.BUTTON_POSITIVE);
        grant(activity);
        // After init, with no channel exit dialog, QuitSDK shows its own confirmation. Confirming
        // it answers QuitSDK true with P1 0.
        sdk.QuitSDK();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("{\"OP\":\"QuitSDK\",\"isSuccess\":true,\"P1\":0}", UnityPlayer.messages.get(0));

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // When the channel reports an exit dialog of its own, QuitSDK shows none (the latest
        // dialog is unchanged), and exactly one more message arrives, making 2 in all.
        QuickSDK.getInstance().setShowExitDialog(true);
        sdk.QuitSDK();
        assertSame(confirm, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, UnityPlayer.messages.size());

        // A failed exit answers QuitSDK false at index 2.
        QuickSDK.getInstance().getExitNotifier().onFailed("1", "failed");
        assertEquals("{\"OP\":\"QuitSDK\",\"isSuccess\":false}", UnityPlayer.messages.get(2));
    }

    @Test
    public void updateCheckIsNormal() {
        start();
        sdk.UpdateCheckVerion();
        assertEquals("{\"OP\":\"UpdateCheckVerion\",\"Result\":\"Normal\"}", UnityPlayer.messages.get(0));
    }

    @Test
    public void diskWarningWhenSpaceBelowGameSizeAndMargin() {
        start();
        // The privacy dialog from start is kept so the test can tell whether the disk check shows
        // a new dialog.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        String data = Environment.getDataDirectory().getPath();
        ShadowStatFs.registerStats(data, 1000000, 2051 * 256, 2051 * 256); // 2051 MB in 4 KB blocks
        // For a 2000 MB game, 2051 MB free gives no warning while 2049 MB (2049 × 256 blocks)
        // does. So the space the check requires lies above 2049 MB and at most at 2051 MB.
        SDKUtility.CheckGameDiskFull(2000);
        assertSame(privacy, ShadowAlertDialog.getLatestAlertDialog());

        ShadowStatFs.registerStats(data, 1000000, 2049 * 256, 2049 * 256);
        SDKUtility.CheckGameDiskFull(2000);
        // The warning text shows the game size written as 2.00GB.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("2.00GB"));
    }

    @Test
    public void copyTextToClipboard() {
        Activity activity = start();
        SDKUtility.CopyTextToClipboard("player-42");
        // The clip is read back from the system clipboard, and SDKUtility labels it playerId.
        ClipData clip = ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("playerId", clip.getDescription().getLabel());
        assertEquals("player-42", clip.getItemAt(0).getText());
    }
}
