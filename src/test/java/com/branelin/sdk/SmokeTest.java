package com.branelin.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void appName() {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("app_name", "string", app.getPackageName());
        assertEquals("Branelin SDK", app.getString(id));
    }
}
