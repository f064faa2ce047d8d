/*
 * Supplies TMS values that hide the same-named NordeRenConfig constants. Unlike CrunchConfig, it
 * sets its own tag and image folder and turns personal expense off.
 */
package com.norderen.config;

//This is the configuration for the TMS app.
public class TMSConfig extends NordeRenConfig {
	public static final String TAG = "TMS";
	
	public static final String ANDROID_VENDOR_ID = "1450215432";

	public static final boolean ENABLED_NEW_ACCOUNT = true; 

	public static final boolean ENABLED_PERSONAL_EXPENSE = false;

	public static final String IMAGE_FOLDER_NAME = "tms";

	public static final String API_HOST = "https://api.receipt-bank.com/api";
}
