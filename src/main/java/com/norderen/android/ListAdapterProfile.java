/*
 * Shows each profile string as a row with a text label and an image button, and forwards clicks on
 * either to the ListView as item clicks.
 */
package com.norderen.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterProfile extends ArrayAdapter<String> {
	Context context;
	private ListView lv;
		
	private ArrayList<String> items;

	public ListAdapterProfile(Context context, int textViewResourceId,
			ArrayList<String> items, ListView lv) {
		super(context, textViewResourceId, items);
		
		this.context = context;
		this.items = items;
		this.lv = lv;
	}

	/**
	 * Reuses convertView when one is given and inflates the row layout only otherwise.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) super.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.list_item_profile, null);
		}
		
		String item = items.get(position);		
				
		if (item != null) {

			TextView t = (TextView) v.findViewById(R.id.tvText);

			// The position is stored on the view as a String tag, so the click handler reads the
			// row from the clicked view itself.
			t.setTag(""+position);

			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The id argument tells the list's item-click listener which part was hit: 5
					// for the label, 10 for the button.
					lv.performItemClick(view, Integer.parseInt((String) view.getTag()), 5);
				}
			});

			if (t != null) {
				String title = item;
				// Titles over 60 characters are cut: a 75-character name shows its first 60
				// characters followed by "...".
				if (title.length() > 60) {
					title = title.substring(0, 60) + "...";
				}
				t.setText(title);
			}

			ImageButton b = (ImageButton) v.findViewById(R.id.ibButton);

			b.setTag(""+position);

			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					lv.performItemClick(view, Integer.parseInt((String) view.getTag()), 10);
				}
			});
		}

		return v;
	}
}
