package com.branelin.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.testsupport.SdkTestBase;

import org.junit.Test;

public class SDKInitTest extends SdkTestBase {

    @Test
    public void initSucceedsAgainstTheBackend() {
        assertTrue(BranelinSDKCore.getInstance().isHasInit());
        assertEquals("10001", backend.last("origin/init").header("game-id"));
    }

    @Test
    public void initFailsWithTheServersErrorState() {
        backend.games.remove("10001");
        try {
            Result<BranelinSDKInitResult> init = new Result<>();
            BranelinSDKCore.getInstance().SDKInit(activity, new BranelinSDKConfiguration("1"), init);
            await(init);
            assertNull(init.value.get());
            assertEquals(10022, init.error.get().getClientCode());
            assertEquals(1001, init.error.get().getDomainCode());
        } finally {
            backend.games.add("10001");
        }
    }
}
