/*
 * Stand-in for the shell's Application base, which is not rebuilt here: a plain Application.
 */
package com.ano.gshell;

import android.app.Application;

public class AnoApplication extends Application {
}
