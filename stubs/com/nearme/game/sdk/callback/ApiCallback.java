/* Stand-in for the OPPO game-center SDK result callback. */
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String response);

    void onFailure(String message, int resultCode);
}
