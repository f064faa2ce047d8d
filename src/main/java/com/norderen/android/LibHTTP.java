/*
 * Holds the client for the receipt API, one request at a time over HTTP POST. A request setter
 * first calls setRequest, which picks the endpoint and the handler message code and clears what
 * the last request left, and only then adds its own parameters. processResponse sends the request,
 * parses the JSON reply and keeps the session, receipt, user ids and any list the reply carries.
 * Callers either call processResponse directly and read the getters, or start the object as a
 * thread, whose run posts one message carrying the result or the error text.
 */
package com.norderen.android;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.norderen.config.NordeRenConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client of the receipt API. A request setter picks the call and its parameters; processResponse
 * sends it and keeps the result. As a thread, run() sends it and tells the handler with one
 * message.
 */
public class LibHTTP extends Thread {
	private Context context;
	/**
	 * May be null; run then posts no message, which lets the object be driven by calling
	 * processResponse directly.
	 */
	private Handler handler;

	private String api;
	private int handlerMsg;
	/**
	 * Insertion order is kept, so parameters go out in the order the setter put them, for example
	 * email before userpass.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();
	/**
	 * Set only by postReceipt. While it is non-null, processResponse puts the parameters in the
	 * URL's query string and sends the file's bytes as the body.
	 */
	private String imagePath;

	/**
	 * These four fields hold what the last successful processResponse found. list is only replaced
	 * when a reply carries currencies or countries.
	 */
	private String sessionid;
	private String receiptid;
	private String userid;
	private ArrayList<String> list;

	public LibHTTP(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void login(String email, String userpass) {
		// setRequest has to come first because it empties params; any parameter put before it
		// would be lost.
		setRequest(NordeRenConfig.API_LOGIN, NordeRenConfig.HANDLER_MSG_LOGIN);
		params.put("email", email);
		params.put("userpass", userpass);
	}

	public void createNewAccount(String firstname, String lastname, String email, String userpass, String currency, String country) {
		setRequest(NordeRenConfig.API_CREATE_NEW_ACCOUNT, NordeRenConfig.HANDLER_MSG_CREATE_NEW_ACCOUNT);
		params.put("firstname", firstname);
		params.put("lastname", lastname);
		params.put("email", email);
		params.put("userpass", userpass);
		params.put("currency", currency);
		params.put("country", country);
	}

	public void getCurrencies() {
		setRequest(NordeRenConfig.API_CURRENCIES, NordeRenConfig.HANDLER_MSG_GET_CURRENCIES);
	}

	public void getCountries() {
		setRequest(NordeRenConfig.API_COUNTRIES, NordeRenConfig.HANDLER_MSG_GET_COUNTRIES);
	}

	/**
	 * The parameters go in the query string and the image file's bytes make the body.
	 */
	public void postReceipt(String sessionid, String imagePath, String expenseType) {
		setRequest(NordeRenConfig.API_POST_RECEIPT, NordeRenConfig.HANDLER_MSG_POST_RECEIPT);
		params.put("session_id", sessionid);
		params.put("expense_type", expenseType);
		this.imagePath = imagePath;
	}

	/**
	 * Resetting imagePath keeps an instance that was used for postReceipt from sending the next,
	 * form-encoded request as an image upload.
	 */
	private void setRequest(String api, int handlerMsg) {
		this.api = api;
		this.handlerMsg = handlerMsg;
		params.clear();
		imagePath = null;
	}

	public String getSessionid() {
		return sessionid;
	}

	public String getReceiptid() {
		return receiptid;
	}

	/**
	 * The host is the api.host system property where it is set, else the configured API_HOST.
	 * Error replies throw NordeRenException with the server's message, and the session error code
	 * with "User session expired".
	 */
	public void processResponse() throws Exception {
		// Form encoding, so "a b&c" is sent as "a+b%26c". A null value is sent as an empty value,
		// as in "expense_type=".
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (query.length() > 0) query.append('&');
			query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
		}
		String host = System.getProperty("api.host", NordeRenConfig.getConfig().API_HOST);
		URL url = new URL(host + api + (imagePath != null ? "?" + query : ""));
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "LibHTTP-processResponse-" + host + api);

		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", imagePath != null ? "application/octet-stream" : "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			if (imagePath != null) {
				InputStream image = new FileInputStream(imagePath);
				copy(image, out);
				image.close();
			} else {
				out.write(query.toString().getBytes("UTF-8"));
			}
			out.close();

			// Below 400 the normal stream is read; otherwise the error stream is read, so the
			// server's JSON error body still reaches the status check.
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			copy(in, body);
			in.close();
			JSONObject reply = new JSONObject(body.toString("UTF-8"));

			// A missing status counts as a failure as well as any value other than "ok". The
			// session code is checked first so that it gets its own fixed message.
			if (!"ok".equals(reply.optString("status"))) {
				if (NordeRenConfig.SESSION_ERROR.equals(reply.optString("code"))) {
					throw new NordeRenException("User session expired");
				}
				throw new NordeRenException(reply.optString("message", "Server error"));
			}
			// An absent key sets the field to null rather than leaving the value from an earlier
			// call.
			sessionid = reply.optString("session_id", null);
			receiptid = reply.optString("receipt_id", null);
			userid = reply.optString("user_id", null);
			// If a reply has both arrays, currencies wins; if it has neither, list keeps its
			// earlier value.
			JSONArray items = reply.has("currencies") ? reply.getJSONArray("currencies") : reply.optJSONArray("countries");
			if (items != null) {
				list = new ArrayList<String>();
				for (int i = 0; i < items.length(); i++) list.add(items.getString(i));
			}
		} finally {
			// In finally, so the connection is released even when a stream, the JSON parse or the
			// status check throws.
			conn.disconnect();
		}
	}

	/**
	 * Neither stream is closed here; the caller closes both.
	 */
	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
	}

	@Override
	public void run() {
		try {
			processResponse();
			Object result = null;
			// A login or receipt post sends null as its result; callers that need a session or
			// receipt id read it through the getters.
			if (handlerMsg == NordeRenConfig.HANDLER_MSG_CREATE_NEW_ACCOUNT) result = userid;
			if (handlerMsg == NordeRenConfig.HANDLER_MSG_GET_CURRENCIES || handlerMsg == NordeRenConfig.HANDLER_MSG_GET_COUNTRIES) result = list;
			if (handler != null) handler.obtainMessage(handlerMsg, result).sendToTarget();
		} catch (Exception e) {
			// String.valueOf sends an exception with no message as the text "null" rather than a
			// null object.
			if (handler != null) handler.obtainMessage(NordeRenConfig.HANDLER_MSG_EXCEPTION, String.valueOf(e.getMessage())).sendToTarget();
		}
	}
}
