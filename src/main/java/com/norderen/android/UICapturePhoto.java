/*
 * Runs receipt capture. The new-item button opens an option screen, and its result starts either
 * the gallery picker or the camera. Either image then goes to a confirm screen, and on confirm it
 * is saved as a Receipt through LibFileStorage for the selected profile. Every step comes back
 * through onActivityResult, told apart by request code. The image path and URI pass between steps
 * in SharedPreferences under the keys rbImagePath and rbImageUri as well as in fields. Without a
 * selected profile from getCurrentProfile both buttons are disabled, and onResume repeats that
 * check each time the screen returns.
 */
package com.norderen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.norderen.config.NordeRenConfig;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class UICapturePhoto extends Activity {
	
	private ProgressDialog progressDialog;
	/**
	 * Formats each receipt's submission time with the configured day format. It is set in
	 * onCreate, so it exists before any confirm result is handled.
	 */
	private SimpleDateFormat sdf;
	private boolean finishOnOk;
	/**
	 * External-storage folder that takePhoto writes new images into. createRbImageFolder assigns
	 * it even when the folder could not be made.
	 */
	private File rbImageFolder;
	/**
	 * Path and URI of the image in progress. The camera and confirm results reload them from
	 * SharedPreferences, because these fields are not restored if the activity is recreated.
	 */
	private String rbImagePath;
	private Uri rbImageUri;
	/**
	 * Set on the first tap of the previous-items button and cleared in onResume, so only one
	 * UIDisplayImages is started until this screen shows again.
	 */
	private boolean isPreviousClicked;
	/**
	 * Profile found by getCurrentProfile and its index in the stored list; null and -1 mean no
	 * profile is selected.
	 */
	private User currentProfile;
	int selectedProfile = -1;

	
	/**
	 * The layout must be set before the profile check, because disableScreen looks up its buttons.
	 * A folder failure is only logged here and shows up later, when takePhoto cannot create its
	 * file.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	sdf = new SimpleDateFormat(NordeRenConfig.getConfig().DEFAULT_DAY_FORMAT);
    	if (NordeRenConfig.getConfig().ISDEBUG)
    		Log.v(NordeRenConfig.getConfig().TAG, "UICapturePhoto-onCreate-" + rbImagePath + ":" + rbImageUri);
    	displayMainScreen();
    	// Get or create rbImgeFolder
    	try {
    		createRbImageFolder();
    	}
    	catch (IOException e) {
    		if (NordeRenConfig.getConfig().ISDEBUG)
    			Log.v(NordeRenConfig.getConfig().TAG, "UICapturePhoto-getFolder-rbImageFolder-not created");
    	}
		// onResume repeats this check and enables the buttons when a profile exists, so only the
		// failure path matters here.
		try {
			getCurrentProfile();
		}
		catch (Exception e) {
			disableScreen();
		}
    }

	/**
	 * Runs after onCreate and again each time another activity returns, so the button state is
	 * recomputed every time: enabled only while a profile is selected.
	 */
	@Override
    public void onResume() {
    	super.onResume();
    	isPreviousClicked = false;
    	if (NordeRenConfig.getConfig().ISDEBUG)
    		Log.v(NordeRenConfig.getConfig().TAG, "UICapturePhoto-onResume-" + rbImagePath + ":" + rbImageUri);
    	try {
    		getCurrentProfile();
			enableScreen();
    	}
    	catch (Exception e) {
    		disableScreen();
    	}
	}
	
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	if (NordeRenConfig.getConfig().ISDEBUG)
    		Log.v(NordeRenConfig.getConfig().TAG, "UICapturePhoto-onDestroy");
	}
	
	 /**
	  * Handles the results of the four activities this screen starts. Each case acts only on
	  * RESULT_OK, so a cancelled screen changes nothing.
	  */
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
	     super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
 		 if (NordeRenConfig.getConfig().ISDEBUG)
 		 	Log.v(NordeRenConfig.getConfig().TAG, "UICapturePhoto-onActivityResult" + "-" + rbImagePath + ":" + rbImageUri);
	     switch (requestCode) { 
	     case NordeRenConfig.HANDLER_MSG_SELECT_IMAGE:
	    	 // A pick that MediaStore gives no file path for is ignored.
	    	 String realPath = resultCode == RESULT_OK ? getRealPathFromURI(imageReturnedIntent.getData()) : null;
	    	 if (realPath != null) {  
	    		// The picked content URI is replaced by a file URI for the resolved path, so the
	    		// confirm screen and the stored receipt get the same kind of URI the camera path
	    		// produces.
	    		Uri selectedImage = Uri.fromFile(new File(realPath));
  				rbImagePath = new File(realPath).getAbsolutePath();
 	    		if (NordeRenConfig.getConfig().ISDEBUG)
 	    			Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_SELECT_IMAGE" + "-uri-" + selectedImage);
 	    		if (NordeRenConfig.getConfig().ISDEBUG)
 	    			Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_SELECT_IMAGE" + "-Path-" + rbImagePath);
 	    		// Save last selected image details in persistent SharedPreferences
 	    		// Stored under the same keys that takePhoto uses, so the confirm step
 	    		// (HANDLER_MSG_PHOTO_CONFIRM) reads both sources the same way.
 	    		SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, MODE_PRIVATE);
	   			SharedPreferences.Editor editor = settings.edit();
	   			editor.putString("rbImageUri", selectedImage.toString());
	   			editor.putString("rbImagePath", rbImagePath);
	   			editor.commit();
 	   			// The second argument is sent as retrymethod, so a retry from the confirm screen
 	   			// reopens the gallery.
 	   			confirmImage(selectedImage, NordeRenConfig.getConfig().HANDLER_MSG_SELECT_IMAGE);
	    	 }
	         break;
	     // The camera wrote the image straight to the EXTRA_OUTPUT path, so the returned intent is
	     // not read here.
	     case NordeRenConfig.HANDLER_MSG_TAKE_PHOTO:
	    	 if (resultCode == RESULT_OK) {  
	    		 try {
 	    			// Read the last taken image details from persistent SharedPreferences
 	    			// The path and URI come from preferences rather than fields, because takePhoto
 	    			// wrote them there before launching the camera. A missing stored URI ends in
 	    			// the catch below, and nothing is confirmed.
 	    			SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, MODE_PRIVATE);
 	    			rbImagePath = settings.getString("rbImagePath", null);
 	    			rbImageUri = Uri.parse(settings.getString("rbImageUri", null));
 	    			if (NordeRenConfig.getConfig().ISDEBUG)
 	    				Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_TAKE_PHOTO" + "-uri-" + rbImageUri);
 	    			if (NordeRenConfig.getConfig().ISDEBUG)
 	    				Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_TAKE_PHOTO" + "-Path-" + rbImagePath);
 	   				confirmImage(rbImageUri, NordeRenConfig.getConfig().HANDLER_MSG_TAKE_PHOTO);
	    		 }
 	    		 catch (Exception e) {
 	 	    		if (NordeRenConfig.getConfig().ISDEBUG)
 	 	    			Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_TAKE_PHOTO" + "-error-" + e.getMessage());
 	    		 }
	    	 }
	    	 break;
	     case NordeRenConfig.HANDLER_MSG_PHOTO_OPTION:
	    	 if (resultCode == RESULT_OK) {
	    		 try {
	    			 // The option screen returns its launch intent with an option extra equal to
	    			 // one of these two request codes. The default 0, or any other value, starts
	    			 // nothing.
	    			 switch (imageReturnedIntent.getIntExtra("option", 0)) {
	    			 case NordeRenConfig.HANDLER_MSG_SELECT_IMAGE:
		    			 selectImageFromGallery();
	    				 break;
	    			 case NordeRenConfig.HANDLER_MSG_TAKE_PHOTO:
	    				 takePhoto();
	    				 break;
	    			 }
	    		 }
	    		 catch (Exception e) {
	 	    		if (NordeRenConfig.getConfig().ISDEBUG)
	 	    			Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_PHOTO_OPTION" + "-error-" + e.getMessage());
	    		 }
	    	 }
	    	 break;
	     // If retry is true, the capture method named by retrymethod runs again. That is the key
	     // confirmImage put on the launch intent. Otherwise the stored image is saved as a
	     // receipt.
	     case NordeRenConfig.HANDLER_MSG_PHOTO_CONFIRM:
	    	 if (resultCode == RESULT_OK) {  
	    		 if (imageReturnedIntent.getBooleanExtra("retry", false)) {
	    			 try {
		    			 switch (imageReturnedIntent.getIntExtra("retrymethod", 0)) {
		    			 case NordeRenConfig.HANDLER_MSG_SELECT_IMAGE:
			    			 selectImageFromGallery();
		    				 break;
		    			 case NordeRenConfig.HANDLER_MSG_TAKE_PHOTO:
		    				 takePhoto();
		    				 break;
		    			 }
	    			 }
	    			 catch (Exception e) {
	 	 	    		if (NordeRenConfig.getConfig().ISDEBUG)
	 	 	    			Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_PHOTO_OPTION" + "-error-" + e.getMessage());
	    			 }
	    		 }
	    		 else {
	    			 try {
	    				 // Read again so the receipt carries the profile that is selected now. If
	    				 // none is selected, the exception skips the save, the sound and the
	    				 // downloader start.
	    				 getCurrentProfile();
		    			// Read the last image details from persistent SharedPreferences
	    	 			SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, MODE_PRIVATE);
	    		 		rbImagePath = settings.getString("rbImagePath", null);
	    		 		rbImageUri = Uri.parse(settings.getString("rbImageUri", null));
		    	 		if (NordeRenConfig.getConfig().ISDEBUG)
		    	 			Log.v(NordeRenConfig.getConfig().TAG, "Main-onActivityResult-" + "HANDLER_MSG_PHOTO_CONFIRM" + "-" + rbImageUri);
		    			// Stores the image as a new receipt with a submission timestamp
		  				Receipt tmpReceipt = new Receipt();
		  	    	 	tmpReceipt.setImageUri(rbImageUri.toString());
		  	    	 	tmpReceipt.setImagePath(rbImagePath);
		  	    	 	tmpReceipt.setUserpass(currentProfile.getUserpass());
		  	    	 	tmpReceipt.setEmail(currentProfile.getEmail());
		  	    	 	tmpReceipt.setExpenseType(imageReturnedIntent.getStringExtra("exptype"));
		  	    	 	GregorianCalendar cal = new GregorianCalendar();
		  	    	 	// The time uses the configured day format in sdf, not the file-name
		  	    	 	// pattern used in takePhoto.
		  	    	 	tmpReceipt.setTime(sdf.format(cal.getTime()));
		  	    	 	// If no storage instance is returned the receipt is not stored, but the
		  	    	 	// sound still plays and the downloader is still started.
		  	    	 	if (LibFileStorage.getInstance(getApplicationContext()) != null)
		  	    	 		LibFileStorage.getInstance(getApplicationContext()).addNewReceipt(tmpReceipt);
		  	    	 	playSubmitSound();
		  				if (NordeRenConfig.getConfig().ISDEBUG)
		  					Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_PHOTO_CONFIRM" + "-imageSubmitted-" + rbImagePath + ":" + currentProfile.getEmail());
		    	 		ImageDownloader.getInstance(getApplicationContext()).start(true);
	    			 }
				 	 catch (Exception e) {
			 	 		if (NordeRenConfig.getConfig().ISDEBUG)
			 	 			Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-onActivityResult-" + "HANDLER_MSG_PHOTO_CONFIRM" + "-error-" + e.getMessage());	 
				 	 }
	    		 }
	    	 }
	    	 break;
	     } 
	}
	 
    /**
     * Asks any app that handles ACTION_PICK for an image; the answer arrives in onActivityResult
     * under HANDLER_MSG_SELECT_IMAGE.
     */
    private void selectImageFromGallery() {
    	Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
    	photoPickerIntent.setType("image/*");
    	startActivityForResult(photoPickerIntent, NordeRenConfig.getConfig().HANDLER_MSG_SELECT_IMAGE); 
    }
	
	/**
	 * Resolves IMAGE_FOLDER_NAME under external storage and creates it if absent. mkdir creates
	 * one level only, so a missing parent also ends in the IOException.
	 */
	private void createRbImageFolder() throws IOException {
		File file = Environment.getExternalStorageDirectory();
		rbImageFolder = new File(file, NordeRenConfig.getConfig().IMAGE_FOLDER_NAME);
    	// Check whether img dir exist
    	if (rbImageFolder.exists()) {
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-getFolder-rbImageFolder-exist-" + rbImageFolder.getAbsolutePath());
    	}
    	else { 	
    		// Create image folder
    		if (!rbImageFolder.mkdir()) {
    			if (NordeRenConfig.getConfig().ISDEBUG)
    				Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-getFolder-rbImageFolder-not created");
    			String msg = "Can not create folder to store images (" + rbImageFolder.getAbsolutePath();
    			throw new IOException(msg);
    		}
    		if (NordeRenConfig.getConfig().ISDEBUG)
    			Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-getFolder-rbImageFolder-created-" + rbImageFolder.getAbsolutePath());
    	}
	}
    
	/**
	 * Reserves a time-stamped file name in rbImageFolder and gives its file URI to the camera app
	 * as EXTRA_OUTPUT. The answer arrives under HANDLER_MSG_TAKE_PHOTO.
	 */
	private void takePhoto() {
   	 	try {
   	 		GregorianCalendar cal = new GregorianCalendar();
   		    // This local format hides the sdf field. Names follow this pattern plus " rb.png",
   		    // with dots rather than colons in the time part.
   		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
   		    String filename = sdf.format(cal.getTime()) + " rb.png";
   		    rbImagePath = rbImageFolder.getAbsolutePath() + "/" + filename;
   		    if (NordeRenConfig.getConfig().ISDEBUG)
   		    	Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-takePhoto-imagePath-" + rbImagePath);
    		File rbImageFile = new File(rbImagePath); 
       	    // createNewFile shows the folder is writable and the name is new, and the empty file
       	    // is removed again before the camera gets the path. If the name already exists, for
       	    // example after two taps in the same second, it returns false and no camera starts,
       	    // with no message.
       	    if (rbImageFile.createNewFile()) {
       	    	rbImageFile.delete();
       	    	rbImageUri = Uri.fromFile(rbImageFile);
        		if (NordeRenConfig.getConfig().ISDEBUG)
        			Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-takePhoto-imageurl-" + rbImageUri);
        	    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //use standard intent to capture an image
        	    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, rbImageUri);
        	    cameraIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 2500);
        	    cameraIntent.putExtra("rbImageUri", rbImageUri);
        	    // Written before the camera starts, because onActivityResult's HANDLER_MSG_TAKE_PHOTO
        	    // case reads these keys back.
        	    SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, MODE_PRIVATE);	 
        	    SharedPreferences.Editor editor = settings.edit();
        	    editor.putString("rbImageUri", rbImageUri.toString());
        	    editor.putString("rbImagePath", rbImagePath);
        	    editor.commit();
        	    startActivityForResult(cameraIntent, NordeRenConfig.getConfig().HANDLER_MSG_TAKE_PHOTO);
        	}
		} catch (IOException e) {
			e.printStackTrace();
    	    Toast.makeText(getBaseContext(), "Error: Image file not created(" + e.getMessage() + ")", Toast.LENGTH_LONG).show();
		}
	 }
	
	private void initMainScreen() {
		
	}
	
	// Displays main run screen
	private void displayMainScreen() {
		// A failed layout or button lookup is only logged, which leaves the buttons without
		// handlers.
		try
		{
			setContentView(R.layout.send_receipt);
			Button takePhotoBtn = (Button)findViewById(R.id.btnNewItem);
			takePhotoBtn.setOnClickListener(new Button.OnClickListener() {
    				public void onClick(View view) {  
    					displayCapturePhotoOption();
    			}
        	});
			Button selectPhotoBtn = (Button)findViewById(R.id.btnPrevItem);
			selectPhotoBtn.setOnClickListener(new Button.OnClickListener() {
    				public void onClick(View view) {  
    					displayImages();
    			}
        	});
		}
		catch (Exception e) {
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-displayUICaputurePhotoScreen-" + "Can not set view (R.layout.UICaputurePhoto)");
		}
	}
	
	/**
	 * Greys out and disables both buttons while no profile is selected. Only the take-photo button
	 * gets padding: 20 dp converted to pixels by screen density, e.g. 40 px at density 2.0.
	 */
	private void disableScreen() {
		final int dps = 20;
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
		Button takePhotoBtn = (Button)findViewById(R.id.btnNewItem);
		takePhotoBtn.setTextColor(Color.parseColor("#95a6ce"));
		takePhotoBtn.setEnabled(false);
		takePhotoBtn.setPadding(padding, 0, 0, 0);
		Button selectPhotoBtn = (Button)findViewById(R.id.btnPrevItem);
		selectPhotoBtn.setTextColor(Color.parseColor("#b8c3dd"));
		selectPhotoBtn.setEnabled(false);
	}
	
	/**
	 * Same steps as disableScreen, but with white text and both buttons enabled. The padding is
	 * set again with the same value.
	 */
	private void enableScreen() {
		final int dps = 20;
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, getResources().getDisplayMetrics());
		Button takePhotoBtn = (Button)findViewById(R.id.btnNewItem);
		takePhotoBtn.setTextColor(Color.parseColor("#ffffff"));
		takePhotoBtn.setEnabled(true);
		takePhotoBtn.setPadding(padding, 0, 0, 0);
		Button selectPhotoBtn = (Button)findViewById(R.id.btnPrevItem);
		selectPhotoBtn.setTextColor(Color.parseColor("#ffffff"));
		selectPhotoBtn.setEnabled(true);
	}
	
	/**
	 * The user's choice comes back under HANDLER_MSG_PHOTO_OPTION, carried in an option extra.
	 */
	private void displayCapturePhotoOption(){
		Intent i = new Intent(this, UICapturePhotoOption.class);
		startActivityForResult(i, NordeRenConfig.getConfig().HANDLER_MSG_PHOTO_OPTION);
	}
	
	/**
	 * Sends the image URI and the capture method. The HANDLER_MSG_PHOTO_CONFIRM result is read for
	 * a retrymethod value that repeats that method.
	 */
	private void confirmImage(Uri uri, int retrymethod){
		Intent i = new Intent(this, UIConfirmImage.class);
		i.putExtra("uri", uri);
		i.putExtra("retrymethod", retrymethod);
		startActivityForResult(i, NordeRenConfig.getConfig().HANDLER_MSG_PHOTO_CONFIRM);
	}
	
	/**
	 * Started without a request code, so its closing never reaches onActivityResult.
	 */
	private void displayImages(){
		if (!isPreviousClicked) {
			isPreviousClicked = true;
			Intent i = new Intent(this, UIDisplayImages.class);
			startActivity(i);
		}
	}
	
	// Plays a sound when a receipt has been submitted

	private void playSubmitSound() {
		// Plays only in normal ringer mode, so silent and vibrate modes stay quiet. Each player
		// releases itself on completion, so none is kept in a field.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			MediaPlayer mp = MediaPlayer.create(this, R.raw.mail_sent);
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		}
	}
	
	// Gets current profile
	
    private void getCurrentProfile() throws Exception {
    	// Scans the whole list, so if several profiles are marked selected, the last one wins. An
    	// empty list, or one with no selected entry, throws. Callers turn that into a disabled
    	// screen or a skipped save.
    	ArrayList<User> profileList = LibFileStorage.getInstance(getApplicationContext()).getStoredProfiles();
    	currentProfile = null;
    	selectedProfile = -1;
    	for (int i=0; i<profileList.size(); i++)
    		if (profileList.get(i).isSelected()) {
    			currentProfile = profileList.get(i);
    			selectedProfile = i;
    		}
    	if (selectedProfile == -1 || profileList.size() == 0) {
    		throw new Exception("No profile selected");
    	}
    	if (NordeRenConfig.getConfig().ISDEBUG)
    		Log.v(NordeRenConfig.getConfig().TAG, "UICaputurePhoto-getCurrentProfile-" + currentProfile.getEmail());
    }
    
    
    // Gets image real path from URI

    public String getRealPathFromURI(Uri contentUri) {
    	System.out.println("***cursor start");
    	String[] proj = { MediaStore.Images.Media.DATA };
    	// Only the first row is read. No row, like an empty path column, gives null.
    	Cursor cursor = managedQuery(contentUri, proj, null, null, null);
    	// getColumnIndexOrThrow throws IllegalArgumentException if the query result has no DATA
    	// column.
    	int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    	if (!cursor.moveToFirst()) return null;
    	String out = cursor.getString(column_index);
    	System.out.println("***cursor end");
    	return out;
    } 
    
    // Creates standard alert dialog
    private void showOKAlertMsg(String title, String msg) {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (finishOnOk)
					finish();
			}
		});
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(msg);
		dialogBuilder.show();
    }
    
    // Displays progress dialog
    private void showProgressDialog(String title, String message) {
    	progressDialog = new ProgressDialog( this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.show();
    }
    
    
}
