package nk.bfmt.mbk.nrec.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** LoanFunctions data processing.
 * This is helper calss to calculate the loan repayment values for BankLoan, Linklendg Own Loan, Intraloan,SCT, Seed Loan, SN Loan,
 * Our own loan.
 *
 */
public class LoanFunctions {
	/**
	 * public static String[] getChangeArray(String data)
	 * This function processes the String variable holding the loan details
	 * and breaks up the string details into individual values separated by '$'.
	 * The first value is skipped and the rest are stored in a seperate array which is then returned
	 * @return Array list of strings holding the values of String variable
	 */

	public static String[] getChangeArray(String data) {
		// The '$' is escaped because split takes a regular expression. The first field is always
		// dropped, so index k here is field k+1 of the raw string. Input with no '$' gives an
		// empty array. Java's split also drops trailing empty fields, which shortens the result.
		String[] temp = data.split("\\$");
		String[] d = new String[temp.length - 1];
		for (int i = 0; i < d.length; i++)
			d[i] = temp[i + 1];
		return d;
	}

	/** This method call functions of calculating the EMI demand amount and paidamt.
	 * After Calculating the values of demand amount and paid amount, returning the string variable of returned values.
	 * @param paidAmt : Paid amount
	 * @param mlString : Member Ln details
	 * @param meetDate : meetDate
	 * @param emino : emino
	 * @param vlrAmt : Voluntary amount.
	 * @return returning the string variable of returned values.
	 */
	public static String getNewMemberRepayValues(String paidAmt,
			String mlString, String meetDate, String emino, String vlrAmt) {
		Runtime.getRuntime().gc();
		int vlrAt = Integer.parseInt(vlrAmt);
		int pa = Integer.parseInt(paidAmt);
		int toPri, toInt, loanPrinBal, loanPrinOD, loanIntOD, prinPrePay, nextPrin, nextInt, nextTot, nextemino;

		String[] temp = LoanFunctions.getChangeArray(mlString);
		String[] demandValues = LoanFunctions.getMemberDemandValues(meetDate,
				mlString).trim().split("\\^");

		int demandInt = Integer.parseInt(demandValues[1]);
		int demandPri = Integer.parseInt(demandValues[0]);
		// Payment covers interest demand first, and only the excess goes to principal. The
		// voluntary amount is added to principal only. With paid 1000, interest demand 300,
		// voluntary 200 and principal demand 500, toInt is 300, toPri is 700, the principal paid
		// is 900 and the prepayment is 400.
		toInt = (pa > demandInt) ? demandInt : pa;
		toPri = (pa > demandInt) ? pa - demandInt : 0;
		int toPri_vlrAmt = toPri + vlrAt;
		loanPrinBal = Integer.parseInt(temp[11]) - toPri_vlrAmt;
		prinPrePay = 0;
		loanPrinOD = 0;
		loanIntOD = 0;
		nextPrin = 0;
		nextInt = 0;
		nextTot = 0;
		nextemino = 0;
		// When the balance is cleared, or goes negative, the overdue, prepay and next-EMI fields
		// stay 0, including nextemino.
		if (loanPrinBal > 0) {

			prinPrePay = (toPri_vlrAmt > demandPri) ? toPri_vlrAmt - demandPri : 0;
			loanPrinOD = (toPri_vlrAmt > demandPri) ? 0 : demandPri - toPri_vlrAmt;
			loanIntOD = (toInt < demandInt) ? demandInt - toInt : 0;
			// Prepayment reduces the next principal instalment and overdue adds to it. The result
			// is kept between 0 and the remaining balance.
			int np = loanPrinOD - prinPrePay + Integer.parseInt(temp[12]);
			nextPrin = (np >= 0) ? np : 0;
			if (nextPrin > loanPrinBal)
				nextPrin = loanPrinBal;
			nextInt = loanIntOD + Integer.parseInt(temp[13]);
			nextTot = nextPrin + nextInt;
			nextemino = Integer.parseInt(emino) + 1;
		}
		// There are ten '$'-separated fields in a fixed order, and callers read them by position.
		String data = toPri + "$" + toInt + "$" + loanPrinBal + "$"
				+ loanPrinOD + "$" + prinPrePay + "$" + loanIntOD + "$"
				+ nextPrin + "$" + nextInt + "$" + nextTot + "$" + nextemino;
		System.gc();
		System.out.println("data: " + data);
		return data;
	}

