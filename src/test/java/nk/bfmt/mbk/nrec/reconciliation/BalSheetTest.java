/*
 * Drives the balance sheet tab, where a reconciliation is saved. Saving is refused while the
 * meeting setting tab is not validated. Once every tab has been validated through the other tests'
 * validate helpers, the saved string goes to the Send table. It is then submitted from the send
 * menu, after which the local tables are emptied.
 */
package nk.bfmt.mbk.nrec.reconciliation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TableLayout;

import nk.bfmt.mbk.nrec.App;
import nk.bfmt.mbk.nrec.R;
import nk.bfmt.mbk.nrec.RecMenu;
import nk.bfmt.mbk.nrec.ShgList;
import nk.bfmt.mbk.nrec.helper.MBKDBHelper;

import org.junit.Test;

/** The balance sheet ends a reconciliation; the menu sends it */
public class BalSheetTest extends ReconTest {

	@Test
	public void saveIsRefusedWhileATabIsNotValidated() {
		openReconciliation();
		Recon_BalSheet bs = (Recon_BalSheet) tab("Balance Sheet");
		assertTrue(((TableLayout) bs.findViewById(R.id.tl_balsheet_asset)).getChildCount() > 2);
		click(bs, "Save");
		assertEquals("Please Validate Meeting Setting First", alertOk());
		// The refused save wrote nothing to the Send table.
		assertEquals(0, new MBKDBHelper(bs).getCount("Send"));
	}

	@Test
	public void savedReconciliationIsSentFromTheMenu() {
		openReconciliation();
		MeetingSettingTest.validate(freezeToday());
		MemberSavingsTest.validate((Recon_MemberSavings) tab("Member Savings"));
		MemberLoansTest.validate((Recon_MemberLoans) tab("Member Loans"));
		ShgLoansTest.validate((Recon_ShgLoans) tab("SHG Loans"));
		CclLoansTest.validate((Recon_CclLoans) tab("SHG CCL Loans"));
		Recon_BalSheet bs = (Recon_BalSheet) tab("Balance Sheet");
		click(bs, "Save");
		assertTrue(alertOk().startsWith("Reconciliation Saved For This Shg:SRI LAKSHMI SHG"));
		MBKDBHelper db = new MBKDBHelper(bs);
		String shg = ((App) bs.getApplication()).getShgId();
		// meet_str holds the whole reconciliation for this SHG, with its sections separated by
		// "#". The first column of the first row is exactly what the menu sends later.
		String sent = db.getTableColDataByCond("Send", "meet_str", new String[] { "shgid" }, new String[] { shg }).get(0).get(0);
		String[] parts = sent.split("#");
		assertTrue(parts[0].startsWith("MWMS$" + shg));
		// Sections keep the tab order: meeting setting first, then the savings strings, then
		// member loans, SHG loans and CCL loans. Parts 4 and 6 are not checked here.
		assertTrue(parts[1].startsWith("SLGS$" + shg) && parts[2].startsWith("VLGS$" + shg));
		assertTrue(parts[3].startsWith("SAML$" + shg) && parts[5].startsWith("SLSL$" + shg) && parts[7].startsWith("OCCL$" + shg));

		RecMenu sendMenu = (RecMenu) next(bs);
		ListView lv = sendMenu.findViewById(R.id.lv_shg_namelist);
		// Menu position 1 starts the send, while ReconTest uses position 0 to open a
		// reconciliation.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		// The send completes asynchronously, so the test waits until the result alert and its
		// button are on screen.
		settle(() -> dialog().isShowing() && dialog().findViewById(R.id.alert_btn) != null);
		assertEquals("Reconciliation data received successfully", alertOk());
		// The server receives the stored string with "R1" in front of it.
		assertEquals("R1" + sent, server.submissions().get(0));
		// A successful send empties the Send, ShgMaster and MemberLoans tables, so the sum of
		// their counts is zero.
		assertEquals(0, db.getCount("Send") + db.getCount("ShgMaster") + db.getCount("MemberLoans"));
		assertEquals(ShgList.class.getName(), shadowOf(sendMenu).getNextStartedActivity().getComponent().getClassName());
	}
}
