/*
 * Hosts the app's three tabs. On creation it starts pending receipt uploads and deletes sent
 * receipts older than the configured number of days. If no stored profile is marked selected, it
 * opens the help tab. On destroy it stops the upload pool.
 */
package com.norderen.android;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norderen.config.NordeRenConfig;

import java.util.ArrayList;

public class MainActivity extends TabActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
								
		SharedPreferences sp = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, MODE_PRIVATE);
		// Index into the days_delete_recpt array, defaulting to its third entry.
		int delreceiptdaysindex = sp.getInt("delreceiptdaysindex", 2);
		
		ImageDownloader.getInstance(getApplicationContext()).start(false);
		
		// Takes the first space-separated word of the chosen entry as the day count, so an entry
		// like "7 days" yields 7.
		LibFileStorage.getInstance(getApplicationContext())
				.deleteExpiredReceipts(Integer.parseInt(getResources()
						.getStringArray(R.array.days_delete_recpt)[delreceiptdaysindex].split(" ")[0]));
		
		setContentView(R.layout.main);

		setTabs();
		
		// The tabs must exist before this point, since the catch switches to the help tab by its
		// tag.
		try {
			getCurrentProfile();
		} 
		catch (Exception e) {
			getTabHost().setCurrentTabByTag("tabHelp");
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Later start calls build a new pool, so reopening the activity resumes uploads.
		ImageDownloader.getInstance(getApplicationContext()).shutdownPool();
	}
	
	/**
	 * If several profiles are selected, the last one wins; if none is selected it throws, and
	 * onCreate uses that to show help.
	 */
	private User getCurrentProfile() throws Exception{
		int selectedProfile = -1;
		int count=0;
		ArrayList<User> profileList = LibFileStorage.getInstance(getApplicationContext()).getStoredProfiles();
		
		for (User profile : profileList){
			if (profile.isSelected()) {
				selectedProfile = count;
			}
			count++;
		}
		
		if(selectedProfile==-1){
			throw new Exception("No profile selected");
		}
		else{
			return profileList.get(selectedProfile);
		}
	}
	
	protected void setTabs() {
        addTab("Home", R.drawable.tab_home, UICapturePhoto.class);
        addTab("Profile", R.drawable.tab_profile, UIProfile.class);
        addTab("Help", R.drawable.tab_help, UIHelp.class);    
        
        getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
            	tabId.equals("Home");
            }
        });
	}
	
	protected void addTab(String labelId, int drawableId, Class c) {
		final TabHost tabHost = getTabHost();

        Intent intent = new Intent(this, c);
        // Tags are "tab" plus the label, for example "tabHelp" for Help, which onCreate relies on.
        TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);

        View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
        TextView title = (TextView) tabIndicator.findViewById(R.id.title);
        title.setText(labelId);
        ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
        icon.setImageResource(drawableId);

        spec.setIndicator(tabIndicator);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }
}
