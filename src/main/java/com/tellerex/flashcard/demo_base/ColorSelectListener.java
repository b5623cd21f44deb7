/*
 * Passes a chosen colour to the owning dialog's listener, then dismisses that dialog, in that
 * order.
 */
package com.tellerex.flashcard.demo_base;

class ColorSelectListener implements OnColorSelectedListener {
  final ColorPickerDialog dialog;
  ColorSelectListener(ColorPickerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onColorSelected(int color) {
    dialog.listener.onColorSelected(color);
    dialog.dismiss();
  }
}
