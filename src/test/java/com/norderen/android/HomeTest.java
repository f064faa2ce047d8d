/*
 * Drives the Home screen through receipt capture: the option screen, the camera or the gallery,
 * the confirm screen with its Corporate and Personal buttons, and an optional warning screen. Each
 * child screen is built from the intent Home or the confirm screen started, its button is clicked,
 * and its result is handed back, so each step follows the real order of screens. Before each test,
 * an account is registered on the stub server and stored as the selected profile, so that uploads
 * are accepted. The last tests check the previous-items viewer, UiUtil.decodeFile's downsampling
 * and rotation, and that a receipt's fields survive storage.
 */
package com.norderen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderen.config.NordeRenConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Home: capturing a receipt by camera or gallery, confirming it, and browsing previous items.
 */
public class HomeTest extends AppTest {
	/**
	 * Built fresh in openHome for each test, after the selected profile is stored, so its buttons
	 * start enabled.
	 */
	private ActivityController<UICapturePhoto> home;

	/** The gallery's side of the media provider: every image is the file it names. */
	public static class Media extends ContentProvider {
		/**
		 * The file path that every query returns; null makes the picked image resolve to no file.
		 */
		static String path;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[]{path});
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Before
	public void openHome() throws Exception {
		// The account must exist on the server and be the selected profile, or Home's buttons stay
		// off and uploads fail.
		register("ann@example.com", "secret");
		storeProfiles(user("ann@example.com", "secret", true));
		home = Robolectric.buildActivity(UICapturePhoto.class).setup();
	}

	private static File photo(File file, int width, int height) throws Exception {
		// Writes an all-black JPEG of the given size, so tests can fix the pixel dimensions that
		// decoding sees.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private ActivityController<UICapturePhotoOption> newItem(int option) {
		home.get().findViewById(R.id.btnNewItem).performClick();
		ActivityController<UICapturePhotoOption> options = started(home.get(), UICapturePhotoOption.class);
		options.get().findViewById(option).performClick();
		returnResult(home.get(), options);
		return options;
	}

