/*
 * Shows a captured image and returns it to the caller as a Corporate or Personal expense, or
 * cancels. The "uri" extra names the image file, which BitmapTask decodes off the UI thread into
 * imageBitmap and then places in the shared zoomable view. Each submit button records
 * selectedExpType, then either returns at once through submit() or first opens the warning screen,
 * whose answer comes back in onActivityResult. Cancel finishes without setting a result, so the
 * caller gets Android's default RESULT_CANCELED.
 */
package com.norderen.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.norderen.config.NordeRenConfig;

import java.io.File;
import java.util.ArrayList;

/**
 * UIConfirmImage
 * description: displays image to be submitted with option to submit as corporate or personal, or cancel.
 * Unless disabled, a warning screen UICapturePhotoWarning is shown first;
 * its option (stopwarning / submit / retry) is handled in onActivityResult(requestCode=14)
 */

public class UIConfirmImage extends Activity {
	
	private ArrayList<String> expTypeList;
	private String selectedExpType;
	private ArrayAdapter<String> adapterExpType;
	/**
	 * Static, so every instance of this screen shares the view; onDestroy clears it and
	 * onPostExecute checks it for null before use.
	 */
	private static UiZoomableImageView iv;
	private Bitmap imageBitmap;
	
	
	
		

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "UIDisplayImage-onCreate-"+getIntent().getExtras().get("uri"));		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_image);
		
		iv = (UiZoomableImageView) findViewById(R.id.ivBanner);
		// The launching intent must carry a Uri under "uri". Only its path is used below, so it
		// has to point at a local file.
		Uri imageUri = (Uri) getIntent().getExtras().get("uri");

		
		 File file = new File(imageUri.getPath());
		 BitmapTask imageLoadTask = new BitmapTask();
		 imageLoadTask.execute(file);
		 

		
		final Button submitCorporateBtn = (Button) findViewById(R.id.btnSubmitCorporate);	        	
		  // Register  Button Event
		  submitCorporateBtn.setOnClickListener(
		    new View.OnClickListener() {
				public void onClick(View v) {
					//start warning screen unless disabled
					selectedExpType = "Corporate";
					SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, MODE_PRIVATE);
					// The preference defaults to true, so the warning appears until the user
					// answers it with "stopwarning".
					if (settings.getBoolean("showsubmitwarning", true)==true)
					{
						showWarning();	
					}				
					else
					{
						submit();
					}
					
				}
		    });
		final Button submitPersonalBtn = (Button) findViewById(R.id.btnSubmitPersonal);	        	
		  // Register  Button Event
		  submitPersonalBtn.setOnClickListener(
		    new View.OnClickListener() {
				public void onClick(View v) {
					//start warning screen unless disabled
					selectedExpType = "Personal";
					SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, MODE_PRIVATE);
					if (settings.getBoolean("showsubmitwarning", true)==true)
					{
						showWarning();	
					}				
					else
					{
						submit();
					}
				}
		    });	

		final Button cancelBtn = (Button) findViewById(R.id.btnCancel);	        	
		  // Register  Button Event
		  cancelBtn.setOnClickListener(
		    new View.OnClickListener() {
				public void onClick(View v) {				
				  //finish the activity
				  finish();
				}
		    });	

	  
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (iv != null)	
		{
			//release the displayed image
			iv.setImageBitmap(null);
			iv = null;
		}
		// Recycled only after the view has let go of the bitmap, so the view never draws a
		// recycled image.
		if (imageBitmap != null) imageBitmap.recycle();
		System.gc();						
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "UIConfirmImage-onActivityResult-");
		switch (requestCode) {

		case NordeRenConfig.HANDLER_MSG_SHOW_WARNING:
			// Any other result, such as backing out of the warning, leaves this screen open so a
			// button can be pressed again.
			if (resultCode == RESULT_OK) {
				// The warning hands back the expense type it was given, which outlasts a recreated screen.
				selectedExpType = data.getStringExtra("exptype");
				// Options are compared case-insensitively. The preference is committed before
				// submit() finishes the screen, so later submissions skip the warning. An option
				// that matches none of the three branches leaves the screen open.
				if (data.getStringExtra("option").equalsIgnoreCase("stopwarning"))
				{
					SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putBoolean("showsubmitwarning",false);
					editor.commit();
					submit();
				}
				if (data.getStringExtra("option").equalsIgnoreCase("submit"))
				{
					submit();
				}
				if (data.getStringExtra("option").equalsIgnoreCase("retry"))
				{
					//set result to retry and finish
					getIntent().putExtra("retry", true);
					// The retry flag is added to the launching intent itself, so the caller gets
					// its own extras back plus "retry"=true and no "exptype".
					setResult(RESULT_OK,getIntent());
					if (NordeRenConfig.getConfig().ISDEBUG)
						Log.v(NordeRenConfig.getConfig().TAG, "UIConfirmImage-retry-"+getIntent().getIntExtra("retrymethod", 0));
					finish();
				}		
				
			}
			break;
		}
	}
	private void submit()
	{
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "UIDisplayImage-submit-"+selectedExpType);
		
		// Written into the launching intent, so the caller receives its original extras, including
		// "uri", together with the chosen type.
		getIntent().putExtra("exptype", selectedExpType);
		//finish and pass value of exp type selected
		setResult(RESULT_OK,getIntent());
		finish();
	}
	
	private void showWarning()
	{
		Intent intent = new Intent(UIConfirmImage.this, UICapturePhotoWarning.class);
		intent.putExtra("exptype", this.selectedExpType);
		startActivityForResult(intent, NordeRenConfig.getConfig().HANDLER_MSG_SHOW_WARNING);   
	}
	

	private class BitmapTask extends AsyncTask<File, Void, Void> {
		

		@Override
		protected Void doInBackground(File... imageFile) {

			// Runs on a background thread; the field is read only after this returns, in
			// onPostExecute on the UI thread.
			imageBitmap = UiUtil.decodeFile(imageFile[0], UIConfirmImage.this, true);
			
			return null;
		}		

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The screen may have closed while the image was decoded.
			if (iv != null) iv.setImageBitmap(imageBitmap);
		}
	}
	

}
