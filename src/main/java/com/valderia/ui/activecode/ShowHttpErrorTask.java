/*
 * Shows the failure popup with code -1 after a non-2xx HTTP response, giving the same message as a
 * network failure.
 */
package com.valderia.ui.activecode;

class ShowHttpErrorTask implements Runnable {
    final VerifyCallback callback;
    ShowHttpErrorTask(VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.popup.showResultPopup(-1);
    }
}
