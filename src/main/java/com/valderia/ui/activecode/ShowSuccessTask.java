/*
 * Shows the success popup on the main thread, passing the code that this callback's request
 * verified.
 */
package com.valderia.ui.activecode;

class ShowSuccessTask implements Runnable{
    final VerifyCallback callback;
    ShowSuccessTask(VerifyCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        callback.popup.showSuccessPopup(callback.code);
    }
}
