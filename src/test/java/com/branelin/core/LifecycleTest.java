package com.branelin.core;

import static com.branelin.core.EventsTestSupport.uploaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;

import com.branelin.testsupport.SdkTestBase;
import com.mopub.MopubSDKCore;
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
    public void forwardedResumeAndPauseRunTheirTasks() throws Exception {
        MopubSDKCore.getInstance().onActivityResume(activity);
        await(() -> uploaded(backend, "app_resume") != null);
        assertEquals(activity.getLocalClassName(), uploaded(backend, "app_resume").getJSONObject("params").getString("top_activity"));

        Thread.sleep(1100);
        MopubSDKCore.getInstance().onActivityPause(activity);
        long online = JMData.getOnlineTime();
        assertTrue(online >= 1);
        Thread.sleep(1100);
        assertEquals(online, JMData.getOnlineTime());
    }

    @Test
    public void attachedBaseContextUsesTheChosenLanguage() {
        PreferencesUtil.putString(activity, BranelinSDKCore.getInstance().getLAN_TAG(), "ko");
        Context base = activity.createConfigurationContext(new Configuration(activity.getResources().getConfiguration()));

        Context fixed = MopubSDKCore.getInstance().onActivityAttachBaseContext(base);

        assertEquals(Locale.KOREA, fixed.getResources().getConfiguration().getLocales().get(0));
    }
}
