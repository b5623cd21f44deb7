package com.tellerex.flashcard.demo_base;

import android.content.DialogInterface;

/**
 * Back-key exit dialog: "exit" finishes the welcome screen, "noexit" only lets the dialog close.
 */
class ExitDialogListener implements DialogInterface.OnClickListener {
    ExitDialogListener(Welcome2 welcome){       
        this.welcome = welcome;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button acts; any other button leaves the welcome screen open while the
        // dialog closes.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            welcome.finish();
        }
    }
    final Welcome2 welcome;
}
