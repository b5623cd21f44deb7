package com.tellerex.flashcard.demo_base;

import android.app.Activity;

/**
 * Checks the licence with the server and cancels the dialog if that fails.
 */
class CloseIfNotPlayingTask implements Runnable {
    final WebDialog dialog;
    CloseIfNotPlayingTask(WebDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void run() {
         if (!dialog.checkDrm())
             dialog.setResult(Activity.RESULT_CANCELED);
    }
}
