/*
 * Callback that receives a colour, as a packed ARGB int, once the user confirms it on the colour
 * wheel.
 */
package com.tellerex.flashcard.demo_base;

public interface OnColorSelectedListener {

	void onColorSelected(int color);
}
