/*
 * Keys of the field map each MTSCallback.onBack receives with its event.
 */
package com.velvibex.baselib.sdk.constant;

public enum MTSCallbackField {
    COLLECT_RES,
    GAME_RES_URLS,
    PERMISSION_IS_NECESSARY,
    PERMISSION_SUCCESS_ARR,
    PERMISSION_FAILED_ARR
}
