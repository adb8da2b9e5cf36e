/*
 * Compile-time constants: a platform flag and a game app identifier.
 */
package com.velvibex.baselib.thridparty.config;

public class SDKConfig {
    public static final int OS = 1;//0:iOS,1:Android

    //2有玩游戏码游戏号
    public static final String GAME_2_HAN_WAN_APP_ID = "2088011";
}
