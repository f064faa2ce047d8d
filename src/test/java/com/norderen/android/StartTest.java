package com.norderen.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.belderia.snap.UIAbout;

/**
 * The start: the launcher with its tabs, as README's start command runs it.
 */
public class StartTest extends AppTest {
	private uk.co.belderia.snap.MainActivity launch() {
		uk.co.belderia.snap.MainActivity main = Robolectric.buildActivity(uk.co.belderia.snap.MainActivity.class).setup().get();
		idle();
		return main;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
			}
		}
		return false;
	}

	@Test
	public void opensOnHelpWithoutProfileThenShowsAboutUs() {
		uk.co.belderia.snap.MainActivity main = launch();

		TabWidget tabs = main.getTabWidget();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			titles.add(((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.title)).getText().toString());
		}
		assertEquals(Arrays.asList("Home", "Connect", "About Us", "Help"), titles);
		assertEquals("tabHelp", main.getTabHost().getCurrentTabTag());
		assertTrue(main.getCurrentActivity() instanceof UIHelp);
		assertTrue(shows(main.getTabHost(), main.getString(uk.co.belderia.snap.R.string.help_t1)));

		main.getTabHost().setCurrentTabByTag("tabAbout Us");
		idle();
		assertTrue(main.getCurrentActivity() instanceof UIAbout);
		assertTrue(shows(main.getTabHost(), main.getString(uk.co.belderia.snap.R.string.about_l1)));
	}

	@Test
	public void opensOnHomeWithSelectedProfile() {
		storeProfiles(user("ann@example.com", "secret", true));

		uk.co.belderia.snap.MainActivity main = launch();

		assertEquals("tabHome", main.getTabHost().getCurrentTabTag());
		UICapturePhoto home = (UICapturePhoto) main.getCurrentActivity();
		assertTrue(home.findViewById(R.id.btnNewItem).isEnabled());
		assertTrue(home.findViewById(R.id.btnPrevItem).isEnabled());
	}

	@Test
	public void everyRConstantNamesItsOwnResource() throws Exception {
		Resources res = app().getResources();
		int shipped = 0;
		for (Class<?> r : Arrays.asList(R.class, uk.co.belderia.snap.R.class)) {
			for (Class<?> type : r.getClasses()) {
				for (Field constant : type.getFields()) {
					int id = constant.getInt(null);
					try {
						assertEquals(type.getSimpleName() + "/" + constant.getName(),
								res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
						shipped++;
					} catch (Resources.NotFoundException absent) {
						// Not every resource that R names ships.
					}
				}
			}
		}
		assertTrue(shipped > 0);
	}
}
