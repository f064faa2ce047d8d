package com.norderen.config;

//This is the configuration for the Crunch app.

public class CrunchConfig extends NordeRenConfig {

	/**
	 * These hide the same-named NordeRenConfig fields, so the type named at each access picks
	 * the value.
	 */
	public static final String TAG = "Crunch";

	public static final String ANDROID_VENDOR_ID = "1450215432";

	public static final boolean ENABLED_NEW_ACCOUNT = true;

	public static final boolean ENABLED_PERSONAL_EXPENSE = true;

	public static final String IMAGE_FOLDER_NAME = "crunch";
	
	public static final String API_HOST = "https://api.receipt-bank.com/api";
	
}
