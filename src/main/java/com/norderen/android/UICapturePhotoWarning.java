/*
 * Shows a warning about the image and returns the user's choice, stopwarning, submit or retry, in
 * a string option extra on the launching intent. Each button finishes with RESULT_OK. Leaving with
 * the system back key keeps the default RESULT_CANCELED.
 */
package com.norderen.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norderen.config.NordeRenConfig;

public class UICapturePhotoWarning extends Activity {

	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	if (NordeRenConfig.getConfig().ISDEBUG)
    		Log.v(NordeRenConfig.getConfig().TAG, "UICapturePhotoOption-onCreate");
    	displayMainScreen();
    }

	
	// Displays main run screen
	private void displayMainScreen() {
		try
		{
			setContentView(R.layout.confirm_image_warning);
			Button stopWarningBtn = (Button)findViewById(R.id.btnStopWarning);
			stopWarningBtn.setOnClickListener(new Button.OnClickListener() {
    				public void onClick(View view) {  
        				// Here the choice is a string, while UICapturePhotoOption returns integer
        				// request codes, so a caller must read it with getStringExtra.
        				getIntent().putExtra("option", "stopwarning");
         				setResult(Activity.RESULT_OK, getIntent());
         				finish();
    			}
        	});
			Button submitBtn = (Button)findViewById(R.id.btnSubmit);
			submitBtn.setOnClickListener(new Button.OnClickListener() {
    				public void onClick(View view) {  
        				getIntent().putExtra("option", "submit");
         				setResult(Activity.RESULT_OK, getIntent());
        				finish();
    			}
        	});
			Button retryBtn = (Button)findViewById(R.id.btnRetry);
			retryBtn.setOnClickListener(new Button.OnClickListener() {
    				public void onClick(View view) {  
        				getIntent().putExtra("option", "retry");
         				setResult(Activity.RESULT_OK, getIntent());
        				finish();
    			}
        	});
		}
		catch (Exception e) {
			// A missing layout or button is only logged, and the screen has no handlers.
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-displayUICaputurePhotoScreen-" + "Can not set view (R.layout.UICaputurePhoto)");
		}
	}
}