	/** This method call functions of calculating the EMI demand amount and paidamt.
	 * After Calculating the values of demand amount and paid amount, returning the string variable of returned values.
	 * @param paidAmt : Paid amount
	 * @param slString : SL Details
	 * @param meetDate : meetDate
	 * @param emino : emino
	 * @param vlrAmt : Voluntary amount.
	 * @return returning the string variable of returned values.
	 */
	public static String getNewShgRepayValues(String paidAmt, String slString,
			String meetDate, String emino, String vlrAmt) {
		Runtime.getRuntime().gc();

		int vlrAt = Integer.parseInt(vlrAmt);
		int pa = Integer.parseInt(paidAmt);
		int toPri, toInt, loanPrinBal, loanPrinOD, loanIntOD, prinPrePay, nextPrin, nextInt, nextTot, nextemino;

		String[] temp = LoanFunctions.getChangeArray(slString);

		String[] demandValues = LoanFunctions.getShgDemandValues(meetDate,
				slString).trim().split("\\^");

		int demandInt = Integer.parseInt(demandValues[1]);
		int demandPri = Integer.parseInt(demandValues[0]);
		toInt = (pa > demandInt) ? demandInt : pa;
		toPri = (pa > demandInt) ? pa - demandInt : 0;
		int toPri_vlrAmt = toPri + vlrAt;
		loanPrinBal = Integer.parseInt(temp[10]) - toPri_vlrAmt;
		prinPrePay = 0;
		loanPrinOD = 0;
		loanIntOD = 0;
		nextPrin = 0;
		nextInt = 0;
		nextTot = 0;
		nextemino = 0;
		if (loanPrinBal > 0) {
			prinPrePay = (toPri_vlrAmt > demandPri) ? toPri_vlrAmt - demandPri : 0;
			loanPrinOD = (toPri_vlrAmt > demandPri) ? 0 : demandPri - toPri_vlrAmt;
			loanIntOD = (toInt < demandInt) ? demandInt - toInt : 0;
			int np = loanPrinOD - prinPrePay + Integer.parseInt(temp[11]);
			nextPrin = (np >= 0) ? np : 0;
			if (nextPrin > loanPrinBal)
				nextPrin = loanPrinBal;
			nextInt = loanIntOD + Integer.parseInt(temp[12]);
			nextTot = nextPrin + nextInt;
			nextemino = Integer.parseInt(emino) + 1;
		}
		String data = toPri + "$" + toInt + "$" + loanPrinBal + "$"
				+ loanPrinOD + "$" + prinPrePay + "$" + loanIntOD + "$"
				+ nextPrin + "$" + nextInt + "$" + nextTot + "$" + nextemino;
		System.gc();
		System.out.println("data: " + data);
		return data;
	}

	/**
	 * This method helps us to calculate the SL loan Demand Amount
	 * @param currentTransDate : currentTransDate
	 * @param slString : SL Details
	 * @return returning the string variable of returned values.
	 */
	public static String getShgDemandValues(String currentTransDate,
			String slString)