	/** The camera writes its photo where Home asked and answers OK. */
	private File camera() throws Exception {
		Intent camera = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Home must ask the camera to write into a folder named "crunch" on external storage.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "crunch"), file.getParentFile());
		photo(file, 1280, 960);
		// The camera's answer carries no data; Home finds the photo at the path it asked for.
		shadowOf(home.get()).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		return file;
	}

	private ActivityController<UIConfirmImage> confirm(File photo) {
		ActivityController<UIConfirmImage> confirm = started(home.get(), UIConfirmImage.class);
		assertEquals(photo.getPath(), ((Uri) confirm.getIntent().getParcelableExtra("uri")).getPath());
		idle();
		// The photo is decoded in the background; after the idle, the preview must have its image.
		assertNotNull(((ImageView) confirm.get().findViewById(R.id.ivBanner)).getDrawable());
		return confirm;
	}

	/** Corporate or Personal, then the warning's button, and Home gets the confirm screen's answer. */
	private void submit(ActivityController<UIConfirmImage> confirm, int expense, int warningButton) {
		confirm.get().findViewById(expense).performClick();
		// 0 means that no warning screen is expected, as after the user has stopped the warning.
		if (warningButton != 0) {
			ActivityController<UICapturePhotoWarning> warning = started(confirm.get(), UICapturePhotoWarning.class);
			warning.get().findViewById(warningButton).performClick();
			returnResult(confirm.get(), warning);
		}
		returnResult(home.get(), confirm);
	}

	@Test
	public void aPhotoFromTheCameraIsConfirmedStoredAndUploaded() throws Exception {
		newItem(R.id.btnTakePhoto);
		File photo = camera();
		submit(confirm(photo), R.id.btnSubmitCorporate, R.id.btnSubmit);

		Receipt receipt = storage().getAllStoredReceipts().get(0);
		assertEquals(photo.getPath(), receipt.getImagePath());
		assertEquals("ann@example.com", receipt.getEmail());
		assertEquals("secret", receipt.getUserpass());
		assertEquals("Corporate", receipt.getExpenseType());
		// The stored time must fall within the last two minutes, 120,000 ms.
		assertTrue(new SimpleDateFormat(NordeRenConfig.DEFAULT_DAY_FORMAT).parse(receipt.getTime()).getTime() > System.currentTimeMillis() - 120000);
		// A sound is started when the receipt is stored.
		assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());
		awaitUploads();
		// The upload swaps the empty pending id for the server's receipt id.
		assertFalse(storage().getAllStoredReceipts().get(0).getId().isEmpty());
	}

	@Test
	public void withNoAccountChosenAnyMoreHomeTurnsItsButtonsOff() {
		storeProfiles(user("ann@example.com", "secret", false));
		// Home reads the profiles again on resume and finds none selected.
		home.pause().resume();

		assertFalse(home.get().findViewById(R.id.btnNewItem).isEnabled());
		assertFalse(home.get().findViewById(R.id.btnPrevItem).isEnabled());
	}

	@Test
	public void aGalleryPickIsConfirmedAndStopWarningSubmitsFromThenOn() throws Exception {
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		Media.path = null;
		newItem(R.id.btnSelectPhoto);
		shadowOf(home.get()).receiveResult(shadowOf(home.get()).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/6")));
		idle();
		// A pick whose file cannot be found opens no confirm screen.
		assertNull(shadowOf(home.get()).getNextStartedActivity());

		Media.path = photo(tmp.newFile("gallery.jpg"), 640, 480).getPath();
		for (int i = 0; i < 2; i++) {
			newItem(R.id.btnSelectPhoto);
			Intent pick = shadowOf(home.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			assertEquals("image/*", pick.getType());
			shadowOf(home.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
			idle();
			// On the first pass, the warning's stop button submits. On the second pass, no warning
			// screen appears, so both receipts are stored.
			submit(confirm(new File(Media.path)), R.id.btnSubmitPersonal, i == 0 ? R.id.btnStopWarning : 0);
		}

		assertEquals(2, storage().getAllStoredReceipts().size());
		assertEquals("Personal", storage().getAllStoredReceipts().get(0).getExpenseType());
	}

	@Test
	public void retryOpensTheSameSourceAgain() throws Exception {
		newItem(R.id.btnTakePhoto);
		ActivityController<UIConfirmImage> confirm = confirm(camera());
		// Photo files are named to the second: a user's retry comes in a later second.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		// Retry on the warning leaves nothing stored and makes Home start the camera again.
		submit(confirm, R.id.btnSubmitCorporate, R.id.btnRetry);

		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(home.get()).getNextStartedActivity().getAction());
		assertTrue(storage().getAllStoredReceipts().isEmpty());
	}

	@Test
	public void backAndCancelDoNothing() throws Exception {
		newItem(R.id.btnBack);
		assertNull(shadowOf(home.get()).getNextStartedActivity());

		newItem(R.id.btnTakePhoto);
		ActivityController<UIConfirmImage> confirm = confirm(camera());
		confirm.get().findViewById(R.id.btnCancel).performClick();
		returnResult(home.get(), confirm);
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		assertTrue(storage().getAllStoredReceipts().isEmpty());

		// Cancelled while its photo is still being decoded.
		List<Runnable> decodes = new ArrayList<Runnable>();
		// Decode tasks are queued instead of being run, so the confirm screen can be cancelled and
		// destroyed before its decode runs.
		ShadowPausedAsyncTask.overrideExecutor(decodes::add);
		Thread.sleep(1000 - System.currentTimeMillis() % 1000);
		newItem(R.id.btnTakePhoto);
		camera();
		confirm = started(home.get(), UIConfirmImage.class);
		confirm.get().findViewById(R.id.btnCancel).performClick();
		confirm.pause().stop().destroy();
		// The queued decodes run only after the screen is destroyed; the test passes if they
		// finish without throwing.
		for (Runnable decode : decodes) decode.run();
		idle();
	}

	@Test
	public void theExpenseTypeOutlastsARotationUnderTheWarning() throws Exception {
		newItem(R.id.btnTakePhoto);
		ActivityController<UIConfirmImage> confirm = confirm(camera());
		confirm.get().findViewById(R.id.btnSubmitPersonal).performClick();
		ActivityController<UICapturePhotoWarning> warning = started(confirm.get(), UICapturePhotoWarning.class);
		// The confirm screen is rebuilt while the warning is up, and the Personal choice must
		// survive it to reach the stored receipt.
		confirm.recreate();
		warning.get().findViewById(R.id.btnSubmit).performClick();
		returnResult(confirm.get(), warning);
		returnResult(home.get(), confirm);

		assertEquals("Personal", storage().getAllStoredReceipts().get(0).getExpenseType());
	}

	private static String text(Activity activity, int view) {
		return ((TextView) activity.findViewById(view)).getText().toString();
	}

	private static void fling(Activity activity, float dx) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		// A 600-pixel horizontal move in 20 ms is read as a fling; a negative dx moves to the
		// left.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200 + dx / 2, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 200 + dx, 300, 0));
	}

	@Test
	public void previousItemsShowEachReceiptNewestFirst() throws Exception {
		SimpleDateFormat stored = new SimpleDateFormat(NordeRenConfig.DEFAULT_DAY_FORMAT);
		// These three receipts read as pending for an empty id, scanned for id 41, and image
		// deleted before upload for id "deleted".
		String[][] receipts = {{"", "2026-03-01 09:30:UTC"}, {"41", "2026-02-01 09:30:UTC"}, {"deleted", "2026-01-01 09:30:UTC"}};
		for (String[] row : receipts) {
			storeReceipt(row[0], "", "corporate", row[1], photo(tmp.newFile(row[0] + row[1] + ".jpg"), 64, 48));
		}

		home.get().findViewById(R.id.btnPrevItem).performClick();
		// A second tap must not start a second viewer; only one start is recorded.
		home.get().findViewById(R.id.btnPrevItem).performClick();
		Activity images = started(home.get(), UIDisplayImages.class).get();
		assertNull(shadowOf(home.get()).getNextStartedActivity());
		idle();

		SimpleDateFormat shownDate = new SimpleDateFormat(NordeRenConfig.DATE_FORMAT_DISP);
		// Prev on the first image stays on 1/3, and Next past the last stays on 3/3, which is why
		// the row for 3/3 appears twice and Math.min keeps i at 2.
		String[] expected = {"1/3 pending", "2/3 scanned", "3/3 image deleted before upload", "3/3 image deleted before upload"};
		images.findViewById(R.id.btnPrevImage).performClick();
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i] + " " + shownDate.format(stored.parse(receipts[Math.min(i, 2)][1])),
					text(images, R.id.tvImageNum) + " " + text(images, R.id.tvImageDesc) + " " + text(images, R.id.tvImageDate));
			images.findViewById(R.id.btnNextImage).performClick();
			idle();
		}
		assertNotNull(((ImageView) images.findViewById(R.id.ivBanner)).getDrawable());

		// A left fling moves back from 3/3 to 2/3, and a right fling moves forward again.
		fling(images, -600);
		assertEquals("2/3", text(images, R.id.tvImageNum));
		fling(images, 600);
		assertEquals("3/3", text(images, R.id.tvImageNum));
	}

	@Test
	public void decodeFileDownsamplesAndTurnsOrientationSix() throws Exception {
		File wide = photo(tmp.newFile("wide.jpg"), 2592, 100);
		Bitmap plain = UiUtil.decodeFile(wide, app(), false);
		assertEquals(648, plain.getWidth());
		// 2592 by 100 comes back as 648 by 25, a quarter in each dimension.
		assertEquals(25, plain.getHeight());

		ExifInterface exif = new ExifInterface(wide.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
		exif.saveAttributes();
		Bitmap turned = UiUtil.decodeFile(wide, app(), true);
		assertEquals(25, turned.getWidth());
		// EXIF orientation 6 is a quarter turn, so with rotation on, the width and height swap to
		// 25 by 648.
		assertEquals(648, turned.getHeight());
	}

	@Test
	public void aReceiptsFieldsSurviveStorage() {
		Receipt receipt = new Receipt();
		receipt.setId("3");
		receipt.setImageUri("file:///sdcard/crunch/a.png");
		receipt.setImagePath("/sdcard/crunch/a.png");
		receipt.setStatus("sent");
		receipt.setProcessed(true);
		receipt.setExpenseType("Personal");
		receipt.setEmail("ann@example.com");
		receipt.setUserpass("secret");
		receipt.setTime("2026-01-01 09:30:UTC");
		storage().addNewReceipt(receipt);

		assertEquals(Arrays.asList(receipt.getSerializableData()), Arrays.asList(storage().getAllStoredReceipts().get(0).getSerializableData()));
		// The stored copy must be equal to the original and share its hash, or the set lookup
		// fails.
		assertTrue(new HashSet<Receipt>(Arrays.asList(receipt)).contains(storage().getAllStoredReceipts().get(0)));
	}
}
