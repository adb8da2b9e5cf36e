package com.velvibex.baselib.sdk.constant;

/**
 * Keys of an order; the game's pay JSON names them as they are written here.
 */
public enum MTSPayParamKey {
    PRODUCT_ID
}
