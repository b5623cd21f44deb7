/*
 * Dialog button that opens the homepage URI from the string resources with ACTION_VIEW, started
 * from the welcome activity.
 */
package com.tellerex.flashcard.demo_base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenHomepageListener implements DialogInterface.OnClickListener {
    final Welcome2 welcome; 
    OpenHomepageListener(Welcome2 welcome){     
        this.welcome=welcome;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(welcome.getString(R.string.homepage_uri));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        welcome.startActivity(intent);
    }
}
