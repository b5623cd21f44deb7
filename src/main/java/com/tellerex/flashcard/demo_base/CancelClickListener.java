/*
 * Dialog button listener that takes the welcome activity but does nothing when clicked.
 */
package com.tellerex.flashcard.demo_base;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(Welcome2 welcome){		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
