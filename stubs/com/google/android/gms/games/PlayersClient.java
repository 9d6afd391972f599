/* Stand-in for Play Games Services v2: the current player (see PlayGames). */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;

public class PlayersClient {

    public Task<Player> getCurrentPlayer() {
        Task<Player> task = new Task<>();
        final String id = PlayGames.standInPlayerId;
        if (id == null) {
            task.setException(new IllegalStateException("not signed in"));
        } else {
            task.setResult(new Player() {
                @Override
                public String getPlayerId() {
                    return id;
                }

                @Override
                public String getDisplayName() {
                    return "player " + id;
                }
            });
        }
        return task;
    }
}
