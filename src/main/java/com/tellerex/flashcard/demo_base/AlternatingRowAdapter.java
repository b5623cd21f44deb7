/*
 * Tints the rows of a SimpleAdapter list with two alternating background colours. The base adapter
 * still binds the map values to the row views; this class only recolours the view it returns.
 */
package com.tellerex.flashcard.demo_base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

class AlternatingRowAdapter extends SimpleAdapter {

  private int[] alternateColors = { 0x90B7EAFB, 0x90C7FAFB };

  public AlternatingRowAdapter(ListAll listAll, 
     Context context, 
     List<? extends Map<String, ?>> data, int resource, 
     String[] from, int[] to) {
    super(context, data, resource, from, to);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position,convertView,parent);
    // Position modulo the array length picks the colour, so even rows get the first entry and odd
    // rows the second. A recycled view is always recoloured, so it never keeps an old tint.
    int colorPos = position % alternateColors.length;
    view.setBackgroundColor(alternateColors[colorPos]);
    return view;
  }

}
