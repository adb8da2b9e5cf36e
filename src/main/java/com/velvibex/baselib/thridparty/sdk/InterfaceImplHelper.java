package com.velvibex.baselib.thridparty.sdk;

import com.google.gson.Gson;

public class InterfaceImplHelper {
    /** The one Gson with which the bridge reads and writes JSON. */
    public static final Gson GSON = new Gson();
}
