package com.sylevio.sixlauncher.launcher;

import android.app.Activity;

/**
 * Empty activity with no behaviour of its own.
 */
public class MockupLauncher extends Activity{
}
