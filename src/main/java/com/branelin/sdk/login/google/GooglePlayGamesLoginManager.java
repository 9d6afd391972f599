package com.branelin.sdk.login.google;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SDKConfigManager;
import com.branelin.sdk.login.AdditionAccountListener;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Play Games sign-in: the player, and a server auth code for the "google_server_client_id"
 * setting, which the server checks.
 */
public class GooglePlayGamesLoginManager {
    private static final GooglePlayGamesLoginManager instance = new GooglePlayGamesLoginManager();

    public static GooglePlayGamesLoginManager getInstance() {
        return instance;
    }

    public void login(final Activity activity, final AdditionAccountListener listener) {
        final GamesSignInClient client = PlayGames.getGamesSignInClient(activity);
        client.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                if (!task.isSuccessful() || !task.getResult().isAuthenticated()) {
                    listener.onFail(error(task.getException()));
                    return;
                }
                PlayGames.getPlayersClient(activity).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(Task<Player> playerTask) {
                        if (!playerTask.isSuccessful()) {
                            listener.onFail(error(playerTask.getException()));
                            return;
                        }
                        final Player player = playerTask.getResult();
                        String serverClientId = SDKConfigManager.getStringConfig("google_server_client_id", activity);
                        client.requestServerSideAccess(serverClientId, false).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> codeTask) {
                                if (!codeTask.isSuccessful()) {
                                    listener.onFail(error(codeTask.getException()));
                                    return;
                                }
                                listener.onSucceed(new GooglePlayGameAccount(player.getPlayerId(), codeTask.getResult(), player.getDisplayName()));
                            }
                        });
                    }
                });
            }
        });
    }

    private static BranelinSDKError error(Exception e) {
        return BranelinSDKError.newBuilder(104000)
                .setClientMessage("googlePlayLoginError")
                .setException(e)
                .setErrorDomain("SDKErrorDomainSDKClient")
                .build();
    }
}
