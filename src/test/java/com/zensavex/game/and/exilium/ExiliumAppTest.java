/*
 * Starts the app in Robolectric and checks the pieces the game relies on. ExiliumApplication and
 * ExiliumMainActivity must hand their lifecycle calls to MicaSDK in order, and Back must open an
 * exit dialog. Mica03Util must read the shipped settings, open URLs or installed apps, report
 * notch size and report free space. Each test gets its own activity, already created, started and
 * resumed.
 */
package com.zensavex.game.and.exilium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.velvibex.Mica03Util;
import com.velvibex.sdk.helper.MTSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExiliumAppTest {

    /**
     * JUnit makes a new instance for each test, so these initialisers give every test a separate
     * set-up activity.
     */
    private final ActivityController<ExiliumMainActivity> controller =
            Robolectric.buildActivity(ExiliumMainActivity.class).setup();
    private final ExiliumMainActivity activity = controller.get();

    @Test
    public void appStartHandsContextAndLifecycleToSdk() {
        // The application object is created before the activity, which is why appAttachBaseContext
        // and appOnCreate lead the expected list.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ExiliumApplication);
        controller.newIntent(new Intent("again"));
        // Called directly with arbitrary values; only the call names are compared, not their
        // arguments.
        activity.onActivityResult(1, 2, null);
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        activity.onConfigurationChanged(new Configuration());
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicaSDK")) {
            // MicaSDK logs a name followed by bracketed arguments, so for example
            // onActivityResult[1, 2, null] is cut to onActivityResult.
            calls.add(item.msg.substring(0, item.msg.indexOf('[')));
        }
        // adaptAttachBaseContextBeforeSupper comes before onCreate because the activity's base
        // context is attached before it is created. No init appears because this test never calls
        // MTSDKHelper.init.
        assertEquals(Arrays.asList("appAttachBaseContext", "appOnCreate", "adaptAttachBaseContextBeforeSupper",
                "onCreate", "onStart", "onResume", "onNewIntent", "onActivityResult",
                "onRequestPermissionsResult", "onConfigurationChanged", "onPause", "onStop", "onDestroy"), calls);
    }

    @Test
    public void backShowsExitDialogOkFinishesCancelOnlyCloses() {
        // Initialising with the shipped settings first means SDK answers have a callback to go to
        // when Back is pressed.
        MTSDKHelper.init(activity, Mica03Util.readJSONFile(activity));
        AlertDialog dialog = pressBack();
        assertEquals("Attention", shadowOf(dialog).getTitle());
        assertEquals("Do you want to exit the game?", shadowOf(dialog).getMessage());
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The button's dismissal is posted to the main looper, so idle runs it before isShowing is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel only closes the dialog; the activity keeps running.
        assertFalse(activity.isFinishing());

        // pressBack asserts that the latest dialog is showing, so the second press must put up a
        // dialog again.
        dialog = pressBack();
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK finishes the activity, which is seen only after the looper has run.
        assertTrue(activity.isFinishing());
    }

    /**
     * Sends a full press, down then up, so it counts whichever event the activity acts on. It
     * idles the looper so a posted dialog appears, then returns the newest dialog, failing if it
     * is not showing.
     */
    private AlertDialog pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void readsShippedSettingsAndEmptyForMissingAsset() {
        // The shipped settings file holds exactly this JSON; a missing asset gives an empty string
        // rather than an exception.
        assertEquals("{\"APP_ID\":\"2088011\"}", Mica03Util.readJSONFile(activity));
        assertEquals("", Mica03Util.readJSONFromAssets(activity.getAssets(), "missing.json"));
    }

    @Test
    public void openApplicationUrlOpensUrlOrInstalledAppOnly() {
        // A URL opens as ACTION_VIEW on that URI.
        assertTrue(Mica03Util.OpenApplicationURL(activity, "https://example.com/news"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());

        // A package name opens that package's launch activity, here the app's own
        // ExiliumMainActivity.
        assertTrue(Mica03Util.OpenApplicationURL(activity, activity.getPackageName()));
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExiliumMainActivity.class.getName(), started.getComponent().getClassName());

        // A package that is not installed gives false and starts nothing.
        assertFalse(Mica03Util.OpenApplicationURL(activity, "com.example.absent"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notchIsZeroWithoutActivityOrCutout() {
        // A null activity and an activity on a display with no cutout both give 0.
        assertEquals(0, Mica03Util.getNotchSize(null));
        assertEquals(0, Mica03Util.getNotchSize(activity));
    }

    @Test
    public void availableSizeIsAvailableBytesOfDataPartition() {
        // Registers 1000 total, 300 free and 200 available blocks, so the expected value is the
        // available count, 200, times the shadow's block size, not the free count.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, Mica03Util.GetAvailableSize());
    }
}
