package com.tellerex.flashcard.demo_base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * This class extends the basic adapter to allow each line color to be set separately
 */
class CardListAdapter extends ArrayAdapter implements View.OnClickListener
{
	/**
	 * Supplies the row colours and the service used to inflate rows.
	 */
	final main activity;
    private int layoutId;
    private ArrayList items;

    public CardListAdapter(final main activity, final Context context, final int textViewResourceId, final ArrayList objects)
    {
        super(context, textViewResourceId, objects);
        this.activity = activity;
        items     = objects;
        layoutId            = textViewResourceId;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View v = null;

        if (convertView == null)
        {
            final LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The click listener is attached only here, when a row is first inflated; recycled
            // rows keep it.
            v = vi.inflate(layoutId, null);
            final ImageView ibImg = v.findViewById(R.id.icon);
            ibImg.setTag(Integer.valueOf(position));
            ibImg.setOnClickListener(this);
        }
        else
            v = convertView;

        // The current line uses colors[2], and the other rows alternate between colors[0] and
        // colors[1].
        if (position == main.currentPosition)    // If the position editor is on the current line, make it stand out
            v.setBackgroundColor(activity.colors[2]);
        else
            v.setBackgroundColor(activity.colors[position % 2]);

        final Card card = (Card) items.get(position);
        if (card != null)
        {
            final TextView serialText  = v.findViewById(R.id.serialT);
            final TextView topText  = v.findViewById(R.id.toptext);
            final TextView middleText  = v.findViewById(R.id.middletext);
            final TextView bottomText  = v.findViewById(R.id.bottomtext);
            String myDisplay = "";
            
            Welcome2.checkLicense();
            // Without a registration, the card text is masked and the expiry message is shown
            // instead of the meaning.
            if (!Welcome2.registered) {
            	serialText.setText("---");
            	topText.setText("---");
            	middleText.setText("---");
            	myDisplay = myDisplay + activity.getString(R.string.drmExpireS);
            } else {
                serialText.setText(Integer.toString(position + 1));
                topText.setText(card.getReading());
                middleText.setText(card.getKanji());
            	myDisplay = myDisplay + card.getDisplayMeaning();
            }
            
            bottomText.setText(myDisplay);
            
            final ImageView ibImg = v.findViewById(R.id.icon);
            // Recycled rows may now show another position, so the tag is set again on every call
            // for onClick to use.
            ibImg.setTag(Integer.valueOf(position));
            if (card.getLevel() != 0)
                ibImg.setImageResource(R.drawable.ic_sound_off);  // Marked
            else
                ibImg.setImageResource(R.drawable.ic_sound_on);   // Unmarked
        }
        return v;
    }

    /*
     * This is called when the user presses the marking control to mark/unmark the word.
     * The imageview tag is used to determine which card to update
     * The list is then refreshed so the image shows its state
     */
    public void onClick(View v)
    {
      final int position = (Integer) v.getTag();
      final Card card = (Card) items.get(position);

      // Any nonzero level counts as marked, and unmarking always sets it back to 0.
      if (card.getLevel() == 0)
      {
          card.setLevel(1);
      }
      else
      {
          card.setLevel(0);
      }

      activity.adapter.notifyDataSetChanged();
    }
}
