package com.norderen.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.norderen.config.NordeRenConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploading pending receipts to the receipt API stand-in, and what starts the uploads.
 */
public class UploadTest extends AppTest {
	private static final String LONG_AGO = "2026-01-01 09:30:UTC";

	private File image(String name) throws Exception {
		File image = tmp.newFile(name);
		Files.write(image.toPath(), name.getBytes("UTF-8"));
		return image;
	}

	private static void upload() throws Exception {
		ImageDownloader.getInstance(app()).start(false);
		awaitUploads();
	}

	/** The status line of each item that Previous items shows, in order. */
	private static List<String> previousItems() {
		Activity images = Robolectric.buildActivity(UIDisplayImages.class).setup().get();
		List<String> statuses = new ArrayList<String>();
		for (int i = 0; i < storage().getAllStoredReceipts().size(); i++) {
			statuses.add(((TextView) images.findViewById(R.id.tvImageDesc)).getText().toString());
			images.findViewById(R.id.btnNextImage).performClick();
		}
		return statuses;
	}

	/** The stand-in's notes: receipt id to account and expense type. */
	private Map<String, String> serverReceipts() throws Exception {
		Map<String, String> notes = new HashMap<String, String>();
		File tsv = new File(serverFolder, "receipts.tsv");
		if (tsv.exists()) {
			for (String line : Files.readAllLines(tsv.toPath())) {
				String[] note = line.split("\t", 2);
				notes.put(note[0], note[1]);
			}
		}
		return notes;
	}

	@Test
	public void sendsEachPendingReceiptUnderItsAccount() throws Exception {
		register("ann@example.com", "a-secret");
		register("bob@example.com", "b-secret");
		storeProfiles(user("ann@example.com", "a-secret", true), user("bob@example.com", "b-secret", false));
		storeReceipt("", "ann@example.com", "Corporate", LONG_AGO, image("ann1.jpg"));
		storeReceipt("", "ann@example.com", "Personal", LONG_AGO, image("ann2.jpg"));
		storeReceipt("", "bob@example.com", "Corporate", LONG_AGO, image("bob1.jpg"));

		upload();

		Map<String, String> notes = serverReceipts();
		assertEquals(3, notes.size());
		for (Receipt receipt : storage().getAllStoredReceipts()) {
			assertEquals(receipt.getEmail() + "\t" + receipt.getExpenseType(), notes.get(receipt.getId()));
			assertArrayEquals(Files.readAllBytes(new File(receipt.getImagePath()).toPath()),
					Files.readAllBytes(new File(serverFolder, receipt.getId()).toPath()));
			assertNotEquals(LONG_AGO, receipt.getTime());
			new SimpleDateFormat(NordeRenConfig.DEFAULT_DAY_FORMAT).parse(receipt.getTime());
		}
		assertEquals(3, sounds.size());
		for (ShadowMediaPlayer sound : sounds) assertEquals(ShadowMediaPlayer.State.STARTED, sound.getState());
		assertEquals(List.of("scanned", "scanned", "scanned"), previousItems());
	}

	@Test
	public void aReceiptWhoseImageIsGoneIsMarkedDeletedUnsent() throws Exception {
		register("ann@example.com", "a-secret");
		storeProfiles(user("ann@example.com", "a-secret", true));
		File gone = image("gone.jpg");
		storeReceipt("", "ann@example.com", "Corporate", LONG_AGO, gone);
		gone.delete();

		upload();

		Receipt receipt = storage().getAllStoredReceipts().get(0);
		assertEquals("deleted", receipt.getId());
		assertEquals(LONG_AGO, receipt.getTime());
		assertTrue(serverReceipts().isEmpty());
		assertEquals(List.of("image deleted before upload"), previousItems());
	}

	private static String cachedSession(String email) throws Exception {
		Field sessions = ImageDownloader.class.getDeclaredField("sessionIdForUser");
		sessions.setAccessible(true);
		return ((Map<?, ?>) sessions.get(ImageDownloader.getInstance(app()))).get(email).toString();
	}

	@Test
	public void anExpiredSessionLogsInAgainAndTheNextStartSendsTheReceipt() throws Exception {
		register("ann@example.com", "a-secret");
		storeProfiles(user("ann@example.com", "a-secret", true));
		storeReceipt("", "ann@example.com", "Corporate", LONG_AGO, image("first.jpg"));
		upload();
		String expired = cachedSession("ann@example.com");
		restartServer();
		register("ann@example.com", "a-secret");
		storeReceipt("", "ann@example.com", "Corporate", LONG_AGO, image("second.jpg"));

		upload();
		assertNotEquals(expired, cachedSession("ann@example.com"));
		assertEquals(1, storage().getPendingList().size());

		upload();
		assertTrue(storage().getPendingList().isEmpty());
		assertEquals(1, serverReceipts().size());
	}

	@Test
	public void aReplyWithoutAReceiptIdLeavesTheReceiptAsItWasForTheNextStart() throws Exception {
		register("ann@example.com", "a-secret");
		storeProfiles(user("ann@example.com", "a-secret", true));
		storeReceipt("", "ann@example.com", "Corporate", LONG_AGO, image("a.jpg"));
		HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		bare.createContext("/api/", exchange -> {
			exchange.sendResponseHeaders(200, 15);
			exchange.getResponseBody().write("{\"status\":\"ok\"}".getBytes("UTF-8"));
			exchange.close();
		});
		bare.start();
		String host = System.getProperty("api.host");
		System.setProperty("api.host", "http://127.0.0.1:" + bare.getAddress().getPort() + "/api");
		upload();
		bare.stop(0);
		assertEquals(LONG_AGO, storage().getPendingList().get(0).getTime());

		System.setProperty("api.host", host);
		upload();
		assertTrue(storage().getPendingList().isEmpty());
	}

	@Test
	public void theLauncherStartsUploads() throws Exception {
		register("ann@example.com", "a-secret");
		storeProfiles(user("ann@example.com", "a-secret", true));
		storeReceipt("", "ann@example.com", "Corporate", LONG_AGO, image("a.jpg"));

		Robolectric.buildActivity(uk.co.belderia.snap.MainActivity.class).setup();
		awaitUploads();

		assertTrue(storage().getPendingList().isEmpty());
	}

	@Test
	public void aConnectivityChangeStartsUploadsOnlyWithANetwork() throws Exception {
		register("ann@example.com", "a-secret");
		storeProfiles(user("ann@example.com", "a-secret", true));
		storeReceipt("", "ann@example.com", "Corporate", LONG_AGO, image("a.jpg"));
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();

		shadowOf(connectivity).setActiveNetworkInfo(null);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		awaitUploads();
		assertFalse(storage().getPendingList().isEmpty());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		awaitUploads();
		assertTrue(storage().getPendingList().isEmpty());
	}
}
