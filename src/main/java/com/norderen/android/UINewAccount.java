/*
 * Registers a new account. On creation it starts two LibHTTP threads that fetch the currency and
 * country lists, and it shows spinners whose lists hold a single "Loading..." placeholder until
 * handler_h swaps in the fetched entries. Submit copies the form fields and the chosen spinner
 * entries into members, then starts a third LibHTTP thread. handler_h handles the error,
 * account-created, currency and country messages. On success it saves the returned user id with
 * the submitted values as a local profile, sets RESULT_OK and shows an alert whose Ok button
 * closes the activity.
 */
package com.norderen.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.norderen.config.NordeRenConfig;

import java.util.ArrayList;

public class UINewAccount extends Activity {
	
	/**
	 * The adapters wrap currencyList and countryList themselves, so handler_h refills those same
	 * list objects and calls notifyDataSetChanged instead of building new adapters.
	 */
	private ArrayAdapter<String> adapterCountry;
	private ArrayAdapter<String> adapterCurrency;
	/**
	 * Spinner positions recorded by the selection listeners; initMainScreen sets them to -1.
	 */
	private int selectedCountry;
	private int selectedCurrency;	
	private ArrayList<String> currencyList;
	private ArrayList<String> countryList;
	/**
	 * Set only on account creation, so the Ok button of the success alert closes the activity.
	 */
	private boolean finishOnOk;
	/**
	 * Holds the most recent submit dialog, for handler_h to dismiss on an error or a success.
	 */
	private ProgressDialog progressDialog;
	
	private LibHTTP httpThreadSubmit;
	private LibHTTP httpThreadCurrency;
	private LibHTTP httpThreadCountry;
	
	/**
	 * userid arrives with the success message; the other fields are copied at submit so
	 * storeUserProfile saves exactly the values that were sent.
	 */
	private String userid;
	private String currency;
	private String country;
	private String firstname;
	private String lastname;
	private String email;
	private String userpass;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView in displayMainScreen. initMainScreen runs first because
		// the adapters wrap the lists it creates. Its threads cannot have their replies handled
		// before onCreate returns, because handler_h was created on this thread and runs on its
		// Looper.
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
	
	/**
	 * This method initializes the main screen		
	 */
	private void initMainScreen() {		
		// Each list starts with one "Loading..." entry so its spinner is not empty, and
		// createNewAccount refuses to submit while the entry is present.
		countryList = new ArrayList<String>();
		countryList.add("Loading...");
		currencyList = new ArrayList<String>();
		currencyList.add("Loading...");
		selectedCurrency = -1;
		selectedCountry = -1;		
		
		// make HTTP Calls to fetch currency and country list
		httpThreadCurrency = new LibHTTP(this, handler_h);		
		// Each thread gets its request before start(). The two fetches run concurrently and may
		// answer in either order, so handler_h updates each list on its own.
		httpThreadCurrency.getCurrencies();			
		httpThreadCurrency.start();
		
		httpThreadCountry = new LibHTTP(this, handler_h);		
		httpThreadCountry.getCountries();			
		httpThreadCountry.start();
	}
	
