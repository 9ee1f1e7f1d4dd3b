/*
 * Static string tables grouped by screen in nested classes, read by indexing the arrays directly.
 * Each two-row table keeps both rows the same length and order, so one column index names the same
 * text in either language. Nothing here is computed, so moving an entry changes the text shown
 * everywhere that position is used.
 */
package nk.bfmt.mbk.nrec.helper;

/**
 * Screen texts; the first index of each table is the language code: 0 English, 1 Telugu
 */
public class MBKLabels {

	public static class Login {
		/**
		 * Position 0 is English and position 1 is Telugu, the same order as the rows of labels and
		 * alerts, so a chosen position can serve directly as the row index.
		 */
		public static String[] langs = { "English", "తెలుగు" };

		// textView1, tv_title_login, tv_login_dist, tv_login_man, tv_login_vo, tv_login_panchLabel,
		// tv_login_phnoLable, tv_login_version, tv_login_lang, button_login
		public static String[][] labels = {
				{ "VO Book Keeper Reconciliation", "Login", "District", "Mandal", "VO Name", "Panchayat",
						"Phone No", "Version", "Language", "Login" },
				{ "గ్రామ సంఘం పుస్తక నిర్వాహకుల సమన్వయం", "లాగిన్", "జిల్లా", "మండలం", "గ్రామ సంఘం పేరు", "పంచాయతీ",
						"ఫోన్ నంబరు", "వెర్షన్", "భాష", "లాగిన్" } };

		/**
		 * Columns 0 to 2 cover password and language entry, and column 3 is the message for a
		 * missing registration.
		 */
		public static String[][] alerts = {
				{ "Please Enter Password", "Please Select Language", "Please Enter Correct Password",
						"Registration details not found. Please register first." },
				{ "దయచేసి పాస్‌వర్డ్ నమోదు చేయండి", "దయచేసి భాషను ఎంచుకోండి", "దయచేసి సరైన పాస్‌వర్డ్ నమోదు చేయండి",
						"నమోదు వివరాలు లేవు. దయచేసి ముందుగా నమోదు చేసుకోండి." } };
	}

	public static class GprsAlerts {
		/**
		 * Thirteen messages in each language, addressed by column: for example column 2 is no
		 * network, column 5 a failed save and column 12 an invalid SHG ID.
		 */
		public static String[][] gprsAlerts = {
				{ "Please wait... Fetching data from server.", "Please wait... Sending data to server.",
						"No Network Available", "Server not responding. Please try again.",
						"Data saved successfully.", "DB failure. Data not saved. Please try again.",
						"No data found", "Please check the details", "Data sent successfully.",
						"Data not sent. Please try again.", "Please update the SHG list", "Please select SHG",
						"Invalid SHG ID" },
				{ "దయచేసి వేచి ఉండండి... సర్వర్ నుండి సమాచారం తీసుకుంటోంది.", "దయచేసి వేచి ఉండండి... సర్వర్ కు సమాచారం పంపుతోంది.",
						"నెట్‌వర్క్ అందుబాటులో లేదు", "సర్వర్ స్పందించడం లేదు. మళ్ళీ ప్రయత్నించండి.",
						"సమాచారం విజయవంతంగా భద్రపరచబడింది.", "సమాచారం భద్రపరచబడలేదు. మళ్ళీ ప్రయత్నించండి.",
						"సమాచారం లేదు", "దయచేసి వివరాలు చూడండి", "సమాచారం విజయవంతంగా పంపబడింది.",
						"సమాచారం పంపబడలేదు. మళ్ళీ ప్రయత్నించండి.", "దయచేసి సంఘాల జాబితాను నవీకరించండి", "దయచేసి సంఘాన్ని ఎంచుకోండి",
						"సంఘం ఐడి సరైనది కాదు" } };
	}

	/**
	 * Twenty-five names per row; adding a loan type needs a new entry at the same column in both
	 * rows.
	 */
	public static class LoansList {
		// in the order of LoanFunctions.getLoanName
		public static String[][] loanNames_new = {
				{ "LINKAGE LOAN", "TFI LOAN -BANK", "BRIDGE LOAN-BANK", "DAIRY LOAN", "POP LOAN", "VO LOAN", "CIF LOAN",
						"LAND LOAN", "CMSA LOAN", "EDUCATION LOAN", "BULK FINANCE", "HN LOAN", "HRF LOAN",
						"SGSY SUBSIDY FUND", "IWMP LOAN", "APRLP LOAN", "SC_ST CORPORATION", "MAHILA BANK", "STHREE NIDHI",
						"OTHER AGENCIES LOAN", "INTERNAL FUNDS", "CASH CREDIT LOAN", "NRLM LOAN", "SCSP-SERP LOAN",
						"TSP-SERP LOAN" },
				{ "లింకేజీ రుణం", "టిఎఫ్ఐ రుణం -బ్యాంకు", "బ్రిడ్జి రుణం-బ్యాంకు", "పాడి రుణం", "పిఓపి రుణం", "గ్రామ సంఘం రుణం",
						"సిఐఎఫ్ రుణం", "భూమి రుణం", "సిఎంఎస్ఏ రుణం", "విద్యా రుణం", "బల్క్ ఫైనాన్స్", "హెచ్ఎన్ రుణం",
						"హెచ్ఆర్ఎఫ్ రుణం", "ఎస్జిఎస్వై సబ్సిడీ నిధి", "ఐడబ్ల్యుఎంపి రుణం", "ఏపిఆర్ఎల్పి రుణం",
						"ఎస్సీ ఎస్టీ కార్పొరేషన్", "మహిళా బ్యాంకు", "స్త్రీ నిధి", "ఇతర సంస్థల రుణం", "అంతర్గత నిధులు",
						"నగదు పరపతి రుణం", "ఎన్ఆర్ఎల్ఎం రుణం", "ఎస్సీఎస్పి-సెర్ప్ రుణం", "టిఎస్పి-సెర్ప్ రుణం" } };
	}
}
