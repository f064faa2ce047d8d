/*
 * Holds app-wide constants: the server host and endpoint paths, stored file names, date patterns,
 * the default country and currency, a preferences name and handler message codes, plus a lazily
 * made shared CrunchConfig. All of these constants are static, so a subclass that redeclares one
 * hides it instead of overriding it, and the class named at each access picks the value.
 */
package com.norderen.config;

public class NordeRenConfig {

	private static CrunchConfig config;
	
	/**
	 * Creates the CrunchConfig on the first call and returns that same object afterwards. A
	 * constant read through it resolves against the declared type CrunchConfig, so getConfig().TAG
	 * gives "Crunch", not "NordeRen".
	 */
	public static CrunchConfig getConfig() {
		if (config == null) {
			config = new CrunchConfig();
		}
		return config;
	}
	
	public static final String TAG = "NordeRen";

	public static final boolean ISDEBUG = true;

	public static final String ANDROID_VENDOR_ID = "1450215432";

	public static final boolean ENABLED_NEW_ACCOUNT = true;

	public static final boolean ENABLED_PERSONAL_EXPENSE = true;

	public static final String IMAGE_FOLDER_NAME = "norderen";
	
	/**
	 * The pattern ends with hours, minutes and a zone name, and has no seconds field.
	 */
	public static final String DEFAULT_DAY_FORMAT = "yyyy-MM-dd HH:mm:zz";
	public static final String DATE_FORMAT_DISP = "dd-MMM-yyyy HH:mm";
	
	public static final String RECEIPTDAT_FILE="receipts.dat";
	public static final String USER_FILE="user.dat";

	//API
	
	public final static String API_HOST = "https://api.receipt-bank.com/api";
	
	/**
	 * Each path starts with a slash, and API_HOST has no trailing slash.
	 */
	public final static String API_POST_RECEIPT = "/postReceipt";
	public final static String API_RECEIPT_STATUS = "/getReceiptsStatus";
	public final static String API_LOGIN = "/login";
	public final static String API_LOGOUT = "/logout";
	public final static String API_CREATE_NEW_ACCOUNT = "/create_new_account";
	public final static String API_CURRENCIES = "/available_currencies";
	public final static String API_COUNTRIES = "/available_countries";
	
	public static final String SESSION_ERROR = "500";
	
	public static final String DEFAULT_COUNTRY = "United Kingdom";
	public static final String DEFAULT_CURRENCY = "GBP";
	
	public final static String PREFS_NAME = "rbPrefFile";
	
	// Handler defines
	public static final int HANDLER_MSG_EXCEPTION = 0;
	/**
	 * The codes run from 0 to 14 with no repeats, so each message kind can be told apart by its
	 * number.
	 */
	public static final int HANDLER_MSG_CREATE_NEW_ACCOUNT = 1;
	public static final int HANDLER_MSG_LOGIN = 2;
	public static final int HANDLER_MSG_POST_RECEIPT = 3;
	public static final int HANDLER_MSG_RECEIPT_STATUS = 4;
	public static final int HANDLER_MSG_LOGOUT = 5;
	public static final int HANDLER_MSG_SELECT_IMAGE = 6;
	public static final int HANDLER_MSG_TAKE_PHOTO = 7;
	public static final int HANDLER_MSG_START_UPLOAD = 8;
	public static final int HANDLER_MSG_PHOTO_OPTION = 9;
	public static final int HANDLER_MSG_PHOTO_CONFIRM = 10;
	public static final int HANDLER_MSG_GET_CURRENCIES = 11;
	public static final int HANDLER_MSG_GET_COUNTRIES = 12;
	public static final int HANDLER_MSG_SELECT_PROFILE = 13;
	public static final int HANDLER_MSG_SHOW_WARNING = 14;
	
}
