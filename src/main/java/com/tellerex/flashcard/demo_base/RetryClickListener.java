package com.tellerex.flashcard.demo_base;

import android.content.DialogInterface;

/**
 * Dialog button that calls Welcome2.clearRegistration on the stored activity.
 */
class RetryClickListener implements DialogInterface.OnClickListener {
    RetryClickListener(Welcome2 welcome){       
        this.welcome = welcome;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        welcome.clearRegistration();
    }
    final Welcome2 welcome;
}