	/**
	 * This is the method which displays main screen
	 */
	private void displayMainScreen() {
		
		// set the layout of the activity
		setContentView(R.layout.new_account);
		
		Spinner spnCountry = (Spinner)findViewById(R.id.spnCountry);
		Spinner spnCurrency = (Spinner)findViewById(R.id.spnCurrency);
		
		adapterCountry = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, countryList);
		adapterCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCountry.setAdapter(adapterCountry);		
		spnCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {		    	
		    	// pos indexes countryList. For a loaded list ["A","B","C"], choosing the second
		    	// row stores 1, which createNewAccount turns back into "B".
		    	selectedCountry = pos;
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
		adapterCurrency = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, currencyList);
		adapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnCurrency.setAdapter(adapterCurrency);		
		spnCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {		    			    	
		    	selectedCurrency = pos;		   
		    }
		    @Override
		    public void onNothingSelected(AdapterView<?> arg0) {
		    }
		});
		
		Button submitBtn = (Button)findViewById(R.id.btnSubmit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {	   
            	// The dialog opens before createNewAccount runs. Its early return reports through
            	// handler_h instead of showing a message directly.
            	showProgressDialog("", "Sending data for registration...");
            	createNewAccount();
            }
		});
		
		Button cancelBtn = (Button)findViewById(R.id.btnCancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) 
            {
            	// Finishes without setResult, so the caller gets the default RESULT_CANCELED.
            	UINewAccount.this.finish();
            }
		});	
	}
	
	/**
	 * Reads the four text fields into members, checks that both lists have loaded, maps the
	 * spinner positions to entries, and starts the submit thread.
	 */
	private void createNewAccount() {
		// collect information from input fields
		EditText firstNameField = (EditText)findViewById(R.id.etFirstName);
		firstname = firstNameField.getText().toString();
		
		EditText lastNameField = (EditText)findViewById(R.id.etLastName);
		lastname = lastNameField.getText().toString();
		
		EditText emailField = (EditText)findViewById(R.id.etEmail);
		email = emailField.getText().toString();
		
		EditText passField = (EditText)findViewById(R.id.etPwd);
		userpass = passField.getText().toString();
		
		// Until both lists arrive they hold only "Loading...", which is no currency or country.
		if (currencyList.contains("Loading...") || countryList.contains("Loading...")) {
			handler_h.obtainMessage(0, "The currency and country lists have not arrived yet").sendToTarget();
			return;
		}
		// Turns the stored positions back into strings. For example, position 2 of ["X","Y","Z"]
		// gives "Z".
		currency = adapterCurrency.getItem(selectedCurrency);
		country = adapterCountry.getItem(selectedCountry);
		
		// make HTTP Calls to submit account information
		httpThreadSubmit = new LibHTTP(this, handler_h);		
		httpThreadSubmit.createNewAccount(firstname, lastname, email, userpass, currency, country);
		httpThreadSubmit.start();
	}
	
	/**
	 * Reads the stored profiles, appends the new one and writes the whole list back. For example,
	 * with no stored profiles the new one is marked selected; with two stored, it becomes the
	 * third and is left unselected.
	 */
	private void storeUserProfile() {							
		ArrayList<User> users = LibFileStorage.getInstance(getApplicationContext()).getStoredProfiles();
		User newUser = new User();
		newUser.setFirstname(firstname);
		newUser.setLastname(lastname);
		newUser.setEmail(email);
		newUser.setUserpass(userpass);
		newUser.setCurrency(currency);
		newUser.setCountry(country);
		newUser.setUserid(userid);
		
		if(users.size() == 0) {
			// mark the current profile as Selected
			newUser.setSelected(true);
		}
		
		users.add(newUser);
		
		// store profiles into local files
		LibFileStorage.getInstance(getApplicationContext()).writeProfilesToFile(users);		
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
	            // finishOnOk decides whether dismissing the alert also ends the activity.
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
	 * This wrapper method to display custommized progressdialog
	 */
  	private void showProgressDialog(String title, String message) {
  		// Each call creates a new dialog and drops the reference to the previous one.
  		progressDialog = new ProgressDialog(this);
    	progressDialog.setTitle(title);
    	progressDialog.setMessage(message);
    	// Back can dismiss the dialog, but nothing in this class stops the submit thread, and its
    	// reply is still handled.
    	progressDialog.setCancelable(true);    	
    	progressDialog.show();
  	}
  	
	/**
	 * This handler is used to handle internal events, mainly callbacks from network response
	 */
	private Handler handler_h = new Handler() {		
		/*
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
	    public void handleMessage(Message msg) {
	        super.handleMessage(msg);
	        
	        switch(msg.what) {
	        	case NordeRenConfig.HANDLER_MSG_EXCEPTION: // error
	        		// dismiss the progress dialog
	            	if((progressDialog != null) && progressDialog.isShowing()) {
	            		progressDialog.dismiss();
	            	}
	        		// show the error message
	            	Toast.makeText(getBaseContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
	        		break;
	        		
	        	case NordeRenConfig.HANDLER_MSG_CREATE_NEW_ACCOUNT: // account created
	        		// dismiss the progress dialog
	        		if((progressDialog != null) && progressDialog.isShowing()) {
	            		progressDialog.dismiss();
	            	}
	        		// update the global flag to display success message
	        		userid = msg.obj.toString();
	        		finishOnOk = true;
	        		// set the shared activity flag
	        		UINewAccount.this.setResult(RESULT_OK);
	        		// store new profile in local files
	        		storeUserProfile();
	        		// trigger the success screen here
	        		showOKAlertMsg("Info", "Account created successfully and added in your profiles");
	        		break;
	        	
	        	case NordeRenConfig.HANDLER_MSG_GET_CURRENCIES: // currency list received
	        		// update the main list adapter
	        		currencyList.clear();
	        		// Clearing and refilling the same list removes the placeholder while keeping
	        		// the list the adapter wraps.
	        		currencyList.addAll((ArrayList<String>)msg.obj);
	        		adapterCurrency.notifyDataSetChanged();
	        		
	        		Spinner spnCurrency = (Spinner)findViewById(R.id.spnCurrency);
	        		// Preselects the configured default entry so the selection listener can record
	        		// its position.
	        		spnCurrency.setSelection(adapterCurrency.getPosition(NordeRenConfig.getConfig().DEFAULT_CURRENCY));
	        		
	        		Log.v(NordeRenConfig.getConfig().TAG, "UINewAccount-handleMessage-HANDLER_MSG_GET_CURRENCIES-"+ currencyList.size());
	        		break;
	        		
	        	case NordeRenConfig.HANDLER_MSG_GET_COUNTRIES: // country list received
	        		// update the main list adapter
	        		countryList.clear();
	        		// Same refill as for currencies, which also clears this list's placeholder.
	        		countryList.addAll((ArrayList<String>)msg.obj);
	        		adapterCountry.notifyDataSetChanged();
	        		
	        		Spinner spnCountry = (Spinner)findViewById(R.id.spnCountry);
	        		spnCountry.setSelection(adapterCountry.getPosition(NordeRenConfig.getConfig().DEFAULT_COUNTRY));
	        		
	        		Log.v(NordeRenConfig.getConfig().TAG, "UINewAccount-handleMessage-HANDLER_MSG_GET_COUNTRIES-"+ countryList.size());
	        		break;
	        }
		}
	};
	
}
