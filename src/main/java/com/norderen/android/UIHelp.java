package com.norderen.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * UIHelp
 * displays the help screen
 */
public class UIHelp extends Activity {
	/**
	 * called when activity is first created
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		tv.setText("This is the Help tab");
		setContentView(R.layout.help);

	}
}
