package com.branelin.example;

import android.app.Activity;
import android.os.Bundle;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKConfiguration;
import com.branelin.core.info.BranelinSDKError;
import com.unity3d.player.UnityPlayer;

/**
 * The example game: does the engine's part and no more. It sets the current activity the way
 * the engine does and calls the SDK the way a game's scripts do, printing each reply.
 */
public class ExampleGame extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        BranelinSDKCore.getInstance().SDKInit(this, new BranelinSDKConfiguration("1.0"), new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void success(BranelinSDKInitResult result) {
                System.out.println("[example] SDKInit success");
            }

            @Override
            public void failure(BranelinSDKError error) {
                System.out.println("[example] SDKInit failed: " + error);
            }
        });
    }
}
