/*
 * Shows a ColorWheelView inside a dialog. The wheel reports a confirmed colour to a
 * ColorSelectListener, which passes it to the caller's listener held here and then closes the
 * dialog.
 */
package com.tellerex.flashcard.demo_base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog {

	OnColorSelectedListener listener;
	private int initialColor;

	public ColorPickerDialog(Context context,
			OnColorSelectedListener listener, int color) {
		super(context);
		this.listener = listener;
		initialColor = color;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Wrapping the caller's listener lets the dialog dismiss itself right after the colour is
		// passed on.
		OnColorSelectedListener l = new ColorSelectListener(this);

		setContentView(new ColorWheelView(getContext(), l, initialColor));
		setTitle("外圈選擇顏色,按中間圓確定");
	}
}
