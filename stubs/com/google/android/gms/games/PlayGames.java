/*
 * Stand-in for Play Games Services v2: the entry point. The signed-in player is standInPlayerId
 * (null: nobody can sign in); its server auth code is "tok-" + id, which the backend stand-in
 * accepts. All answers are gms Tasks finished at once (listeners run on the main looper).
 * Test hooks: standInPlayerId, resetStandIn().
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    /** Test hook: the player that signs in; null makes sign-in fail. */
    public static volatile String standInPlayerId = "g-30001";

    private PlayGames() {
    }

    public static void resetStandIn() {
        standInPlayerId = "g-30001";
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