	{

		Runtime.getRuntime().gc();
		int demandPri = 0;
		int monthsGap;
		String[] temp = getChangeArray(slString);
		System.out.println("len: " + temp.length);
		String lastRepDate;
		// the number of fields decides where the last repayment date is stored
		if (temp.length == 19)
			lastRepDate = temp[18];
		else if (temp.length == 20)
		{
			System.out.println("temp[18].length():" + temp[18].length());

			if (temp[18].length() > 9 && temp[18].substring(4, 5).equals("-"))
				lastRepDate = temp[18];
			else
				lastRepDate = temp[19];

		} else
			lastRepDate = temp[19];

		System.out.println("Last repayment Date: " + lastRepDate);
		monthsGap = getNumberOfMonths(lastRepDate, currentTransDate);

		int noofEmis = Integer.parseInt(temp[8].trim());
		if (monthsGap >= noofEmis)
			demandPri = Integer.parseInt(temp[10].trim());
		if (monthsGap < noofEmis)
			demandPri = Integer.parseInt(temp[14].trim())
					+ (Integer.parseInt(temp[11]) * monthsGap);
		if (demandPri > Integer.parseInt(temp[10].trim()))
			demandPri = Integer.parseInt(temp[10].trim());
		int demandInt = Integer.parseInt(temp[15].trim())
				+ (Integer.parseInt(temp[12]) * monthsGap);
		System.gc();
		System.out.println("demandPri :" + demandPri);
		System.out.println("demandInt :" + demandInt);
		return demandPri + "^" + demandInt + "^" + (demandPri + demandInt);
	}

	/**
	 * This method calculates the Member Demand Amount
	 * @param currentTransDate : currentTransDat
	 * @param mlString : Member Ln details
	 * @return Principal demand, Interest demand and Total demand separated by '^'.
	 */
	public static String getMemberDemandValues(String currentTransDate,
			String mlString)

	{
		Runtime.getRuntime().gc();
		int demandPri = 0, monthsGap, demandInt;
		String[] temp = getChangeArray(mlString);
		System.out.println("mlString: " + mlString);
		System.out.println("len: " + temp.length);
		String lastRepDate;
		// the number of fields decides where the last repayment date is stored
		if (temp.length == 20)
			lastRepDate = temp[19];
		else if (temp.length == 21) {
			System.out.println("temp[19].length():" + temp[19].length());

			// This accepts temp[19] as the date only when it is longer than 9 characters and has
			// '-' at position 4, which is the yyyy-MM-dd shape. Otherwise the date is taken from
			// the next field.
			if (temp[19].length() > 9 && temp[19].substring(4, 5).equals("-"))
				lastRepDate = temp[19];
			else
				lastRepDate = temp[20];

		} else
			lastRepDate = temp[20];

		System.out.println("Last repayment Date: " + lastRepDate);
		monthsGap = getNumberOfMonths(lastRepDate, currentTransDate);

		int noofEmis = Integer.parseInt(temp[9].trim());
		// Once the gap reaches the EMI count, the whole balance temp[11] falls due. Before that,
		// the demand is temp[15] plus temp[12] per month, capped at the balance. With
		// temp[15]=200, temp[12]=500, a gap of 3 and a balance of 1200, the sum is 1700, which is
		// capped to 1200. Interest demand below has no cap.
		if (monthsGap >= noofEmis)
			demandPri = Integer.parseInt(temp[11].trim());
		if (monthsGap < noofEmis)
			demandPri = Integer.parseInt(temp[15].trim())
					+ (Integer.parseInt(temp[12]) * monthsGap);
		if (demandPri > Integer.parseInt(temp[11].trim()))
			demandPri = Integer.parseInt(temp[11].trim());
		demandInt = Integer.parseInt(temp[16].trim())
				+ (Integer.parseInt(temp[13]) * monthsGap);
		System.gc();
		return demandPri + "^" + demandInt + "^" + (demandPri + demandInt);
	}

