/*
 * Shows the failure popup with code -1 after a request failure or after a response that has no
 * body or no state.
 */
package com.valderia.ui.activecode;

class ShowNetworkErrorTask implements Runnable {
    final VerifyCallback callback;
    ShowNetworkErrorTask(VerifyCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.popup.showResultPopup(-1);
    }
}
