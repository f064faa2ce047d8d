/*
 * Offers a choice between taking a photo and picking one, and returns it to the caller. Either
 * photo button finishes with RESULT_OK and the launching intent, which carries an option extra set
 * to the matching request code. Back finishes with RESULT_CANCELED and no data. UICapturePhoto
 * reads the extra in its HANDLER_MSG_PHOTO_OPTION case.
 */
package com.norderen.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norderen.config.NordeRenConfig;

public class UICapturePhotoOption extends Activity {

	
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
			setContentView(R.layout.send_receipt_option);
			Button takePhotoBtn = (Button)findViewById(R.id.btnTakePhoto);
			takePhotoBtn.setOnClickListener(new Button.OnClickListener() {
    				public void onClick(View view) {  
        				final Intent intent = getIntent();
         				// This matches UICapturePhoto's camera request code. The extra is added to
         				// the launching intent, which is then returned as the result.
         				intent.putExtra("option", NordeRenConfig.getConfig().HANDLER_MSG_TAKE_PHOTO);
         				setResult(Activity.RESULT_OK, getIntent());
         				finish();
    			}
        	});
			Button selectPhotoBtn = (Button)findViewById(R.id.btnSelectPhoto);
			selectPhotoBtn.setOnClickListener(new Button.OnClickListener() {
    				public void onClick(View view) {  
        				final Intent intent = getIntent();
         				// For the gallery choice, UICapturePhoto answers this value by calling
         				// selectImageFromGallery.
         				intent.putExtra("option", NordeRenConfig.getConfig().HANDLER_MSG_SELECT_IMAGE);
         				setResult(Activity.RESULT_OK, getIntent());
        				finish();
    			}
        	});
    		Button backBtn = (Button)findViewById(R.id.btnBack);
        	backBtn.setOnClickListener(new Button.OnClickListener() {
    				public void onClick(View view) {  
        				// No intent is returned, and the caller acts only on RESULT_OK, so nothing
        				// starts.
        				setResult(Activity.RESULT_CANCELED);
        				finish();
    			}
        	});
		}
		catch (Exception e) {
			// If the layout or a button is missing, the failure is only logged and the screen has
			// no handlers.
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-displayUICaputurePhotoScreen-" + "Can not set view (R.layout.UICaputurePhoto)");
		}
	}
}
