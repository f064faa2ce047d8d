/*
 * Keeps receipts and user profiles in two app-private files, each written as a sequence of String
 * arrays that Receipt and User convert to and from. Every public method is synchronized on the
 * single instance. Each change to receipts re-reads the whole file, edits the list in memory and
 * rewrites the file, so calls through this instance do not interleave their edits. A receipt with
 * an empty id is pending upload; any other id marks it as sent.
 */
package com.norderen.android;

import android.content.Context;
import android.util.Log;

import com.norderen.config.NordeRenConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

class LibFileStorage {
	private Context c;

	private static LibFileStorage instance;

	/**
	 * Used both to parse stored receipt times and to stamp new ones, so both sides share one day
	 * format.
	 */
	private SimpleDateFormat sdf;

	public static LibFileStorage getInstance(Context c) {
		if (instance == null) {
			instance = new LibFileStorage(c);
		}
		return instance;
	}

	private LibFileStorage(Context c) {
		this.c = c;
		// The date pattern is read from config once, at construction.
		this.sdf = new SimpleDateFormat(
				NordeRenConfig.getConfig().DEFAULT_DAY_FORMAT);
	}

	/**
	 * Worked example: with dayolds 30 the cutoff is 30 days before now. A receipt with an id whose
	 * time parses to 31 days ago is removed and its image deleted. One from 29 days ago, or one
	 * with an empty id, is kept.
	 */
	public synchronized void deleteExpiredReceipts(int dayolds) {
		GregorianCalendar now = new GregorianCalendar();
		
		now.add(GregorianCalendar.DAY_OF_YEAR, (dayolds * -1));

		Date maxOldTime = now.getTime();
		
		ArrayList<Receipt> allList = getStoredReceipts();
		ArrayList<Receipt> toRemove = new ArrayList<Receipt>();
		
		for (Receipt tmpReceipt : allList) {

			// It must be sent and older than the limit in days
			try {
				if (NordeRenConfig.getConfig().ISDEBUG)
					Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-deleteExpiredReceipts-removed-"
							+ tmpReceipt.getId() + ":"
							+ sdf.parse(tmpReceipt.getTime()).getTime() + ":"
							+ maxOldTime.getTime());
				
				if (tmpReceipt.getId().length() > 0
						&& sdf.parse(tmpReceipt.getTime()).getTime() < maxOldTime
								.getTime()) {
					if (NordeRenConfig.getConfig().ISDEBUG)
						Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-deleteExpiredReceipts-removed-"
								+ tmpReceipt);					

					// The receipt record is dropped even when deleting its image file fails; that
					// failure is only logged.
					File rbImageFile = new File(
							tmpReceipt.getImagePath());
					// Delete the image file
					if (rbImageFile.exists()) {
						if (rbImageFile.delete()) {
							if (NordeRenConfig.getConfig().ISDEBUG)
								Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-deleteExpiredReceipts-File deleted-"
										+ tmpReceipt.getImagePath());
						} else {
							if (NordeRenConfig.getConfig().ISDEBUG)
								Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-deleteExpiredReceipts-File not deleted-"
										+ tmpReceipt.getImagePath());
						}
					}
					// Delete the receipt from the file
					toRemove.add(tmpReceipt);
				}
			} catch (ParseException e) {
				// A receipt whose time cannot be parsed is kept. With debug on, the parse in the
				// log call above fails first, with the same outcome.
				if (NordeRenConfig.getConfig().ISDEBUG)
					Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-deleteExpiredReceipts-Date Parse Error-"
							+ tmpReceipt.getTime() + "-" + e.getMessage());
			}
		}
		
		// Removal waits until after the loop, since the list cannot be changed while the for-each
		// iterates it.
		allList.removeAll(toRemove);
		writeReceiptsToFile(allList);
	}

	/**
	 * Re-sorts after appending so the file stays in ReceiptComparator order.
	 */
	public synchronized void addNewReceipt(Receipt receipt) {
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-addNewReceipt-started");

		ArrayList<Receipt> list = getStoredReceipts();
		list.add(receipt);
		Collections.sort(list, new ReceiptComparator());
		writeReceiptsToFile(list);

		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-addNewReceipt-completed");
	}
	
	/**
	 * Returns a fresh list of the receipts with an empty id, in stored order; a missing or
	 * unreadable file gives an empty list.
	 */
	public synchronized ArrayList<Receipt> getPendingList() {
		ArrayList<Receipt> allList = getStoredReceipts();
		ArrayList<Receipt> toRemove = new ArrayList<Receipt>();
		for (Receipt tmpReceipt : allList) {
			if (tmpReceipt.getId().length() != 0) {
				toRemove.add(tmpReceipt);
			}
		}
		allList.removeAll(toRemove);
		return allList;
	}

	public synchronized ArrayList<Receipt> getAllStoredReceipts() {
		return getStoredReceipts();
	}

	/**
	 * Every stored receipt equal to updated under Receipt.equals gets its id. Its time becomes now
	 * unless the id is "deleted" in any case, so expiry counts from the upload.
	 */
	public synchronized void updateReceiptId(Receipt updated) {
		ArrayList<Receipt> allList = getStoredReceipts();
		Iterator<Receipt> it = allList.iterator();
		while (it.hasNext()) {
			Receipt tmpReceipt = it.next();
			if (tmpReceipt.equals(updated)) {
				tmpReceipt.setId(updated.getId());	
				
				// update the time only
				if (!tmpReceipt.getId().equalsIgnoreCase("deleted")) {
					tmpReceipt.setTime(sdf.format(new GregorianCalendar()
							.getTime()));
				}
			}
		}
		writeReceiptsToFile(allList);
	}
	
	/**
	 * Reads objects until readObject throws or returns null, which is how the end of the file is
	 * detected. A missing file gives an empty list, and an object that is not a String array stops
	 * reading with whatever was read so far.
	 */
	private ArrayList<Receipt> getStoredReceipts() {
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-getStoredReceipts-started");

		ArrayList<Receipt> receiptList = new ArrayList<Receipt>();
		String[] data;
		Object rowData;
		Receipt tmpReceipt;

		try {
			FileInputStream fis = c
					.openFileInput(NordeRenConfig.getConfig().RECEIPTDAT_FILE);
			ObjectInputStream ois = new ObjectInputStream(fis);

			while (true) {
				try {
					rowData = ois.readObject();
				} catch (Exception eof) {
					rowData = null;
				}
				if (rowData == null) {
					break;
				}
				data = (String[]) rowData;
				tmpReceipt = new Receipt();
				tmpReceipt.initFromSerializableData(data);
				receiptList.add(tmpReceipt);
			}

			ois.close();
			fis.close();

			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-getStoredReceipts-completed");
		} catch (Exception e) {
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-getStoredReceipts-error-"
						+ e.getMessage());
		}

		// Sorting here gives every caller ReceiptComparator order even if the file was written
		// unsorted.
		Collections.sort(receiptList, new ReceiptComparator());

		return receiptList;
	}

	/**
	 * Uses the same reading scheme as getStoredReceipts but does not sort, so profiles come back
	 * in file order.
	 */
	public synchronized ArrayList<User> getStoredProfiles() {
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-getStoredProfiles-started");

		ArrayList<User> userList = new ArrayList<User>();
		String[] data;
		Object rowData;
		User tmpUser;

		try {
			FileInputStream fis = c
					.openFileInput(NordeRenConfig.getConfig().USER_FILE);
			ObjectInputStream ois = new ObjectInputStream(fis);

			while (true) {
				try {
					rowData = ois.readObject();
				} catch (Exception eof) {
					rowData = null;
				}

				if (rowData == null) {
					break;
				}

				data = (String[]) rowData;
				tmpUser = new User();

				tmpUser.initFromSerializableData(data);

				if (NordeRenConfig.getConfig().ISDEBUG)
					Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-getStoredProfiles-reading-"
							+ tmpUser.toString());

				userList.add(tmpUser);
			}

			ois.close();
			fis.close();

			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-getStoredProfiles-completed");
		} catch (Exception e) {
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-getStoredProfiles-error-"
						+ e.getMessage());
		}
		
		return userList;
	}
	
	/**
	 * Overwrites the whole receipts file. It takes no lock of its own and is called only from the
	 * synchronized methods above. A failed write is only logged.
	 */
	private void writeReceiptsToFile(ArrayList<Receipt> receiptList) {
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-writeToReceiptsFile-started");

		try {
			FileOutputStream fos = c
					.openFileOutput(
							NordeRenConfig.getConfig().RECEIPTDAT_FILE,
							Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			for (Receipt tmpReceipt : receiptList) {
				if (NordeRenConfig.getConfig().ISDEBUG)
					Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-writeReceiptsToFile-writing-"
							+ tmpReceipt.toString());

				oos.writeObject(tmpReceipt.getSerializableData());
			}

			oos.close();
			fos.close();

			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-writeReceiptsToFile-completed");
		} catch (Exception e) {
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-writeReceiptsToFile-failed-"
						+ e.getMessage());
		}
	}
		
	/**
	 * Replaces the whole profile file with userList, so callers must pass the full list; any
	 * profile left out is lost. A failed write is only logged.
	 */
	public synchronized void writeProfilesToFile(ArrayList<User> userList) {
		if (NordeRenConfig.getConfig().ISDEBUG)
			Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-writeToProfileFile-started");

		try {
			FileOutputStream fos = c
					.openFileOutput(NordeRenConfig.getConfig().USER_FILE,
							Context.MODE_PRIVATE);
			ObjectOutputStream oos = new ObjectOutputStream(fos);

			for (User tmpuser : userList) {
				if (NordeRenConfig.getConfig().ISDEBUG)
					Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-writeReceiptsToFile-writing-"
							+ tmpuser.toString());

				oos.writeObject(tmpuser.getSerializableData());
			}

			oos.close();
			fos.close();

			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-writeReceiptsToFile-completed");
		} catch (Exception e) {
			if (NordeRenConfig.getConfig().ISDEBUG)
				Log.v(NordeRenConfig.getConfig().TAG, "LibFileStorage-writeReceiptsToFile-failed-"
						+ e.getMessage());
		}
	}
}
