package nk.bfmt.mbk.nrec.reconciliation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import nk.bfmt.mbk.nrec.AppTest;
import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.RecMenu;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Opens the reconciliation of an SHG (by default the one with loans) as a user does: register, log in, open the SHG, "Reconciliation Module"
 */
public abstract class ReconTest extends AppTest {

	protected RecMenu menu;
	protected ReconTabLayoutActivity tabs;

	/**
	 * The SHG with loans is the default, so tests that name no SHG see loans in every tab.
	 */
	protected ReconTabLayoutActivity openReconciliation() {
		return openReconciliation(SHG_WITH_LOANS);
	}

	protected ReconTabLayoutActivity openReconciliation(int shg) {
		menu = openShg(loggedIn(), shg);
		ListView lv = menu.findViewById(R.id.lv_shg_namelist);
		// The first entry of the SHG's menu list is taken as the reconciliation module; if another
		// screen opens, the cast below fails.
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		tabs = (ReconTabLayoutActivity) next(menu);
		return tabs;
	}

	/**
	 * Keyed by tab tag: each tab's activity is built once per test instance, so what was entered
	 * on a tab is still there when the tab is shown again.
	 */
	private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();

	/**
	 * Shows the tab with this name and gives its activity. Robolectric's TabHost keeps each tab's intent but
	 * starts no activity in it, so the tab's own intent is started here, once, and resumed when shown again.
	 */
	protected Activity tab(String name) {
		TabHost host = tabs.getTabHost();
		host.setCurrentTabByTag(name);
		ActivityController<? extends Activity> c = started.get(name);
		if (c == null) {
			Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(host).getSpecByTag(name))).getContentAsIntent();
			c = Robolectric.buildActivity(shadowOf(intent).getIntentClass().asSubclass(Activity.class), intent).setup();
			started.put(name, c);
		} else
			c.pause().resume();
		idle();
		return c.get();
	}

	/** Picks today as the reconciliation date on the meeting setting tab and freezes it */
	protected Recon_MeetingSetting freezeToday() {
		Recon_MeetingSetting ms = (Recon_MeetingSetting) tab("Meeting Setting");
		ms.findViewById(R.id.et_lastmeetDate).performClick();
		// The click must leave the date picker as the latest dialog, or this cast fails.
		DatePickerDialog picker = (DatePickerDialog) dialog();
		Calendar today = Calendar.getInstance();
		// DatePicker months count from 0 like Calendar.MONTH, so July is 6.
		picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The date pick opens a second dialog, answered Yes here.
		click(dialog().findViewById(R.id.YesButton).getRootView(), "Yes");
		return ms;
	}
}
