/*
 * Bridges a Unity game's C# side to a native SDK. Static methods take plain strings, usually JSON,
 * decode them with the shared Gson instance into maps or lists, and forward them to the singleton
 * from MicaSDK.getInstance(). Results go the other way through the GameImplMTSCallback that init
 * registers, which turns each event type into a UnitySendMessage to the C# object named by
 * C_SHARP_CLASS_NAME. init is the only method here that creates that callback, and onBack is the
 * only place that handles the exit flow and permission results.
 */
package com.velvibex.sdk.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.ArrayMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.velvibex.baselib.sdk.MTSCallback;
import com.velvibex.baselib.sdk.constant.MTSCallBackEventType;
import com.velvibex.baselib.sdk.constant.MTSCallbackField;
import com.velvibex.baselib.sdk.constant.MTSInitParamKey;
import com.velvibex.baselib.sdk.constant.MTSPayParamKey;
import com.velvibex.baselib.thridparty.sdk.InterfaceImplHelper;
import com.velvibex.baselib.utils.AndroidU;
import com.velvibex.baselib.utils.LogU;
import com.velvibex.baselib.utils.StringU;
import com.velvibex.baselib.view.tool.CompatThemeDialogHelper;
import com.velvibex.thridparty.pnsdk.MicaSDK;
import com.velvibex.thridparty.pnsdk.OnQueryWithProductsCallback;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

public class MTSDKHelper {

    /**
     * Name of the Unity GameObject that receives every UnitySendMessage in this class; each method
     * name sent with it must exist on a script attached to that object.
     */
    private static final String C_SHARP_CLASS_NAME = "MicaSDKListener";

    /**
     * Turns the JSON object in param into an MTSInitParamKey map by matching each key against the
     * enum's constant names exactly, case included. Keys that match nothing are logged and
     * dropped. A null or empty param gives an empty map.
     */
    public static void init(Activity activity,String param) {
        ArrayMap<MTSInitParamKey,String> paramMap = new ArrayMap<>();
        if (StringU.isNotNullOrEmpty(param)) {
            // A malformed param throws from Gson here, so init ends before the SDK is ever called.
            ArrayMap<String,String> stringArrayMap = InterfaceImplHelper.GSON.fromJson(param,new TypeToken<ArrayMap<String,String>>(){}.getType());
            for (Map.Entry<String,String> eachEntry : stringArrayMap.entrySet()) {
                MTSInitParamKey key = null;
                try {
                    // valueOf throws IllegalArgumentException for any name not declared in the
                    // enum, which leaves key null.
                    key = MTSInitParamKey.valueOf(eachEntry.getKey());
                } catch (IllegalArgumentException e) {
                    // unknown keys are logged in the finally block
                } finally {
                    // The finally block runs whether or not valueOf threw, so each entry is either
                    // mapped or logged.
                    if (key != null) {
                        paramMap.put(key,eachEntry.getValue());
                    }else {
                        LogU.d("初始化参数 %s 未定义在MTSInitParamKey中",eachEntry.getKey());
                    }
                }

            }
        }

        // Each init call builds a new callback that captures this activity.
        MicaSDK.getInstance().init(activity,paramMap,new GameImplMTSCallback(activity));
    }

    public static void getCollectRes(String param) {
        MicaSDK.getInstance().getCollectRes(param);
    }

    public static void getGameResUrls(String param) {
        MicaSDK.getInstance().getGameResUrls(param);
    }

    public static void login() {
        MicaSDK.getInstance().login();
    }

    public static void logout() {
        MicaSDK.getInstance().logout();
    }

    public static void userCenter() {
        MicaSDK.getInstance().userCenter();
    }

    public static void accountSwitch() {
        MicaSDK.getInstance().accountSwitch();
    }

    public static void userAgreement() {
        MicaSDK.getInstance().userAgreement();
    }

    public static void realNameAuth() {
        MicaSDK.getInstance().realNameAuth();
    }

    public static void exitGame() {
        MicaSDK.getInstance().exitGame();
    }