	/**
	 * This function calculates the repayment values of CCL Loans.
	 * @param paidAmt :paidAmt
	 * @param slString :slString Details
	 * @param meetDate :meetDate
	 * @param emino :emino 
	 * @param vlrAmt :vlrAmt
	 * @return returning calculated values as String.
	 */
	public static String getNewCCLShgRepayValues(String paidAmt,
			String slString, String meetDate, String emino, String vlrAmt) {
		Runtime.getRuntime().gc();
		int toPri, toInt, loanPrinBal, loanPrinOD, loanIntOD, prinPrePay, nextPrin, nextInt, nextTot, nextemino;
		int vlrAt = Integer.parseInt(vlrAmt);
		int pa = Integer.parseInt(paidAmt);
		// Unlike the other loan types, the raw split is used here without dropping the first
		// field, so indexes 13, 15 and 40 match getCCLShgDemandValues.
		String[] temp = slString.split("\\$");
		System.out.println("CCL Repay");
		String[] demandValues = LoanFunctions.getCCLShgDemandValues(meetDate,
				slString).trim().split("\\^");

		int demandInt = Integer.parseInt(demandValues[1]);
		int demandPri = Integer.parseInt(demandValues[0]);
		toInt = (pa > demandInt) ? demandInt : pa;
		toPri = (pa > demandInt) ? pa - demandInt : 0;

		int toPri_vlrAmt = toPri + vlrAt;
		loanPrinBal = Integer.parseInt(temp[40]) - toPri_vlrAmt;
		prinPrePay = 0;
		loanPrinOD = 0;
		loanIntOD = 0;
		nextPrin = 0;
		nextInt = 0;
		nextTot = 0;
		nextemino = 0;
		if (loanPrinBal > 0) {

			prinPrePay = (toPri_vlrAmt > demandPri) ? toPri_vlrAmt - demandPri : 0;
			loanPrinOD = (toPri_vlrAmt > demandPri) ? 0 : demandPri - toPri_vlrAmt;
			loanIntOD = (toInt < demandInt) ? demandInt - toInt : 0;
			int i = (int) Math.ceil((loanPrinOD + loanIntOD + loanPrinBal)
					* (Integer.parseInt(temp[13]) / 100));
			int dralAmt = 0;
			// The sum is halved in integer arithmetic before the rate is applied. With
			// temp[40]=10000, balance 9000 and rate 12, this gives 9500 * 0.01 = 95. nextTot
			// carries this interest figure only.
			nextPrin = nextInt = (int) Math.ceil((((Integer.parseInt(temp[40]) + loanPrinBal + dralAmt)) / 2)
					* (Double.parseDouble(temp[15]) / 1200));
			nextTot = nextInt;

			nextemino = Integer.parseInt(emino) + 1;

		}
		String data = toPri + "$" + toInt + "$" + loanPrinBal + "$"
				+ loanPrinOD + "$" + prinPrePay + "$" + loanIntOD + "$"
				+ nextPrin + "$" + nextInt + "$" + nextTot + "$" + nextemino;

		System.gc();

		System.out.println("CCL data: " + data);
		return data;
	}

	/**
	 * This function returns String of principal, interest and total demand values of a CCL loan.
	 * @param currentTransDate current transaction date
	 * @param slString Details of CCL loan.
	 * @return Principal Demand, Interest Demand, Total Demand.
	 * 
	 * Total demand = months * outstanding * monthly minimum repayment % / 100 + principal overdue + interest overdue.
	 * Interest demand = months * outstanding * rate of interest / 1200 + interest overdue.
	 * Principal demand = total demand - interest demand, limited to the outstanding.
	 * Fractions are truncated.
	 */
	public static String getCCLShgDemandValues(String currentTransDate,
			String slString)

