package uk.co.belderia.snap;

import com.norderen.android.UICapturePhoto;
import com.norderen.android.UIHelp;
import com.norderen.android.UIProfile;

public class MainActivity extends com.norderen.android.MainActivity {

	@Override
	protected void setTabs() {
		// Tabs are added in this order. UIAbout comes from this package and the other screens from
		// com.norderen.android.
		addTab("Home", R.drawable.tab_home, UICapturePhoto.class);
		addTab("Connect", R.drawable.tab_profile, UIProfile.class);
		addTab("About Us", R.drawable.tab_about, UIAbout.class);
		addTab("Help", R.drawable.tab_help, UIHelp.class);
    }

	
}