    /**
     * Unlike init, Gson converts the keys straight to MTSPayParamKey, with no per-key check or
     * logging. A null or empty param sends an empty map.
     */
    public static void pay(String param){
        ArrayMap<MTSPayParamKey,String> paramMap = new ArrayMap<>();
        if (StringU.isNotNullOrEmpty(param)) {
            paramMap = InterfaceImplHelper.GSON.fromJson(param,new TypeToken<ArrayMap<MTSPayParamKey,String>>(){}.getType());
        }
        MicaSDK.getInstance().pay(paramMap);
    }

    public static void trackRoleCreate(String params) {
        // This method has no empty check, unlike track. Gson returns null for a null or empty
        // string, so in that case null is passed on as the map. The same holds for the two track
        // methods that follow.
        ArrayMap<String,String> paramMap = InterfaceImplHelper.GSON.fromJson(params,new TypeToken<ArrayMap<String,String>>(){}.getType());
        MicaSDK.getInstance().track("role_create",paramMap);
    }

    public static void trackRoleEnterGame(String params) {
        ArrayMap<String,String> paramMap = InterfaceImplHelper.GSON.fromJson(params,new TypeToken<ArrayMap<String,String>>(){}.getType());
        MicaSDK.getInstance().track("role_enter_game",paramMap);
    }

    public static void trackRoleLevelUp(String params) {
        ArrayMap<String,String> paramMap = InterfaceImplHelper.GSON.fromJson(params,new TypeToken<ArrayMap<String,String>>(){}.getType());
        MicaSDK.getInstance().track("role_level_up",paramMap);
    }

    /**
     * General form of the three fixed-name track methods. Here a null or empty params sends an
     * empty map instead of null.
     */
    public static void track(String event, String params) {
        ArrayMap<String,String> paramMap = new ArrayMap<>();
        if (StringU.isNotNullOrEmpty(params)) {
            paramMap = InterfaceImplHelper.GSON.fromJson(params,new TypeToken<ArrayMap<String,String>>(){}.getType());
        }
        MicaSDK.getInstance().track(event,paramMap);
    }

