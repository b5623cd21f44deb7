/*
 * Dialog button listener that ignores the welcome activity it receives and does nothing on click.
 */
package com.tellerex.flashcard.demo_base;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
	IgnoreClickListener(Welcome2 welcome){		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
