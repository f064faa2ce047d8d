package com.norderen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norderen.config.NordeRenConfig;

import java.util.ArrayList;

/**
 * Profile screen. It lists the stored profiles with select, edit and delete buttons, links to
 * login and registration, and offers the receipt-retention picker. Request codes: 1 is new
 * account, 2 is login or edit, 13 is the day picker.
 */
public class UIProfile extends Activity { 	

	private ArrayList<User> profileList;
	private String[] delReceptDayList;
	private ListAdapterProfile profileListAdaptor;
	private ListAdapterProfile actionListAdaptor;
	private ListAdapterProfile deleteReceipListAdaptor;
	private int selectedProfile;
	private int selectedDaysIndex;
	private int toEdit;
	private int toDelete;
	
	private Dialog alert;
	private boolean finishOnOk;
	
  	/* (non-Javadoc)
  	 * @see android.app.Activity#onCreate(android.os.Bundle)
  	 */
  	@Override
  	public void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
        
  		requestWindowFeature(Window.FEATURE_NO_TITLE);
  		
        /*
         * Do some initialization here
         */
  		initMainScreen();  		
  		
        /*
         * Display main screen
         */  		
  		displayMainScreen();  		
  	}
  	
  	/* (non-Javadoc)
  	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
  	 */
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		super.onActivityResult(requestCode, resultCode, data);
  		
  		switch (requestCode) {
  			// New account and login or edit share this path. The child activity has changed the
  			// stored profiles, so they are reloaded from file and the screen is rebuilt.
  			case NordeRenConfig.HANDLER_MSG_CREATE_NEW_ACCOUNT:		  				
  			case NordeRenConfig.HANDLER_MSG_LOGIN:		  				
	  			if(resultCode == RESULT_OK){
	  				// refresh the main screen with new data
	  				initMainScreen();
	  				displayMainScreen();
	  			}
	  			break;
	  			
  			case NordeRenConfig.HANDLER_MSG_SELECT_PROFILE:
  				if(resultCode == RESULT_OK){
  					// get result from callback intent
  					// and update the days to delete receipt
  					selectDaysToDeleteProfile(data.getIntExtra("selected", 0));  					
	  			}
  				break;
  		}
  	}
  	
  	/**
  	 * This method initializes the main screen
  	 */
  	private void initMainScreen() {
  		// Stays -1 when no profile is flagged, so no checkmark is drawn.
  		selectedProfile = -1;
  		
  		// fetch stored Profiles from local files
  		profileList = LibFileStorage.getInstance(getApplicationContext()).getStoredProfiles();
  		
  		// Get the current selected profile
  		int count = 0;
  		// If several profiles are flagged, the last one wins.
  		for(User profile:profileList) {
  			if(profile.isSelected()) {
  				selectedProfile = count;
  			}
  			count++;
  		}
  		
  		delReceptDayList = getResources().getStringArray(R.array.days_delete_recpt);
  		// Get stored value of Days to delete receipt
  		SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, Context.MODE_PRIVATE);
  		// This is an index into days_delete_recpt, defaulting to 2. UISelectProfile reads the same
  		// key with the same default.
  		selectedDaysIndex = settings.getInt("delreceiptdaysindex", 2);
  	}
  	 
  	/**
  	 * This is the method which displays main screen. The code here populates
  	 * profiles into a scrolling view group, provides an option to register or
  	 * login to a profile.
  	 * Provides an option to add a new profile.
  	 * Provides an option to decide number of days after which a Receipt will be
  	 * removed locally from the device     	
  	 */
  	private void displayMainScreen() { 		
  		// set the layout of the activity
  		setContentView(R.layout.profile);
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		
		// Populate Current Profiles Section	- R.id.rlCurrentProf 
		// ------------------------------------------------------------
		// The code goes here populates profiles into a scrolling view group
		LinearLayout profileLayout = (LinearLayout)findViewById(R.id.rlCurrentProf);		
		if(profileList.size() == 0) {
			// Display a message that no profiles are stored
			View view = mInflater.inflate(R.layout.list_item_profile_profile, null);
			TextView tvText = (TextView)view.findViewById(R.id.tvText);
			tvText.setText("No account details available.");
			ImageButton ibDefault = (ImageButton)view.findViewById(R.id.ibDefault);
			ibDefault.setVisibility(View.GONE);
			ImageButton ibEdit = (ImageButton)view.findViewById(R.id.ibEdit);
			ibEdit.setVisibility(View.GONE);
			ImageButton ibDelete = (ImageButton)view.findViewById(R.id.ibDelete);
			ibDelete.setVisibility(View.GONE);
			profileLayout.addView(view, 0);
		}
		for(int index=0; index<profileList.size(); index++) {
			// populate profile list
			View view = mInflater.inflate(R.layout.list_item_profile_profile, null);
			// Each clickable view carries its row index as a string tag, which the listeners parse
			// back. An index stays valid only until profileList changes, and every path that
			// changes it reloads and redraws.
			view.setTag(index + "");
			TextView tvText = (TextView)view.findViewById(R.id.tvText);
			tvText.setTag(index +"");
			String email = profileList.get(index).getEmail();
			// Addresses longer than 20 characters show their first 17 plus "...". A 25-character
			// address, for example, shows as 20 characters.
			if(email.length() > 20) email = email.substring(0, 17).concat("...");
			tvText.setText(email);
			tvText.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {           	
	            	selectProfile(Integer.parseInt(v.getTag().toString()));   
	            }
			});
	  		ImageButton ibDefault = (ImageButton)view.findViewById(R.id.ibDefault);
	  		ibDefault.setTag(index +"");
	  		if(selectedProfile == index) {
	  			ibDefault.setImageResource(R.drawable.profiles_checkmark);
	  		}
	  		ibDefault.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	selectProfile(Integer.parseInt(v.getTag().toString()));
	            }
	        });
	  		ImageButton ibEdit = (ImageButton)view.findViewById(R.id.ibEdit);
	  		ibEdit.setTag(index +"");
	  		ibEdit.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {	         	         
	            	// The index goes into a field because editProfile and deleteProfile take no
	            	// argument. Delete goes through the confirmation dialog first.
	            	toEdit = Integer.parseInt(v.getTag().toString());
	            	editProfile();
	            }
	        });
	  		ImageButton ibDelete = (ImageButton)view.findViewById(R.id.ibDelete);
	  		ibDelete.setTag(index +"");
	  		ibDelete.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {	            	
	            	toDelete = Integer.parseInt(v.getTag().toString());
	            	showConfirmationDialog();
	            }
	        });
	  		profileLayout.addView(view, index);
	  		Log.v(NordeRenConfig.getConfig().TAG, "UIProfile-displayMainScreen-View added-"+ profileList.get(index).getEmail());
	  	}          
	  			
		// Add Keys/Options Section- R.id.rlAddAccount
  		// ------------------------------------------------------------
  		// - provides an option to Login to an existing profile
		RelativeLayout addAccountLayout = (RelativeLayout)findViewById(R.id.rlAddAccount);
		View view = mInflater.inflate(R.layout.list_item_profile, null);
		TextView tvLoginText = (TextView)view.findViewById(R.id.tvText);
		tvLoginText.setText("Add an existing account...");
		tvLoginText.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// display login form
	        	displayLoginForm();
	        }
	    });
		ImageButton ibAddAccount = (ImageButton)view.findViewById(R.id.ibButton);
		ibAddAccount.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// display login form
	        	displayLoginForm();
	        }
	    });  		
		addAccountLayout.addView(view);		
	  		
  		// Add New Option Section- R.id.rlNewAccount 
  		// ------------------------------------------------------------
  		// - provides an option to Register to a new account
		RelativeLayout newAccountLayout = (RelativeLayout)findViewById(R.id.rlNewAccount);  		
		view = mInflater.inflate(R.layout.list_item_profile, null);
		TextView tvNewActionText = (TextView)view.findViewById(R.id.tvText);
		tvNewActionText.setText("Create new account...");
		tvNewActionText.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// display new account form
	        	displayNewAccountForm();
	        }
	    });
		ImageButton ibNewAccount = (ImageButton)view.findViewById(R.id.ibButton);
		ibNewAccount.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// display new account form
	        	displayNewAccountForm();
	        }
	    });  
		newAccountLayout.addView(view);
		
		// Add Delete receipt  option Section- R.id.rlReceiptPeriod 		
  		// ------------------------------------------------------------
  		// - provides an option to select time period to delete receipts
		RelativeLayout receiptPeriodLayout = (RelativeLayout)findViewById(R.id.rlReceiptPeriod);
		view = mInflater.inflate(R.layout.list_item_profile_del_receiipt, null);
		TextView tvReceiptDel = (TextView)view.findViewById(R.id.tvText);
		tvReceiptDel.setText("Delete receipts after ");
		tvReceiptDel.setOnClickListener(new View.OnClickListener() {
  		        @Override
  		        public void onClick(View v) {
  		        	// display day select options dialog
  		        	displayDaySelect();
  		        }
  		});
		TextView tvDays = (TextView)view.findViewById(R.id.tvDays);
		// selectedDaysIndex is used directly as the array index.
		tvDays.setText(delReceptDayList[selectedDaysIndex]);
		tvDays.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// display day select options dialog
	        	displayDaySelect();
	        }
	    });
		ImageButton ibReceiptPeriod = (ImageButton)view.findViewById(R.id.ibButton);
		ibReceiptPeriod.setImageDrawable(getResources().getDrawable(R.drawable.rcp_down));
  		ibReceiptPeriod.setOnClickListener(new View.OnClickListener() {
  	        @Override
  	        public void onClick(View v) {
  	        	// display day select options dialog
  	        	displayDaySelect();
  	        }
  	    });  
  		receiptPeriodLayout.addView(view);
	}
  	
  	private void displayNewAccountForm() {
  		Intent i = new Intent(this, UINewAccount.class);
        startActivityForResult(i, NordeRenConfig.getConfig().HANDLER_MSG_CREATE_NEW_ACCOUNT);    
  	}
  	
  	private void displayLoginForm() {
  		Intent i = new Intent(this, UILogin.class);
    	// Mode 0 adds an existing account; editProfile uses mode 1 and passes the email.
    	i.putExtra("mode", 0);
    	startActivityForResult(i, NordeRenConfig.getConfig().HANDLER_MSG_LOGIN);    	
  	}
  	
  	private void displayDaySelect() {
  		Intent i = new Intent(this, UISelectProfile.class);
  		// The picker receives the label array and returns the chosen position under "selected".
  		i.putExtra("dayslist", delReceptDayList);
        startActivityForResult(i, NordeRenConfig.getConfig().HANDLER_MSG_SELECT_PROFILE);    
  	}
  	
  	private void selectDaysToDeleteProfile(int position) {  		
  		// The label is updated before the preference is written. If anything throws, the exception
  		// is swallowed and nothing is stored.
  		try{
	  		// Get the index of the number of days to be used 
	  		// as a value for deleting receipts from local memory
  			selectedDaysIndex = position;			
			
			View vNewActionText = ((RelativeLayout)findViewById(R.id.rlReceiptPeriod)).getChildAt(0);
			TextView tvDays = (TextView)vNewActionText.findViewById(R.id.tvDays);
			tvDays.setText(delReceptDayList[selectedDaysIndex]);
			
			// Store the index against default value of number of days  			
	  		SharedPreferences settings = getSharedPreferences(NordeRenConfig.getConfig().PREFS_NAME, Context.MODE_PRIVATE);
	  		SharedPreferences.Editor editor = settings.edit();
	        editor.putInt("delreceiptdaysindex", position);
	        // commit writes synchronously.
	        editor.commit();
  		} catch(Exception e) {
  			// Do nothing here
  		}
  	}
  	
  	/**
  	 * After this exactly one profile is flagged. The list is then persisted and the screen rebuilt
  	 * so the checkmark moves.
  	 */
  	private void selectProfile(int position) {  	
  		selectedProfile = position;
  		// set all Profiles as un-selected
  		for(User user: profileList) {
  			user.setSelected(false);
  		}  		
  		// set selected profile as Selected
  		profileList.get(position).setSelected(true);
  		
  		// store profiles into local files
  		LibFileStorage.getInstance(getApplicationContext()).writeProfilesToFile(profileList);
  		// reset main screen
  		initMainScreen();
  		displayMainScreen();
  	}
  	
  	private void editProfile() {
  		Intent i = new Intent(this, UILogin.class);
    	i.putExtra("mode", 1);
    	i.putExtra("email", profileList.get(toEdit).getEmail());
    	startActivityForResult(i, NordeRenConfig.getConfig().HANDLER_MSG_LOGIN);    	
  	}
  	
  	private void deleteProfile() {  		
		// remove(int) removes by position, not by object.
		profileList.remove(toDelete);
		
		// check if deleted profile was marked as "Chosen Profile"
		boolean tmpFlag = false;
		for(User tmpUser:profileList) {
			if(tmpUser.isSelected()) {
				tmpFlag = true;
			}
		}
		
		// If the removed profile was the selected one, the first remaining profile becomes
		// selected. An empty list leaves none.
		if(!tmpFlag && profileList.size() > 0) {
			// Set the first profile as default
			profileList.get(0).setSelected(true);
		}
		// write the profiles to local filesystem database
		LibFileStorage.getInstance(getApplicationContext()).writeProfilesToFile(profileList);	
		
		// reset main screen
  		initMainScreen();
  		displayMainScreen();
  	}
  	
	/**
	 * This is the method which display simple Ok Alert message dialog
	 */
	private void showOKAlertMsg(String title, String msg) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {	        
	            dialog.dismiss();
	            if(finishOnOk) {
	            	// finish the activity
		        	finish();
		        }
	        }
	    };
	    // set the button on the dialog, by default
	    dialogBuilder.setNeutralButton("Ok", dialogClickListener);
	    
	    dialogBuilder.setTitle(title);
	    dialogBuilder.setMessage(msg);

	    dialogBuilder.show();
	}
  	
	/**
	 * This is the method which display Yes/No type choice dialog
	 */
	private void showConfirmationDialog() {		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("Please confirm");
		alert.setMessage("Do you really want to delete profile ?");

		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// call delete profile method
				deleteProfile();			
			}
		});

		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Canceled.			
			}
		});

		// Kept in a field so onDestroy can cancel it if it is still showing.
		this.alert = alert.create();		
		this.alert.show();	
	}
	  	
  	/* (non-Javadoc)
  	 * @see android.app.Activity#onDestroy()
  	 */
  	@Override
  	protected void onDestroy() {    	
  		super.onDestroy();
  		
  		if(alert != null && alert.isShowing()) {
  			alert.cancel();
  		}
  	}
}
