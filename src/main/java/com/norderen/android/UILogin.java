/*
 * Collects an email and password, has them checked by a LibHTTP thread, and writes the account
 * into the stored profile list only on success. Mode 0 adds a new account. Mode 1 changes the
 * password of the account whose email arrives in the "email" extra, with that field locked. The
 * thread reports through handler_h: an exception message closes the progress dialog and shows a
 * toast, while a login success sets RESULT_OK and calls storeUserProfile, whose OK alert then
 * closes the screen.
 */
package com.norderen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norderen.config.NordeRenConfig;

import java.util.ArrayList;

/** UILogin
 * description: add and update profile details. Profile is stored only after the login is verified by the server
 */
public class UILogin extends Activity {
	private LibHTTP httpThreadSubmit;
	private ProgressDialog progressDialog;
	
	private String email;
	private String userpass;
	private int mode;  //0=add new 1=update existing
	/**
	 * When true, dismissing the OK alert also finishes the activity.
	 */
	private boolean finishOnOk=false;

	

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//set no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//mode: 0=add new 1=update existing
		mode=getIntent().getIntExtra("mode", 0);
		email="";
		if (mode==1) email=getIntent().getStringExtra("email");	
		
		displayMainScreen();
		
	}

	private void displayMainScreen()
    {
        //set the UI
		setContentView(R.layout.login_account);

		final Button submitBtn = (Button) findViewById(R.id.btnSubmit);	        	
		// Register  Button Event
		  submitBtn.setOnClickListener(
		    new View.OnClickListener() {
				public void onClick(View v) {	
					showProgressDialog("","Sending data for verification...");
					login();    								
				}

		    }); 	
		
		final Button cancelBtn = (Button) findViewById(R.id.btnCancel);	        	
		  // Register  Button Event
		  cancelBtn.setOnClickListener(
		    new View.OnClickListener() {
				public void onClick(View v) {	
					finish();    								
				}

		    }); 
		  // The email is preset only in update mode. The field is disabled so the password change
		  // applies to that same account.
		  if (email.length()>0)
		  {
			  ((EditText) findViewById(R.id.etEmail)).setText(email);
			  ((EditText) findViewById(R.id.etEmail)).setEnabled(false);
		  }
    }
    
    

	
	
	/**
	 * Created as a field while the activity is built on the main thread, so messages from the
	 * LibHTTP thread are handled there and may touch views.
	 */
	private Handler handler_h = new Handler() {
	    public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
	    	switch(msg.what)
	    	{

	    	case NordeRenConfig.HANDLER_MSG_EXCEPTION:
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				Toast.makeText(getBaseContext(),msg.obj.toString(), Toast.LENGTH_LONG).show();    	    				
	    		break;		
	    	case NordeRenConfig.HANDLER_MSG_LOGIN:
				if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
				// Set before storeUserProfile so that whichever alert it shows closes the screen
				// on OK.
				finishOnOk=true;
				setResult(RESULT_OK);
				storeUserProfile();
	    		break;	
	    		
	    	}
	    }
	};
	
    private void login()
    {
		// The field values are read at submit time and kept, since storeUserProfile uses email and
		// userpass after the server replies.
		email = ((EditText) findViewById(R.id.etEmail)).getText().toString();
		userpass = ((EditText) findViewById(R.id.etPwd)).getText().toString();
		  
		//before submission is triggered, the thread is started here
		httpThreadSubmit = new LibHTTP(this,handler_h);			
		// The login details must be set before start(), because the thread begins running on
		// start.
		httpThreadSubmit.login(email, userpass);  //set login details
		httpThreadSubmit.start();
    	
    }
    
    
    private void storeUserProfile()
    {
    	User userFound=null;
    	boolean userExist=false;
    	
		//check in file is user exist
		ArrayList<User> users= LibFileStorage.getInstance(getApplicationContext()).getStoredProfiles();
		
		// The loop has no break, so when emails repeat (compared case-insensitively) the last
		// match is the one updated.
		for (User tmpUser:users)
		{
			if (tmpUser.getEmail().equalsIgnoreCase(email))
			{
				userFound=tmpUser;
				userExist=true;		
			}
		}		
    	if (mode==0)
    	{
    		// Adding an email that already exists only shows the alert and returns before writing,
    		// so the stored list is left unchanged.
    		if (userExist==true)
    		{
    			// show message account exists you can edit details
    			finishOnOk=true;
    			showOKAlertMsg("Info","Account alredy added. You can use edit option to change password.");    				
    			return;
    		}
    		else
    		{
    			//add details and save file
        		User newUser = new User();
        		//just store email and password
        		newUser.setFirstname("");
        		newUser.setLastname("");
        		newUser.setEmail(email);
        		newUser.setUserpass(userpass);
        		newUser.setCurrency("");
        		newUser.setCountry("");
        		newUser.setUserid("");
        		//if first account set selected to true
        		if (users.size()==0) newUser.setSelected(true);
        		// Because of the size check above, the first account stored becomes the selected
        		// one; later additions leave the selection as it was.
        		users.add(newUser);
    			showOKAlertMsg("Info","Account added in your profiles");    				

    		}
    		

    	}
    	if (mode==1)
    	{
    		//update profile and save file
    		userFound.setUserpass(userpass);
    		showOKAlertMsg("Info","Password changed in your profile");
    	}
		// The whole list, with the addition or change, replaces the stored profiles.
		LibFileStorage.getInstance(getApplicationContext()).writeProfilesToFile(users);
   
    }
    
    private void showOKAlertMsg(String title,String msg)
    {
    	final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		// Neutral button
		dialogBuilder.setNeutralButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
						if (finishOnOk) finish();
					}
				});
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(msg);
		dialogBuilder.show(); 
	}
 
    private void showProgressDialog(String title,String message)
    { 
    	progressDialog = new ProgressDialog(UILogin.this);
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		// Cancelable, so the back key can close the dialog; the handlers check isShowing before
		// dismissing it.
		progressDialog.setCancelable(true);
		progressDialog.show();
    }
    
}
