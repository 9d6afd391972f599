package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.branelin.testsupport.SdkTestBase;
import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.io.PreferencesUtil;

import org.junit.After;
import org.junit.Test;

import java.util.Locale;

public class LifecycleTest extends SdkTestBase {

    @After
    public void forgetLanguage() {
        PreferencesUtil.putString(activity, BranelinSDKCore.getInstance().getLAN_TAG(), "");
    }

    @Test
    public void pauseStopsTheOnlineClock() throws Exception {
        JMData.onResume();
        Thread.sleep(1100);
        BranelinSDKCore.getInstance().onActivityPause(activity);
        long online = JMData.getOnlineTime();
        assertTrue(online >= 1);
        Thread.sleep(1100);
        assertEquals(online, JMData.getOnlineTime());
    }

    @Test
    public void attachBaseContextUsesTheChosenLanguage() {
        PreferencesUtil.putString(activity, BranelinSDKCore.getInstance().getLAN_TAG(), "ko");
        Context base = activity.createConfigurationContext(new Configuration(activity.getResources().getConfiguration()));

        Context fixed = BranelinSDKCore.getInstance().attachBaseContext(base);

        assertEquals(Locale.KOREA, fixed.getResources().getConfiguration().getLocales().get(0));
    }
}
