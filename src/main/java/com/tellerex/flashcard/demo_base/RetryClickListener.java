package com.tellerex.flashcard.demo_base;

import android.content.DialogInterface;

/**
 * Dialog button that calls Welcome2.retry with the stored activity.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
    RetryClickListener(Welcome2 welcome){       
        this.welcome = welcome;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Welcome2.retry(welcome);
    }
    final Welcome2 welcome;
}
