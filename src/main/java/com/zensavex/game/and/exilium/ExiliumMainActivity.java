/*
 * Unity player activity that relays its lifecycle, new-intent, activity-result, permission and
 * configuration callbacks to the MicaSDK singleton, each after the superclass has handled it. The
 * SDK also wraps the base context before it is attached. It takes over the back button, which
 * never reaches the default handling.
 */
package com.zensavex.game.and.exilium;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velvibex.thridparty.pnsdk.MicaSDK;
import com.unity3d.player.UnityPlayerActivity;

public class ExiliumMainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the SDK receives an activity the superclass has already
        // set up.
        MicaSDK.getInstance().onCreate(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events are passed only to the superclass and are not forwarded to the SDK.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not finish the activity here; exiting is
        // left to the SDK's exitGame.
        MicaSDK.getInstance().exitGame();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MicaSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MicaSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MicaSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MicaSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MicaSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MicaSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MicaSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MicaSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MicaSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The SDK sees the raw context first, and the superclass attaches whatever context the SDK
        // returns, so the wrapping has to happen inside this call.
        super.attachBaseContext(MicaSDK.getInstance().adaptAttachBaseContextBeforeSupper(newBase));
    }
}
