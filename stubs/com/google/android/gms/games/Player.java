/* Stand-in for Play Games Services v2: a player (see PlayGames). */
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
