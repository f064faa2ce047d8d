package com.norderen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import receiptapi.ReceiptApiStub;

/**
 * Runs each test against a fresh receipt API stand-in, and resets the app's process-wide
 * singletons afterwards, since Robolectric keeps classes loaded between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected ReceiptApiStub server;
	protected File serverFolder;
	protected final List<ShadowMediaPlayer> sounds = new CopyOnWriteArrayList<ShadowMediaPlayer>();

	@Before
	public void startServer() throws Exception {
		serverFolder = tmp.newFolder("server");
		restartServer();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A new stand-in, which knows no account or session of the last one. */
	protected void restartServer() throws Exception {
		if (server != null) server.stop();
		server = new ReceiptApiStub(0, serverFolder, 3600);
		System.setProperty("api.host", "http://127.0.0.1:" + server.getPort() + "/api");
	}

	@After
	public void reset() throws Exception {
		awaitUploads();
		staticField(ImageDownloader.class, "instance").set(null, null);
		staticField(LibFileStorage.class, "instance").set(null, null);
		server.stop();
		System.clearProperty("api.host");
	}

	/** Waits for the uploads started so far; the next ImageDownloader.start makes a new pool. */
	protected static void awaitUploads() throws Exception {
		Object downloader = staticField(ImageDownloader.class, "instance").get(null);
		if (downloader != null) {
			Field executor = ImageDownloader.class.getDeclaredField("executor");
			executor.setAccessible(true);
			ExecutorService pool = (ExecutorService) executor.get(downloader);
			pool.shutdown();
			pool.awaitTermination(30, TimeUnit.SECONDS);
		}
		idle();
	}

	private static Field staticField(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static LibFileStorage storage() {
		return LibFileStorage.getInstance(app());
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static User user(String email, String userpass, boolean selected) {
		User user = new User();
		user.setEmail(email);
		user.setUserpass(userpass);
		user.setSelected(selected);
		return user;
	}

	protected static void storeProfiles(User... users) {
		storage().writeProfilesToFile(new ArrayList<User>(Arrays.asList(users)));
	}

	protected static Receipt storeReceipt(String id, String email, String expenseType, String time, File image) {
		Receipt receipt = new Receipt();
		receipt.setId(id);
		receipt.setEmail(email);
		receipt.setExpenseType(expenseType);
		receipt.setImagePath(image.getPath());
		receipt.setImageUri(Uri.fromFile(image).toString());
		receipt.setTime(time);
		storage().addNewReceipt(receipt);
		return receipt;
	}

	/** Registers an account on the stand-in through the app's own client. */
	protected static void register(String email, String userpass) throws Exception {
		LibHTTP http = new LibHTTP(app(), null);
		http.createNewAccount("Ann", "Lee", email, userpass, "GBP", "United Kingdom");
		http.processResponse();
	}

	/** Waits for the request thread an activity keeps in the given field, then for its message. */
	protected static void join(Activity activity, String threadField) throws Exception {
		Field field = activity.getClass().getDeclaredField(threadField);
		field.setAccessible(true);
		((Thread) field.get(activity)).join(30000);
		idle();
	}

	/** Hands the result that a finished child set back to the activity that started it. */
	protected static void returnResult(Activity parent, ActivityController<? extends Activity> child) {
		assertTrue(child.get().isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
		idle();
	}

	/** Builds the activity that the given one started last, with the intent it was started with. */
	protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
