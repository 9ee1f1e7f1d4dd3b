/*
 * Holds the table and column names for the app's local store, with one nested class per table.
 * Each class gives a TABLE_NAME, one constant per column whose value equals its own name, and an
 * array listing those columns in a fixed order. Callers can then name a table and its full column
 * set without repeating string literals. Several tables share column names such as shgid, form_str
 * and final_str, so one constant value can name columns in different tables.
 */
package nk.bfmt.mbk.nrec.helper;

public final class MBKTables {

	/**
	 * Liab_Asset keeps one liability string and one asset string per group id; the class is
	 * abstract only so it cannot be instantiated, since all its members are static constants.
	 */
	public static abstract class Liab_Asset {
		public static final String TABLE_NAME = "Liab_Asset";

		public static final String shgid = "shgid";
		public static final String liab_str = "liab_str";
		public static final String asset_str = "asset_str";

		/**
		 * Full column list, in the same order as the fields above.
		 */
		public static final String[] liab_asset = { shgid, liab_str, asset_str };
	}

	/**
	 * Send keys a meeting flag and a meeting string by group id.
	 */
	public static abstract class Send {
		public static final String TABLE_NAME = "Send";

		public static final String shgid = "shgid";
		public static final String meet_flag = "meet_flag";
		public static final String meet_str = "meet_str";

		public static final String[] send = { shgid, meet_flag, meet_str };
	}

	/**
	 * ShgLoans has one row per group loan, told apart by shgid, loan_code and loan_account_no.
	 */
	public static class ShgLoans {
		public static final String TABLE_NAME = "ShgLoans";

		public static final String shgid = "shgid";
		public static final String loan_code = "loan_code";
		public static final String loan_account_no = "loan_account_no";
		public static final String loan_updatedbal = "loan_updatedbal";
		public static final String loan_status = "loan_status";

		public static final String loan_sanctionedbal = "loan_sanctionedbal";
		public static final String loan_sanctioned_date = "loan_sanctioned_date";

		public static final String form_str = "form_str";
		public static final String final_str = "final_str";

		/**
		 * The array order differs from the declaration order: loan_status comes second and the
		 * sanction date comes before both balances, so code reading columns by position must
		 * follow this array.
		 */
		public static final String[] shgloans = { shgid, loan_status, loan_code, loan_account_no,
				loan_sanctioned_date, loan_sanctionedbal, loan_updatedbal, form_str, final_str };

	}

	/**
	 * MemberLoans mirrors ShgLoans, with member_id in place of the account number.
	 */
	public static class MemberLoans {
		public static final String TABLE_NAME = "MemberLoans";

		public static final String shgid = "shgid";
		public static final String loan_code = "loan_code";
		public static final String member_id = "member_id";
		public static final String loan_updatedbal = "loan_updatedbal";
		public static final String loan_status = "loan_status";

		public static final String loan_sanctionedbal = "loan_sanctionedbal";
		public static final String loan_sanctioned_date = "loan_sanctioned_date";

		public static final String form_str = "form_str";
		public static final String final_str = "final_str";

		public static final String[] memberloans = { shgid, loan_status, loan_code, member_id,
				loan_sanctioned_date, loan_sanctionedbal, loan_updatedbal, form_str, final_str };

	}

	public static class Saving {
		/**
		 * The table is named MemberSaving, not Saving, so statements must use TABLE_NAME rather
		 * than the class name.
		 */
		public final static String TABLE_NAME = "MemberSaving";

		public final static String shgid = "shgid";
		public final static String memb_idlong = "memb_idlong";
		public final static String memb_name = "memb_name";
		public final static String memb_id = "memb_id";
		public final static String form_str = "form_str";
		public final static String final_str = "final_str";

		/**
		 * memb_id comes before memb_idlong here, the reverse of the field order.
		 */
		public final static String[] saving = { shgid, memb_id, memb_idlong, memb_name, form_str,
				final_str };

	}

	public static class MeetingSetting {
		public final static String TABLE_NAME = "MeetingSetting";

		public final static String shgid = "shgid";
		public final static String lastMeetDate = "lastMeetDate";
		public final static String currentMeetDate = "currentMeetDate";
		public final static String form_str = "form_str";
		public final static String final_str = "final_str";

		public final static String[] meetingsetting = { shgid, lastMeetDate, currentMeetDate,
				form_str, final_str };

	}

	public static class ShgMaster {
		public static final String TABLE_NAME = "ShgMaster";

		public static final String shgid = "shgid";
		public static final String shgSdString = "shgSdString";

		public static final String[] shgmaster = { shgid, shgSdString };

	}

	public static class ShgList {
		public static final String TABLE_NAME = "ShgList";

		public static final String shgid = "shgid";
		public static final String shgName = "shgName";
		public static final String shgAccType = "shgAccType";
		public static final String shgAccLen = "shgAccLen";
		public static final String shgStatus = "shgStatus";

		public static final String[] shglist = { shgid, shgName, shgAccType, shgAccLen, shgStatus };
		/**
		 * Joins the same five columns with commas and no spaces, giving
		 * "shgid,shgName,shgAccType,shgAccLen,shgStatus"; a column added to shglist must be added
		 * here too.
		 */
		public static final String colNamesByComma = shgid + "," + shgName + "," + shgAccType + ","
				+ shgAccLen + "," + shgStatus;

	}

	/**
	 * Register holds the device registration details, from district and mandal codes through
	 * phone, bt_Address, imei_Number and password columns.
	 */
	public static class Register {
		public static final String TABLE_NAME = "Register";

		public static final String district_Name = "district_Name";
		public static final String district_Code = "district_Code";
		public static final String mandal_Name = "mandal_Name";
		public static final String mandal_Code = "mandal_Code";
		public static final String vo_Id = "vo_Id";
		public static final String vo_Name = "vo_Name";
		public static final String panchayat = "panchayat";
		public static final String phone = "phone";
		public static final String bt_Address = "bt_Address";
		public static final String imei_Number = "imei_Number";
		public static final String password = "password";

		public static final String[] register = { district_Name, district_Code, mandal_Name,
				mandal_Code, vo_Id, vo_Name, panchayat, phone, bt_Address, imei_Number, password };

	}

}
