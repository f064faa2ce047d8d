package com.norderen.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norderen.config.NordeRenConfig;

/**
 * Single-choice list of the labels passed in "dayslist". It returns the chosen position as
 * "selected" with RESULT_OK.
 */
public class UISelectProfile extends Activity {  
	
	private String[] daysList;
	private ArrayAdapter<String> listAdapter;
	
  	/** Called when the activity is first created. */
  	@Override
  	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		
  		// hide the title bar
  		requestWindowFeature(Window.FEATURE_NO_TITLE);
  		// set and inflate the select_profile layout 
  		setContentView(R.layout.select_profile);
  		
  		// Do some initialization stuff
  		initMainScreen();
  		
  		// show the dialog UI to interact with user
  		displayMainScreen();  
  	}
  	
  	private void initMainScreen() {
  		// fetch days list from intent data
  		daysList = getIntent().getStringArrayExtra("dayslist");  		
  	}
  	
  	private void displayMainScreen() {
  		// set the adapter and list view item listener
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, daysList);
		ListView lv = (ListView)findViewById(R.id.lvProfiles);
		lv.setAdapter(listAdapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		// get the already stored values of selected days
		SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, Context.MODE_PRIVATE);
  		// Same key and default of 2 as UIProfile, so the current choice appears checked.
  		int tIndex = settings.getInt("delreceiptdaysindex", 2);
  		
		// set the selected item to be visible
  		lv.setItemChecked(tIndex, true);
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener ()
		{
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,long id) {
            	// close the dialog
            	UISelectProfile.this.getIntent().putExtra("selected", position);                		
        		// send the intent back to parent activity
        		UISelectProfile.this.setResult(RESULT_OK, UISelectProfile.this.getIntent());
        		UISelectProfile.this.finish(); 
            }            
        };		
		// Define the on-click listener for the list items
		lv.setOnItemClickListener(listener);
		// A selection that is not a click, on layout or by keys, only highlights; a click chooses.
		lv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            	// do nothing
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });
  	}
}