    /**
     * The true flag separates this request for two storage permissions from the one in
     * requestPermissionsOptional, which sends false.
     */
    public static void requestPermissionsNecessary() {
        String[] permissions = new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
        };
        MicaSDK.getInstance().requestPermissions(permissions,true);
    }

    public static void requestPermissionsOptional() {
        // Sends an empty permission array with the flag set to false.
        String[] permissions = new String[]{};
        MicaSDK.getInstance().requestPermissions(permissions,false);
    }

    public static void openLogcat() {
        MicaSDK.getInstance().openLogcat();
    }

    /**
     * Overload of the no-argument userCenter. It adds role context and extra JSON params; a null
     * or empty params sends an empty map.
     */
    public static void userCenter(Activity activity,String region,String roleId,String level,String params) {
        ArrayMap<String,String> paramMap = new ArrayMap<>();
        if (StringU.isNotNullOrEmpty(params)) {
            paramMap = InterfaceImplHelper.GSON.fromJson(params,new TypeToken<ArrayMap<String,String>>(){}.getType());
        }

        MicaSDK.getInstance().userCenter(activity,region,roleId,level,paramMap);
    }

    /**
     * Same parameter handling as the userCenter overload, sent to the bug report entry point.
     */
    public static void bugReport(Activity activity,String region,String roleId,String level,String params) {
        ArrayMap<String,String> paramMap = new ArrayMap<>();
        if (StringU.isNotNullOrEmpty(params)) {
            paramMap = InterfaceImplHelper.GSON.fromJson(params,new TypeToken<ArrayMap<String,String>>(){}.getType());
        }

        MicaSDK.getInstance().bugReport(activity, region, roleId, level, paramMap);
    }


    /**
     * Same parameter handling as the userCenter overload, sent to the app review entry point.
     */
    public static void appReview(Activity activity,String region,String roleId,String level,String params) {
        ArrayMap<String,String> paramMap = new ArrayMap<>();
        if (StringU.isNotNullOrEmpty(params)) {
            paramMap = InterfaceImplHelper.GSON.fromJson(params,new TypeToken<ArrayMap<String,String>>(){}.getType());
        }
        MicaSDK.getInstance().appReview(activity,region,roleId,level,paramMap);
    }

    /**
     * param is a JSON array of product id strings, for example ["a","b"], which becomes a
     * two-element list. The result string reaches OnQueryWithProducts unchanged, through a
     * callback made for each call that is separate from the init callback.
     */
    public static void queryWithProducts(String param) {
        ArrayList<String> products = new ArrayList<>();
        if (StringU.isNotNullOrEmpty(param)) {
            products = InterfaceImplHelper.GSON.fromJson(param,new TypeToken<ArrayList<String>>(){}.getType());
        }
        MicaSDK.getInstance().queryWithProducts(products, new OnQueryWithProductsCallback() {
            @Override
            public void onQueryWithProducts(String val) {
                UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnQueryWithProducts",val);
            }
        });
    }

    /**
     * price and rmb are passed through as given. Only params is decoded, and a null or empty
     * params sends an empty map.
     */
    public static void setPayBasicInfo(String price,String rmb,String params) {
        ArrayMap<String,String> paramMap = new ArrayMap<>();
        if (StringU.isNotNullOrEmpty(params)) {
            paramMap = InterfaceImplHelper.GSON.fromJson(params,new TypeToken<ArrayMap<String,String>>(){}.getType());
        }
        MicaSDK.getInstance().setPayBasicInfo(price,rmb,paramMap);
    }

    public static void changeSDKLanguage(String lang) {
        MicaSDK.getInstance().changeSDKLanguage(lang);
    }

    /**
     * Filters keys the same way init does, against MTSInitParamKey. onBack reports the
     * CHANGE_SDK_SERVER events to OnChangeSDKServer.
     */
    public static void changeSDKServer(String type,String serverParams) {
        ArrayMap<MTSInitParamKey,String> paramMap = new ArrayMap<>();
        if (StringU.isNotNullOrEmpty(serverParams)) {
            ArrayMap<String,String> stringArrayMap = InterfaceImplHelper.GSON.fromJson(serverParams,new TypeToken<ArrayMap<String,String>>(){}.getType());
            for (Map.Entry<String,String> eachEntry : stringArrayMap.entrySet()) {
                MTSInitParamKey key = null;
                try {
                    key = MTSInitParamKey.valueOf(eachEntry.getKey());
                } catch (IllegalArgumentException e) {
                    // unknown keys are logged in the finally block
                } finally {
                    if (key != null) {
                        paramMap.put(key,eachEntry.getValue());
                    }else {
                        LogU.d("初始化参数 %s 未定义在MTSInitParamKey中",eachEntry.getKey());
                    }
                }

            }
        }
        MicaSDK.getInstance().changeSDKServer(type,paramMap);
    }

    /**
     * Receives the SDK events registered through init and turns them into Unity messages. The
     * activity is held through a WeakReference, so the callback does not keep it from being
     * garbage-collected.
     */
    private static final class GameImplMTSCallback implements MTSCallback {

        private WeakReference<Activity> wrActivity;

        public GameImplMTSCallback(Activity activity) {
            wrActivity = new WeakReference<>(activity);
        }

        @Override
        public void onBack(MTSCallBackEventType eventType, ArrayMap<MTSCallbackField, String> action) {
            // Serialized once before the switch, but only INIT_SUCCESS, LOGIN_SUCCESS and
            // PERMISSION_ALL_SUCCESS send it.
            String modelJson = InterfaceImplHelper.GSON.toJson(action);
            // Event types without a case fall through the switch, and no message reaches Unity for
            // them.
            switch (eventType) {
                case INIT_SUCCESS:
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnInit",modelJson);
                    break;
                case INIT_FAIL:
                    // Each failure goes to the same C# method as its success but with an empty
                    // string, so the C# side can tell the outcomes apart only by an empty message.
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnInit","");
                    break;
                case GET_COLLECT_RES_SUCCESS:
                    // Only the COLLECT_RES value is sent, not the whole map.
                    String collectRes = action.get(MTSCallbackField.COLLECT_RES);
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnGetCollectRes",collectRes);
                    break;
                case GET_COLLECT_RES_FAIL:
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnGetCollectRes","");
                    break;
                case GET_GAME_RES_URLS_SUCCESS:
                    // Only the GAME_RES_URLS value is sent.
                    String gameResUrls = action.get(MTSCallbackField.GAME_RES_URLS);
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnGetGameResUrls",gameResUrls);
                    break;
                case GET_GAME_RES_URLS_FAIL:
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnGetGameResUrls","");
                    break;
                case LOGIN_SUCCESS:
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnLogin",modelJson);
                    break;
                case LOGOUT_SUCCESS:
                    // Logout success and failure both send the same empty message.
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnLogout","");
                    break;
                case LOGOUT_FAIL:
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnLogout","");
                    break;
                case EXIT_SELF_SHOW_DIALOG:
                    // The dialog is shown only while the weakly held activity still exists;
                    // otherwise the event does nothing. Confirming finishes the activity, and
                    // cancelling only closes the dialog.
                    if (wrActivity != null && wrActivity.get() != null) {
                        new CompatThemeDialogHelper(wrActivity.get())
                                .setTitle(wrActivity.get().getString(AndroidU.getResStringId(wrActivity.get(),"mts_notify_text_attention")))
                                .setMessage(wrActivity.get().getString(AndroidU.getResStringId(wrActivity.get(),"mts_exist_game_notice")))
                                .setCancelable(true)
                                .setPositiveButton(wrActivity.get().getString(AndroidU.getResStringId(wrActivity.get(),"mts_make_sure_text")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // This finishes the activity only; no System.exit follows,
                                        // unlike in EXIT_CHANNEL_HAD_DIALOG_OK.
                                        wrActivity.get().finish();
                                    }
                                })
                                .setNegativeButton(wrActivity.get().getString(AndroidU.getResStringId(wrActivity.get(),"mts_cancel_text")), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                    break;
                // The exit was already confirmed in another dialog, so the activity is finished at
                // once and System.exit(0) ends the process.
                case EXIT_CHANNEL_HAD_DIALOG_OK:
                    wrActivity.get().finish();
                    System.exit(0);
                    break;
                case PERMISSION_ALL_SUCCESS:
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnPermissionAllSuccess",modelJson);
                    break;
                case PERMISSION_PART_FAIL:
                    // the permission arrays arrive as JSON strings; re-parse them so they are sent as real arrays
                    String isNecessary = action.get(MTSCallbackField.PERMISSION_IS_NECESSARY);
                    String successPermissionStr = action.get(MTSCallbackField.PERMISSION_SUCCESS_ARR);
                    String failPermissionStr = action.get(MTSCallbackField.PERMISSION_FAILED_ARR);

                    // If either array string is missing, nothing is sent for this event, and
                    // return leaves onBack at once.
                    if (successPermissionStr == null || failPermissionStr == null) {
                        return;
                    }

                    // The result nests the arrays as JSON, for example
                    // {"PERMISSION_IS_NECESSARY":"true","PERMISSION_SUCCESS_ARR":["a"],"PERMISSION_FAILED_ARR":["b"]},
                    // with keys taken from the enum names. A string that is not a JSON array
                    // throws here.
                    JsonArray successPermission = JsonParser.parseString(successPermissionStr).getAsJsonArray();
                    JsonArray failPermission = JsonParser.parseString(failPermissionStr).getAsJsonArray();
                    JsonObject object = new JsonObject();
                    object.addProperty(MTSCallbackField.PERMISSION_IS_NECESSARY.name(),isNecessary);
                    object.add(MTSCallbackField.PERMISSION_SUCCESS_ARR.name(),successPermission);
                    object.add(MTSCallbackField.PERMISSION_FAILED_ARR.name(),failPermission);
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnPermissionPartFail",InterfaceImplHelper.GSON.toJson(object));
                    break;
                case PAY_SUCCESS:
                    // A pay result is sent as a code string: "0" for success and "-1" for failure.
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnPayFinish","0");
                    break;
                case PAY_FAIL:
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnPayFinish","-1");
                    break;
                case CHANGE_SDK_SERVER_SUCCESS:
                    // The value sent is the COLLECT_RES field of the action map.
                    String changeSDKServer = action.get(MTSCallbackField.COLLECT_RES);
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnChangeSDKServer",changeSDKServer);
                    break;
                case CHANGE_SDK_SERVER_FAIL:
                    UnityPlayer.UnitySendMessage(C_SHARP_CLASS_NAME,"OnChangeSDKServer","");
                    break;
            }
        }
    }
}
