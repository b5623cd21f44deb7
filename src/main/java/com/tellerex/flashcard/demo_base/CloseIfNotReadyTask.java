package com.tellerex.flashcard.demo_base;

import android.app.Activity;

/**
 * Cancels the dialog if it is not ready when this runs.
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
