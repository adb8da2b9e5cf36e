package com.velvibex.baselib.utils;

import android.content.Context;

public class AndroidU {
    /** Id of the app's string resource of that name, 0 when there is none. */
    public static int getResStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
