package com.velvibex.baselib.sdk;

import android.util.ArrayMap;

import com.velvibex.baselib.sdk.constant.MTSCallBackEventType;
import com.velvibex.baselib.sdk.constant.MTSCallbackField;

/**
 * Receives the SDK's answers: the event and the fields that come with it.
 */
public interface MTSCallback {
    void onBack(MTSCallBackEventType eventType, ArrayMap<MTSCallbackField, String> action);
}