	{

		Runtime.getRuntime().gc();

		int monthsGap;
		String[] temp = slString.split("\\$");
		System.out.println("len: " + temp.length);
		String lastRepDate;
		lastRepDate = temp[42];
		System.out.println("Last repayment Date: " + lastRepDate);
		System.out.println("CCL Demand");
		monthsGap = getNumberOfMonths(lastRepDate, currentTransDate);
		// These log lines parse temp[40], temp[13], temp[33] and temp[34] as integers, so those
		// fields must hold whole numbers.
		System.out.println("Principle_outstanding:"
				+ Integer.parseInt(temp[40]));
		System.out.println("Monthly_Minimum_Repayment:"
				+ Integer.parseInt(temp[13]));
		System.out.println("Principal_OD : " + Integer.parseInt(temp[33]));
		System.out.println("Int OD: " + Integer.parseInt(temp[34]));
		// With a gap of 2, outstanding 10000, minimum 5, principal overdue 100, interest overdue
		// 50 and rate 12, the total is 1150 and the interest is 250. That leaves a principal of
		// 900.
		int demandTot = (int) ((monthsGap * ((Double.parseDouble(temp[40])) * (Double
				.parseDouble(temp[13]))) / 100)
				+ (Double.parseDouble(temp[33]))
				+ (Double.parseDouble(temp[34])));

		double demandIn = (monthsGap * (Double.parseDouble(temp[40]))
				* ((Double.parseDouble(temp[15]) / 1200))
				+ (Integer.parseInt(temp[34])));

		int demandInt = (int) demandIn;
		int demandPri = demandTot - demandInt;
		if (demandPri > Integer.parseInt(temp[40]))
			demandPri = Integer.parseInt(temp[40]);
		System.out.println("Total: " + demandPri + "^" + demandInt + "^"
				+ demandTot);
		System.gc();
		return demandPri + "^" + demandInt + "^" + demandTot;
	}

	/**
	 * getEMINumber calculates the emino based on the content date with sanction date.
	 * @param loanDate : Loan Date.
	 * @param separator : separator used to break up string
	 * @param meetingDate: Meetingdate of the Transaction.
	 * @return -> Returns the specific EMINO to these loan Repayment.
	 */
	public static int getEMINumber(String loanDate, String separator,
			String meetingDate) {
		Runtime.getRuntime().gc();
		int numberOfEMIs = 1;

		Calendar cal = Calendar.getInstance();

		cal.setTime(getDate(loanDate, separator));
		int yearOld = cal.get(Calendar.YEAR);
		int monthOld = cal.get(Calendar.MONTH) + 1;

		cal.setTime(getDate(meetingDate, separator));

		int yearNew = cal.get(Calendar.YEAR);
		int monthNew = cal.get(Calendar.MONTH) + 1;

		// Both branches reduce to (yearNew - yearOld) * 12 + monthNew - monthOld, with the day
		// ignored. Equal months give 0, and a meeting year before the loan year returns 1.
		if (yearNew >= yearOld) {
			if (monthNew >= monthOld) {
				numberOfEMIs = (yearNew - yearOld) * 12 + (monthNew - monthOld);
			} else {
				numberOfEMIs = (yearNew - yearOld - 1) * 12
						+ (monthNew + 12 - monthOld);
			}
		}

		System.gc();
		return numberOfEMIs;
	}
	/**
	 * getDate breaks the date in String format.
	 * @param dateString : Date in String
	 * @param separator : separator used to break up String.
	 * @return -> date in the date format.
	 */

	public static Date getDate(String dateString, String separator) {
		Calendar cal = Calendar.getInstance();
		// Parts must be in year, month, day order, and the month is 1-based. The time of day is
		// left at the current time.
		String[] tmp = dateString.split("\\" + separator);
		cal.set(Calendar.YEAR, Integer.parseInt(tmp[0]));
		cal.set(Calendar.MONTH, Integer.parseInt(tmp[1]) - 1);
		cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(tmp[2]));

