package nk.bfmt.mbk.nrec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import nk.bfmt.mbk.nrec.helper.Helper;
import nk.bfmt.mbk.nrec.server.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user does, against the stand-in server on the address Helper names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Registration must store this VO code, which JobsTest reads at register field 5.
	 */
	public static final String VO = "010101001";
	// the form characters travel encoded
	public static final String PASSWORD = "secret&12";
	// SRI LAKSHMI SHG, last in the list by name, with members, loans and a CCL
	public static final int SHG_WITH_LOANS = 2;
	// GANGA SHG, first in the list, with members and no loans
	public static final int SHG_WITHOUT_LOANS = 0;

	protected static StandInServer server;

	@BeforeClass
	public static void startServer() {
		// The port comes from Helper.server, so the app's own URLs reach this server.
		server = StandInServer.start(URI.create(Helper.server).getPort(), Paths.get("stubs/server/server-data.txt"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper until done holds, while background threads work */
	public static void settle(BooleanSupplier done) {
		// Every wait is capped at 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// idle runs main-thread work such as results posted by background threads, and the
			// sleep gives those threads time.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		// setup takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** The activity that from started last, launched */
	public static Activity next(Activity from) {
		// getNextStartedActivity consumes the intent, so a second call gives the following one or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		// Building from the started intent passes its extras to the new activity.
		return Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup().get();
	}

	/** Clicks the button with this text in the view tree */
	public static void click(View root, String text) {
		// The search is depth-first and takes the first exact text match, so the text must be in
		// the screen's current language.
		Button b = find(root, text);
		assertNotNull("no button " + text, b);
		b.performClick();
		idle();
	}

	static Button find(View v, String text) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(text))
			return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = find(((ViewGroup) v).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	public static void click(Activity a, String text) {
		click(a.getWindow().getDecorView(), text);
	}

	public static Dialog dialog() {
		// This is the latest dialog shown by any activity.
		return ShadowDialog.getLatestDialog();
	}

	/** The message of the app's alert dialog, after its OK is pressed */
	public static String alertOk() {
		Dialog d = dialog();
		String msg = ((TextView) d.findViewById(R.id.alert_msg)).getText().toString();
		// OK may start the next activity, which next() then picks up.
		d.findViewById(R.id.alert_btn).performClick();
		idle();
		return msg;
	}

	public static void select(Spinner sp, int position) {
		sp.setSelection(position, false);
		idle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** From the splash, registration of the first district, mandal and VO; returns the screen before the register button */
	public static Registration fillRegistration(String confirm) {
		launch(MainActivity.class);
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before Registration is built, so it holds from its first call
		// on.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Registration r = launch(Registration.class);
		final Spinner dist = r.findViewById(R.id.sp_dist), mandal = r.findViewById(R.id.sp_mandal), vo = r.findViewById(R.id.sp_vo);
		select(dist, 1);
		// The mandal and VO spinners fill after downloads, and the prompt alone already counts as
		// one item.
		settle(() -> mandal.getCount() > 1);
		select(mandal, 1);
		settle(() -> vo.getCount() > 1);
		select(vo, 1);
		type(r, R.id.et_phno, "9876543210");
		type(r, R.id.et_pwd, PASSWORD);
		type(r, R.id.et_confpwd, confirm);
		return r;
	}

	/** Registers and logs in: the SHG list of the VO */
	public static ShgList loggedIn() {
		Registration r = fillRegistration(PASSWORD);
		click(r, "Register");
		// The wait holds until the latest dialog is the alert layout with its OK button.
		settle(() -> dialog().isShowing() && dialog().findViewById(R.id.alert_btn) != null);
		alertOk();
		Login login = (Login) next(r);
		type(login, R.id.et_pwd_login, PASSWORD);
		click(login, "Login");
		return (ShgList) next(login);
	}

	/** Opens the SHG at position in the list, downloading its books: the menu */
	public static RecMenu openShg(ShgList list, int position) {
		ListView lv = list.findViewById(R.id.lv_shg_namelist);
		// The click uses the adapter's own row view, with the position passed as the id as well.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		settle(() -> dialog().isShowing() && dialog().findViewById(R.id.alert_btn) != null);
		alertOk();
		return (RecMenu) next(list);
	}
}
