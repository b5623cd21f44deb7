package com.tellerex.flashcard.demo_base;

import android.app.Activity;

/**
 * Asks the server to register and cancels the dialog if that fails.
 */
class CloseIfNotReadyTask implements Runnable {
    final WebDialog dialog;
    CloseIfNotReadyTask(WebDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void run() {
         if (!dialog.requestRegistration())
             dialog.setResult(Activity.RESULT_CANCELED);
    }
}
