/* Stand-in for Play Games Services v2: sign-in and server-side access (see PlayGames). */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class GamesSignInClient {

    public Task<AuthenticationResult> isAuthenticated() {
        return Task.forResult(new AuthenticationResult(PlayGames.standInPlayerId != null));
    }

    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }

    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        Task<String> task = new Task<>();
        String id = PlayGames.standInPlayerId;
        if (id == null) {
            task.setException(new IllegalStateException("not signed in"));
        } else {
            task.setResult("tok-" + id);
        }
        return task;
    }
}
