/*
 * Calls the MTSDKHelper static entry points as the game would and checks two outputs. The messages
 * logged under the tag Unity must match exactly and in order. The MicaSDK log only has to contain
 * the expected calls with their arguments. Each test starts from a freshly set-up
 * ExiliumMainActivity that has already been initialised with APP_ID, so SDK answers have a
 * callback to go to.
 */
package com.velvibex.sdk.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.velvibex.thridparty.pnsdk.MicaSDK;
import com.zensavex.game.and.exilium.ExiliumMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bridge as the game's C# calls it; what Unity got is read from the UnityPlayer stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public class MTSDKHelperTest {

    private Activity activity;

    @Before
    public void startAndInit() {
        // setup() takes the activity through create, start and resume before any bridge call is
        // made.
        activity = Robolectric.buildActivity(ExiliumMainActivity.class).setup().get();
        // This init registers the callback through which MicaSDK answers reach Unity; the tests
        // below rely on it being in place.
        MTSDKHelper.init(activity, "{\"APP_ID\":\"2088011\"}");
        // Clearing the log drops this init's own lines, so each assertion sees only what the test
        // itself caused.
        ShadowLog.clear();
    }

    /**
     * Message text of every entry logged under tag, oldest first.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * The list must match exactly in count and order, so calling it with no arguments asserts that
     * nothing reached Unity.
     */
    private static void assertUnity(String... messages) {
        assertEquals(Arrays.asList(messages), logs("Unity"));
    }

    /**
     * Only containment is checked, so extra lines such as answer[...] or repeated calls are
     * allowed and duplicates are not counted; on failure the whole MicaSDK log is printed.
     */
    private static void assertSdkGot(String... calls) {
        assertTrue(logs("MicaSDK").toString(), logs("MicaSDK").containsAll(Arrays.asList(calls)));
    }

    @Test
    public void initSkipsUnknownKeysAndAnswersEmptyOnFailure() {
        MTSDKHelper.init(activity, "{\"APP_ID\":\"2088011\",\"REGION\":\"eu\"}");
        MTSDKHelper.init(activity, "");
        // The map {APP_ID=2088011} gives INIT_SUCCESS, which reaches Unity as {}. The empty input
        // gives an empty map, so INIT_FAIL reaches Unity as an empty message.
        assertUnity("MicaSDKListener.OnInit: {}", "MicaSDKListener.OnInit: ");
        // Exactly one MTSDK line is expected, the one naming REGION; the empty input logs nothing
        // there.
        assertEquals(Arrays.asList("初始化参数 REGION 未定义在MTSInitParamKey中"), logs("MTSDK"));
        // REGION is left out of the map that reaches the SDK, and the empty string still reaches
        // init as an empty map.
        assertSdkGot("init[" + activity + ", {APP_ID=2088011}]", "init[" + activity + ", {}]");
    }

    @Test
    public void loginThenLogoutTwice() {
        MTSDKHelper.login();
        MTSDKHelper.logout();
        MTSDKHelper.logout();
        // Both logouts reach Unity as OnLogout with an empty message, whether they succeeded or
        // failed.
        assertUnity("MicaSDKListener.OnLogin: {}", "MicaSDKListener.OnLogout: ", "MicaSDKListener.OnLogout: ");
        // MicaSDK's signed-in flag is set by login and cleared by logout, so the first logout
        // answers LOGOUT_SUCCESS and the second LOGOUT_FAIL.
        assertSdkGot("answer[LOGOUT_SUCCESS]", "answer[LOGOUT_FAIL]");
    }

    @Test
    public void callsAndParsedParamsReachSdk() {
        MTSDKHelper.userCenter();
        MTSDKHelper.accountSwitch();
        MTSDKHelper.userAgreement();
        MTSDKHelper.realNameAuth();
        MTSDKHelper.openLogcat();
        // JSON objects of string values arrive as ArrayMaps. The empty string given to bugReport
        // and to track arrives as the empty map {}.
        MTSDKHelper.userCenter(activity, "eu", "r1", "12", "{\"vip\":\"3\"}");
        MTSDKHelper.bugReport(activity, "eu", "r1", "12", "");
        MTSDKHelper.appReview(activity, "eu", "r1", "12", "{\"stars\":\"5\"}");
        MTSDKHelper.setPayBasicInfo("6", "6.00", "{\"currency\":\"CNY\"}");
        // The three trackRole calls reach MicaSDK as track with the fixed event names role_create,
        // role_enter_game and role_level_up.
        MTSDKHelper.trackRoleCreate("{\"role\":\"r1\"}");
        MTSDKHelper.trackRoleEnterGame("{\"role\":\"r1\"}");
        MTSDKHelper.trackRoleLevelUp("{\"level\":\"13\"}");
        MTSDKHelper.track("boss_killed", "");
        MTSDKHelper.changeSDKLanguage("fr");
        assertSdkGot("userCenter[]", "accountSwitch[]", "userAgreement[]", "realNameAuth[]", "openLogcat[]",
                "userCenter[" + activity + ", eu, r1, 12, {vip=3}]", "bugReport[" + activity + ", eu, r1, 12, {}]",
                "appReview[" + activity + ", eu, r1, 12, {stars=5}]", "setPayBasicInfo[6, 6.00, {currency=CNY}]",
                "track[role_create, {role=r1}]", "track[role_enter_game, {role=r1}]",
                "track[role_level_up, {level=13}]", "track[boss_killed, {}]", "changeSDKLanguage[fr]");
        // None of these calls answers through the callback, so nothing reaches Unity.
        assertUnity();
    }

    @Test
    public void payAnswersZeroWhenPaidAndMinusOneWhenNot() {
        // Pay answers unpaid by default, so this first call gives -1. With the flag set and a
        // non-empty PRODUCT_ID, the second gives 0.
        MTSDKHelper.pay("{\"PRODUCT_ID\":\"gems_60\"}");
        MicaSDK.setPaidForTest(true);
        try {
            MTSDKHelper.pay("{\"PRODUCT_ID\":\"gems_60\"}");
        } finally {
            // The flag is restored in finally so the unpaid default holds again for any later pay
            // call, even if pay throws.
            MicaSDK.setPaidForTest(false);
        }
        assertUnity("MicaSDKListener.OnPayFinish: -1", "MicaSDKListener.OnPayFinish: 0");
        // One expected entry is enough, because containsAll matches both identical pay lines
        // against it.
        assertSdkGot("pay[{PRODUCT_ID=gems_60}]");
    }

    @Test
    public void queryWithProductsAnswersForTheIdsAsked() {
        // The id array becomes a list, and Gson writes it back unchanged, so the answer equals the
        // input.
        MTSDKHelper.queryWithProducts("[\"gems_60\",\"gems_300\"]");
        assertUnity("MicaSDKListener.OnQueryWithProducts: [\"gems_60\",\"gems_300\"]");
    }

    @Test
    public void permissionsAnswerPartFailWithArraysOrAllSuccess() {
        // Nothing is granted yet, so both storage permissions land in PERMISSION_FAILED_ARR and
        // the success array is []. Both arrays arrive in Unity as JSON arrays, not quoted strings.
        MTSDKHelper.requestPermissionsNecessary();
        // Granting only READ moves it to the success array; WRITE stays refused, so the answer is
        // still PartFail.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MTSDKHelper.requestPermissionsNecessary();
        // This call is expected to find nothing refused after that grant, giving AllSuccess with
        // an empty object.
        MTSDKHelper.requestPermissionsOptional();
        assertUnity("MicaSDKListener.OnPermissionPartFail: {\"PERMISSION_IS_NECESSARY\":\"true\",\"PERMISSION_SUCCESS_ARR\":[],"
                        + "\"PERMISSION_FAILED_ARR\":[\"android.permission.READ_EXTERNAL_STORAGE\",\"android.permission.WRITE_EXTERNAL_STORAGE\"]}",
                "MicaSDKListener.OnPermissionPartFail: {\"PERMISSION_IS_NECESSARY\":\"true\",\"PERMISSION_SUCCESS_ARR\":"
                        + "[\"android.permission.READ_EXTERNAL_STORAGE\"],\"PERMISSION_FAILED_ARR\":[\"android.permission.WRITE_EXTERNAL_STORAGE\"]}",
                "MicaSDKListener.OnPermissionAllSuccess: {}");
    }

    @Test
    public void resourcesAndServerAnswerValueOrEmpty() {
        // A non-empty value is echoed back; an empty one makes MicaSDK answer the fail event,
        // which reaches Unity with an empty message.
        MTSDKHelper.getCollectRes("maps");
        MTSDKHelper.getCollectRes("");
        MTSDKHelper.getGameResUrls("patch_12");
        MTSDKHelper.getGameResUrls("");
        // HOST is not an init key, so it is dropped and logged once while APP_ID passes on. The
        // server name comes back as the message.
        MTSDKHelper.changeSDKServer("test", "{\"APP_ID\":\"2088012\",\"HOST\":\"h\"}");
        // An empty type gives the fail event and an empty message. The empty JSON still reaches
        // the SDK as an empty map.
        MTSDKHelper.changeSDKServer("", "");
        assertUnity("MicaSDKListener.OnGetCollectRes: maps", "MicaSDKListener.OnGetCollectRes: ",
                "MicaSDKListener.OnGetGameResUrls: patch_12", "MicaSDKListener.OnGetGameResUrls: ",
                "MicaSDKListener.OnChangeSDKServer: test", "MicaSDKListener.OnChangeSDKServer: ");
        assertSdkGot("changeSDKServer[test, {APP_ID=2088012}]", "changeSDKServer[, {}]");
        assertEquals(Arrays.asList("初始化参数 HOST 未定义在MTSInitParamKey中"), logs("MTSDK"));
    }
}