		System.gc();
		return cal.getTime();
	}
	/**
	 * updateCCLEMIValues updates the values for CCL Loans with calculated values of Emi principal,Interest & Repayamt 
	 * @param loanOutstanding : Current Loan Outstanding.
	 * @param monthlyMinimumRepayment : monthly minimum repayment value.
	 * @param rateOfInterest : Rate of Interest
	 * @return -> returns the values calculated.
	 */
	public static String updateCCLEMIValues(String loanOutstanding,
			String monthlyMinimumRepayment, String rateOfInterest) {
		// Each part is rounded up. With outstanding 10000, minimum 5 and rate 12, the repayment is
		// 500, interest 100, principal 400 and total 500. The values are doubles, so the result
		// reads "400.0$100.0$500.0".
		double repayamt = Integer.parseInt(loanOutstanding.trim())
				* ((Double.parseDouble(monthlyMinimumRepayment.trim())) / 100);
		repayamt = Math.ceil(repayamt);

		double emiinterest = Integer.parseInt(loanOutstanding.trim())
				* ((Double.parseDouble(rateOfInterest.trim())) / 1200);
		emiinterest = (int) Math.ceil(emiinterest);

		double emiprincipal = repayamt - emiinterest;
		emiprincipal = (int) Math.ceil(emiprincipal);

		double emitotal = (emiprincipal) + (emiinterest);
		emitotal = (int) Math.ceil(emitotal);

		return emiprincipal + "$" + emiinterest + "$" + emitotal;
	}
	/**
	 * getEMIValues retrieves the details of Principal,Interest & Total amount EMI 
	 * @param sancLoanAmt : sanction Loan Amount.
	 * @param rate : Rate of interest.
	 * @param noofEMI: number of EMI.
	 * @param loanBal :  Loan Balance
	 * @param loanCode : loanCode
	 * @param code : code
	 * @return Details of EMI Values calculated based on arguments provided.
	 */
	public static String getEMIValues(String sancLoanAmt, String rate,
			String noofEMI, String loanBal, String loanCode, int code) {
		Runtime.getRuntime().gc();
		int interest;
		int p = Integer.parseInt(sancLoanAmt);
		int n = Integer.parseInt(noofEMI);
		// Integer division truncates, so 10000 over 3 EMIs gives 3333 each. noofEMI of 0 throws
		// ArithmeticException.
		int principal = p / n;

		if (code == 0) {
			// LL, TFI, BL and DL with code 0 are charged on the sanctioned amount across the term.
			// Every other case is charged on the current balance for one month.
			if (loanCode.equals("LL") || loanCode.equals("TFI")
					|| loanCode.equals("BL") || loanCode.equals("DL"))
				interest = calInterestBank(sancLoanAmt, 1, rate, noofEMI);
			else
				interest = calInterestMonths(loanBal, 1, rate);
		} else {
			interest = calInterestMonths(loanBal, 1, rate);
		}
		int value = 0;
		// A negative interest figure is replaced by 0 before it is added.
		if (interest > 0)
			value = interest;
		int emiAmt = principal + value;

		System.out.println("principal: " + principal);
		System.out.println("interest: " + value);
		System.out.println("Emi Amt: " + emiAmt);
		return principal + "$" + value + "$" + emiAmt;

	}
	/**
	 * calculates the Interest amount(EMI)
	 * @param loanOutStand : Loan Outstanding Amount
	 * @param months : No.of months
	 * @param rate : Rate of interest
	 * @return Interest Value calculated
	 */
	public static int calInterestMonths(String loanOutStand, int months,
			String rate) {
		float r = Float.parseFloat(rate);
		int bAmt = Integer.parseInt(loanOutStand);
		// This is amount * months * annual rate / 1200, rounded up. For example, 10050 at 12% for
		// 1 month gives 100.5, which becomes 101.
		return (int) Math.ceil((bAmt * months * r) / 1200);

	}
	/**
	 * calculates the Interest amount(EMI)
	 * @param actLoanAmt : Actual Loan Amount
	 * @param gaps : number of gaps.
	 * @param rate : Rate of interest
	 * @param noOfEmi : number of Emi
	 * @return Interest Value calculated
	 */

	public static int calInterestBank(String actLoanAmt, int gaps, String rate,
			String noOfEmi) {
		float r = Float.parseFloat(rate);
		int emis = Integer.parseInt(noOfEmi);

		int bAmt = Integer.parseInt(actLoanAmt);
		// This is flat interest averaged over the term, (n+1)/(2n) of the amount, rounded up. For
		// 12000 at 12% over 12 EMIs: 13 * 12000 * 12 / 28800 = 65.
		return (int) Math.ceil(((emis + 1) * bAmt * r) / (emis * 2 * 100 * 12));
	}
	/**
	 * getNumberOfMonths calculates the number of months difference between 2 dates
	 * @param fromDateStr : From date
	 * @param toDateStr : To date
	 * @return Number of months.
	 */

	public static int getNumberOfMonths(String fromDateStr, String toDateStr) {
		int monthCount = 0;
		Date fromdate, toDate;
		try {
			// The format is chosen from fromDateStr alone. A four-character third part means
			// dd-MM-yyyy, otherwise yyyy-MM-dd. toDateStr must use the same format, and
			// fromDateStr needs at least two '-'. A parse failure returns 0.
			if (fromDateStr.split("\\-")[2].length() == 4) {
				fromdate = new SimpleDateFormat("dd-MM-yyyy")
						.parse(fromDateStr);
				toDate = new SimpleDateFormat("dd-MM-yyyy").parse(toDateStr);
			} else {
				fromdate = new SimpleDateFormat("yyyy-MM-dd")
						.parse(fromDateStr);
				toDate = new SimpleDateFormat("yyyy-MM-dd").parse(toDateStr);
			}
			int c1Year = fromdate.getYear();
			int c2year = toDate.getYear();
			int c1month = fromdate.getMonth();
			int c2month = toDate.getMonth();
			// Only the year and month count, so the 31st of one month to the 1st of the next gives
			// 1. The result is negative when toDate is earlier.
			monthCount = (c2year - c1Year) * 12 + (c2month - c1month);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return monthCount;
	}
	/**
	 * getLoanName to identify the Loan based on their loan code
	 * @param code : LoanCode
	 * @param langCode : Language selected by the user
	 * @return Loan Name depending on LoanCode
	 */

	public static String getLoanName(String code, int langCode) {
		// Codes map to fixed positions in the list for the given language. An unknown code returns
		// "".
		String[] listLoanName = MBKLabels.LoansList.loanNames_new[langCode];
		String loan_name = "";
		if (code.equals("LL"))
			loan_name = listLoanName[0];
		else if (code.equals("TFI"))
			loan_name = listLoanName[1];
		else if (code.equals("BL"))
			loan_name = listLoanName[2];
		else if (code.equals("DL"))
			loan_name = listLoanName[3];
		else if (code.equals("POP"))
			loan_name = listLoanName[4];
		else if (code.equals("VOI"))
			loan_name = listLoanName[5];
		else if (code.equals("CIF"))
			loan_name = listLoanName[6];
		else if (code.equals("LAND"))
			loan_name = listLoanName[7];
		else if (code.equals("CMSA"))
			loan_name = listLoanName[8];
		else if (code.equals("ECF"))
			loan_name = listLoanName[9];
		else if (code.equals("BF"))
			loan_name = listLoanName[10];
		else if (code.equals("HNL"))
			loan_name = listLoanName[11];
		else if (code.equals("HRF"))
			loan_name = listLoanName[12];
		else if (code.equals("SGSY"))
			loan_name = listLoanName[13];
		else if (code.equals("IWMP"))
			loan_name = listLoanName[14];
		else if (code.equals("AL"))
			loan_name = listLoanName[15];
		else if (code.equals("SCT"))
			loan_name = listLoanName[16];
		else if (code.equals("MB"))
			loan_name = listLoanName[17];
		else if (code.equals("SN"))
			loan_name = listLoanName[18];
		else if (code.equals("OAL"))
			loan_name = listLoanName[19];
		else if (code.equals("OWN"))
			loan_name = listLoanName[20];
		else if (code.equals("CCL"))
			loan_name = listLoanName[21];
		else if (code.equals("NRLM"))
			loan_name = listLoanName[22];
		else if (code.equals("SCSP-SERP"))
			loan_name = listLoanName[23];
		else if (code.equals("TSP-SERP"))
			loan_name = listLoanName[24];

		return loan_name;
	}
}
