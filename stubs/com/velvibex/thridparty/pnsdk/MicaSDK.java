/*
 * Stand-in for the publisher's SDK (sign-in, billing, tracking), which no registry serves and
 * which is not rebuilt here. Each call is logged with its arguments under the tag "MicaSDK";
 * answers are made from the call's own input and go to the MTSCallback that init was given.
 * Pay answers unpaid: only a test's own call of setPaidForTest makes it answer paid.
 */
package com.velvibex.thridparty.pnsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.ArrayMap;
import android.util.Log;

import com.velvibex.baselib.sdk.MTSCallback;
import com.velvibex.baselib.sdk.constant.MTSCallBackEventType;
import com.velvibex.baselib.sdk.constant.MTSCallbackField;
import com.velvibex.baselib.sdk.constant.MTSInitParamKey;
import com.velvibex.baselib.sdk.constant.MTSPayParamKey;
import com.velvibex.baselib.thridparty.sdk.InterfaceImplHelper;
import com.velvibex.baselib.utils.StringU;

import java.util.ArrayList;
import java.util.Arrays;

public class MicaSDK {
    private static final String TAG = "MicaSDK";
    private static final MicaSDK INSTANCE = new MicaSDK();
    private static boolean paid;

    private MTSCallback callback;
    private Activity activity;
    private boolean signedIn;

    public static MicaSDK getInstance() {
        return INSTANCE;
    }

    /** Tests only: makes pay answer PAY_SUCCESS (true) or PAY_FAIL (false). */
    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    private static void log(String call, Object... args) {
        Log.d(TAG, call + Arrays.deepToString(args));
    }

    /** fields: MTSCallbackField and value, in turn. */
    private void answer(MTSCallBackEventType type, Object... fields) {
        log("answer", type);
        ArrayMap<MTSCallbackField, String> action = new ArrayMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            action.put((MTSCallbackField) fields[i], (String) fields[i + 1]);
        }
        if (callback != null) {
            callback.onBack(type, action);
        }
    }

    /** success with the value in field, or fail when the value is empty. */
    private void answerValue(String value, MTSCallBackEventType success, MTSCallBackEventType fail,
                             MTSCallbackField field) {
        if (StringU.isNotNullOrEmpty(value)) {
            answer(success, field, value);
        } else {
            answer(fail);
        }
    }

    public void appAttachBaseContext(Context base) {
        log("appAttachBaseContext", base);
    }

    public void appOnCreate(Application application) {
        log("appOnCreate", application);
    }

    public Context adaptAttachBaseContextBeforeSupper(Context base) {
        log("adaptAttachBaseContextBeforeSupper", base);
        return base;
    }

    public void onCreate(Activity activity) {
        log("onCreate", activity);
        this.activity = activity;
    }

    public void onStart() {
        log("onStart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent", intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult", requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        log("onRequestPermissionsResult", requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        log("onConfigurationChanged", newConfig);
    }

    public void init(Activity activity, ArrayMap<MTSInitParamKey, String> params, MTSCallback callback) {
        log("init", activity, params);
        this.activity = activity;
        this.callback = callback;
        answer(StringU.isNotNullOrEmpty(params.get(MTSInitParamKey.APP_ID))
                ? MTSCallBackEventType.INIT_SUCCESS : MTSCallBackEventType.INIT_FAIL);
    }

    public void login() {
        log("login");
        signedIn = true;
        answer(MTSCallBackEventType.LOGIN_SUCCESS);
    }

    public void logout() {
        log("logout");
        answer(signedIn ? MTSCallBackEventType.LOGOUT_SUCCESS : MTSCallBackEventType.LOGOUT_FAIL);
        signedIn = false;
    }

    public void getCollectRes(String param) {
        log("getCollectRes", param);
        answerValue(param, MTSCallBackEventType.GET_COLLECT_RES_SUCCESS, MTSCallBackEventType.GET_COLLECT_RES_FAIL,
                MTSCallbackField.COLLECT_RES);
    }

    public void getGameResUrls(String param) {
        log("getGameResUrls", param);
        answerValue(param, MTSCallBackEventType.GET_GAME_RES_URLS_SUCCESS, MTSCallBackEventType.GET_GAME_RES_URLS_FAIL,
                MTSCallbackField.GAME_RES_URLS);
    }

    public void changeSDKServer(String type, ArrayMap<MTSInitParamKey, String> params) {
        log("changeSDKServer", type, params);
        // The bridge reads the chosen server from COLLECT_RES.
        answerValue(type, MTSCallBackEventType.CHANGE_SDK_SERVER_SUCCESS, MTSCallBackEventType.CHANGE_SDK_SERVER_FAIL,
                MTSCallbackField.COLLECT_RES);
    }

    public void exitGame() {
        log("exitGame");
        answer(MTSCallBackEventType.EXIT_SELF_SHOW_DIALOG);
    }

    public void requestPermissions(String[] permissions, boolean necessary) {
        log("requestPermissions", permissions, necessary);
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> refused = new ArrayList<>();
        for (String permission : permissions) {
            boolean has = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            (has ? granted : refused).add(permission);
        }
        if (refused.isEmpty()) {
            answer(MTSCallBackEventType.PERMISSION_ALL_SUCCESS);
        } else {
            answer(MTSCallBackEventType.PERMISSION_PART_FAIL,
                    MTSCallbackField.PERMISSION_IS_NECESSARY, String.valueOf(necessary),
                    MTSCallbackField.PERMISSION_SUCCESS_ARR, InterfaceImplHelper.GSON.toJson(granted),
                    MTSCallbackField.PERMISSION_FAILED_ARR, InterfaceImplHelper.GSON.toJson(refused));
        }
    }

    public void pay(ArrayMap<MTSPayParamKey, String> params) {
        log("pay", params);
        answer(paid && StringU.isNotNullOrEmpty(params.get(MTSPayParamKey.PRODUCT_ID))
                ? MTSCallBackEventType.PAY_SUCCESS : MTSCallBackEventType.PAY_FAIL);
    }

    public void queryWithProducts(ArrayList<String> products, OnQueryWithProductsCallback callback) {
        log("queryWithProducts", products);
        callback.onQueryWithProducts(InterfaceImplHelper.GSON.toJson(products));
    }

    public void track(String event, ArrayMap<String, String> params) {
        log("track", event, params);
    }

    public void userCenter() {
        log("userCenter");
    }

    public void userCenter(Activity activity, String region, String roleId, String level, ArrayMap<String, String> params) {
        log("userCenter", activity, region, roleId, level, params);
    }

    public void bugReport(Activity activity, String region, String roleId, String level, ArrayMap<String, String> params) {
        log("bugReport", activity, region, roleId, level, params);
    }

    public void appReview(Activity activity, String region, String roleId, String level, ArrayMap<String, String> params) {
        log("appReview", activity, region, roleId, level, params);
    }

    public void accountSwitch() {
        log("accountSwitch");
    }

    public void userAgreement() {
        log("userAgreement");
    }

    public void realNameAuth() {
        log("realNameAuth");
    }

    public void openLogcat() {
        log("openLogcat");
    }

    public void setPayBasicInfo(String price, String rmb, ArrayMap<String, String> params) {
        log("setPayBasicInfo", price, rmb, params);
    }

    public void changeSDKLanguage(String lang) {
        log("changeSDKLanguage", lang);
    }
}
