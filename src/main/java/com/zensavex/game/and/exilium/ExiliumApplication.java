/*
 * Application class that forwards the base context and then onCreate to the MicaSDK singleton,
 * each after the superclass has handled the callback.
 */
package com.zensavex.game.and.exilium;

import android.content.Context;

import com.ano.gshell.AnoApplication;
import com.velvibex.thridparty.pnsdk.MicaSDK;

public class ExiliumApplication extends AnoApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MicaSDK.getInstance().appAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MicaSDK.getInstance().appOnCreate(this);
    }
}
