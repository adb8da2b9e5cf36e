package com.velvibex.baselib.sdk.constant;

/**
 * Keys of the SDK's init and server settings; the game's JSON names them as they are written here.
 */
public enum MTSInitParamKey {
    APP_ID
}
