/*
 * Runs as a console program. main runs the single run test through JUnit with Robolectric; run
 * reads commands until input ends or the activity finishes, then takes the activity through pause,
 * stop and destroy. After each command the main looper is idled and a newly shown dialog is
 * printed; the last printed dialog is the one ok and cancel act on. call picks a method by name
 * and by its count of String parameters, and fills other parameters from the activity.
 */
package com.zensavex.game.and.exilium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.velvibex.Mica03Util;
import com.velvibex.sdk.helper.MTSDKHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;

/**
 * The start: Robolectric hosts the app as Android would (ExiliumApplication and
 * ExiliumMainActivity from the manifest), and lines read from standard input play the game's C#
 * part. "NAME args…" calls the public static method NAME of MTSDKHelper or Mica03Util whose
 * String parameters match the arguments (split on spaces, the last taking the rest of the line);
 * "back" presses Back; "ok" and "cancel" tap the dialog's buttons. Logs go to standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class ExiliumStart {

    public static void main(String[] args) {
        // Set before JUnit builds the runner. The second property sends Log output, including the
        // MicaSDK and Unity lines, to standard output.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("robolectric.logging", "stdout");
        Result result = new JUnitCore().run(ExiliumStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Failure traces are printed first; the exit code is 0 only when the run succeeded.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ActivityController<ExiliumMainActivity> controller =
                Robolectric.buildActivity(ExiliumMainActivity.class).setup();
        Activity activity = controller.get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        AlertDialog shown = null;
        String line;
        // isFinishing is checked before each read, so after OK finishes the activity no further
        // line is consumed; a null line means input has ended.
        while (!activity.isFinishing() && (line = in.readLine()) != null) {
            // Trimming lets lines with stray spaces, such as "back ", still match the commands.
            line = line.trim();
            if (line.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (line.equals("ok") || line.equals("cancel")) {
                // ok and cancel act only on a dialog that is still showing, so a second tap after
                // a dismissal prints "no dialog".
                if (shown == null || !shown.isShowing()) {
                    System.out.println("no dialog");
                } else {
                    shown.getButton(line.equals("ok") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
                            .performClick();
                }
            } else if (!line.isEmpty()) {
                call(activity, line);
            }
            // Idling runs whatever the command posted, such as showing, dismissing or finishing,
            // before the dialog check below.
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The identity check prints a dialog only once while it stays the latest; a different
            // dialog object is printed anew.
            if (dialog != null && dialog.isShowing() && dialog != shown) {
                shown = dialog;
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " | " + shadowOf(dialog).getMessage()
                        + " | [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                        + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
            }
        }
        if (activity.isFinishing()) {
            System.out.println("activity finished");
        }
        controller.pause().stop().destroy();
    }

    private static void call(Activity activity, String line) throws Exception {
        // Only the first space ends the name. For example, "userCenter eu r1 12 {...}" gives the
        // name userCenter and the rest "eu r1 12 {...}".
        String[] head = line.split(" ", 2);
        String rest = head.length > 1 ? head[1].trim() : "";
        // MTSDKHelper is searched first, so a name found on both classes runs there.
        for (Class<?> owner : new Class<?>[] {MTSDKHelper.class, Mica03Util.class}) {
            for (Method method : owner.getMethods()) {
                if (!method.getName().equals(head[0]) || !Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Class<?>[] types = method.getParameterTypes();
                int strings = 0;
                // Only String parameters consume words; Activity, Context and AssetManager
                // parameters are filled in below.
                for (Class<?> type : types) {
                    strings += type == String.class ? 1 : 0;
                }
                // With a limit of n, the last word keeps the rest of the line, spaces included. So
                // "eu r1 12 {...}" splits into four words, and JSON containing spaces still fits
                // the last argument. An empty rest splits to one empty word, so a one-String
                // method gets "".
                String[] words = strings == 0 ? new String[0] : rest.split(" ", strings);
                // A method needing more words than were given is skipped. A method with no String
                // parameters matches only a bare name, which keeps the zero-argument userCenter
                // from taking "userCenter eu ...".
                if (words.length != strings || (strings == 0 && !rest.isEmpty())) {
                    continue;
                }
                Object[] values = new Object[types.length];
                for (int i = 0, word = 0; i < types.length; i++) {
                    // AssetManager parameters get the activity's assets; every other non-String
                    // parameter gets the activity itself.
                    values[i] = types[i] == String.class ? words[word++]
                            : types[i] == AssetManager.class ? activity.getAssets() : activity;
                }
                try {
                    Object answer = method.invoke(null, values);
                    if (method.getReturnType() != void.class) {
                        // Non-void results print as "= value"; GetAvailableSize, for example,
                        // prints its byte count.
                        System.out.println("= " + answer);
                    }
                } catch (InvocationTargetException e) {
                    // invoke wraps exceptions thrown by the called method, so the cause is printed
                    // after "! " and the loop carries on.
                    System.out.println("! " + e.getCause());
                }
                // The first matching method is the only one run; other overloads are not tried.
                return;
            }
        }
        // Reached when no static method of either class fits both the name and the word count.
        System.out.println("no such call: " + line);
    }
}
