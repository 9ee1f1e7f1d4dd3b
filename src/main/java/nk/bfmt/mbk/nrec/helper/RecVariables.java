package nk.bfmt.mbk.nrec.helper;

/**
 * Names of the codes the server sends; index 0 is "Select", code n stands at index n+1
 */
public class RecVariables {

	public static String[][] meetfreq = {
			{ "Select", "Weekly", "Fortnightly", "Monthly" },
			{ "ఎంచుకోండి", "వారానికి ఒకసారి", "పదిహేను రోజులకు ఒకసారి", "నెలకు ఒకసారి" } };

	// code 0 only for loans below 2000
	public static String[] loanreason = { "Select", "Consumption", "Agriculture", "Dairy", "Small Business",
			"Education", "Health", "Housing", "Debt Swapping", "Others" };

	public static String[] loanreasonSN = { "Select", "Consumption", "Agriculture", "Dairy", "Income Generation",
			"Education", "Health", "Others" };

	// code 3 is a single installment
	public static String[] repayTypes = { "Select", "Monthly", "Quarterly", "Half Yearly", "Single Installment" };

	public static String[] vlrTypes = { "Select", "Yes", "No" };
}
