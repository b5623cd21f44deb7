package com.tellerex.flashcard.demo_base;

import android.app.Activity;

/**
 * Cancels the dialog if it is not playing when this runs.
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
