package com.quasarel.app;

import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void uncaughtExceptionIsStoredWhereCrashListViewReadsIt() {
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom at checkout"));
        String stored = PreferenceManager.getDefaultSharedPreferences(WuTaiApplication.getContext())
                .getString("crashResult", "");
        assertTrue(stored, stored.contains("IllegalStateException: boom at checkout"));
    }
}
