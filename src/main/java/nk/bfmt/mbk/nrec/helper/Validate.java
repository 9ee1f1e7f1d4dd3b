/*
 * Static checks for form input, each returning true when a value is acceptable. The number checks
 * parse text with Double, Long or Integer and test a range; several let a parse exception escape
 * on empty or non-numeric text. validateNumber and the dd/MM/yyyy date checks catch that exception
 * and return false instead. The Date comparisons use calendar year, month and day fields and first
 * pass both dates through validateDate. The account number checks reject all-zero numbers and
 * listed punctuation, then match the length against a fixed length or a comma-separated list.
 */
package nk.bfmt.mbk.nrec.helper;

import android.widget.EditText;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Validate {
	
	/**
	 * Amounts of 2000 or more pass only with reason "0"; smaller amounts pass only with any other
	 * reason. Example: "2500","0" gives true, "2500","3" false, "1500","0" false and "1500","2"
	 * true. An empty number gives false, and non-numeric text throws NumberFormatException.
	 */
	public static boolean validateLoanReason(String number, String reasonIndex) 
	{
		System.out.println("number:"+number);
		System.out.println("reasonIndex:"+reasonIndex);
		boolean valid = false;
		if (number.length() > 0) 
		{
			double value = Double.parseDouble(number);
			
			if((value >= 2000.0) && reasonIndex.equals("0"))
				valid = true;
			else if(value < 2000.0)
			{
				if (reasonIndex.equals("0"))
					valid = false;
				else
					valid = true;
			}
		}
		return valid;
	}

	/**
	 * Needs more than two characters and none from the set below, which includes digits. So "Ram"
	 * passes while "Al" and "R2D" fail; letters and spaces are not in the set.
	 */
	public static boolean validateName(String name)
	{
		String s = "!@#$%^&*()+=-[]\\';,./{}|\":<>?0987654321";
		if (name.length() > 2)
		{
			boolean flag = true;
			for (int index = 0; index < name.length(); index++)
			{
				char c = name.charAt(index);
				if (s.indexOf(c) != -1)
				{
					flag = false;
					break;
				}
			}
			if (flag)
				return true;
		}
		return false;
	}

	/**
	 * True when secondDate falls on or after the day after the date in firstDateStr, that is,
	 * strictly after that date's day. A blank string uses the current moment with no day added, so
	 * the result then says whether secondDate is today or later.
	 */
	public static boolean compareDatesStringDate(String firstDateStr, Date secondDate) {
		boolean flag = false;
		Date firstDate=new Date();
		if (firstDateStr.trim().length() > 0) {
			// One day in milliseconds, 86,400,000, which fits in an int.
			long addTime = 1000 * 60 * 60 * 24;
			firstDate = new Date(Helper.getDateField(firstDateStr).getTime() + (1 * addTime));
			System.out.println("firstDate : " + firstDate);
		}
		if (validateDate(firstDate) && validateDate(secondDate)) {

			Calendar cal = Calendar.getInstance();
			cal.setTime(secondDate);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(firstDate);
			int year1 = cal1.get(Calendar.YEAR);
			int month1 = cal1.get(Calendar.MONTH);
			int day1 = cal1.get(Calendar.DAY_OF_MONTH);

			// Compares year, then month, then day, so the time of day never affects the result.
			if (year > year1) {
				flag = true;
			}

			else if (year == year1) {
				if (month > month1) {
					flag = true;
				} else if (month == month1) {
					if (day >= day1) {
						flag = true;
					}
				}
			}
		}
		return flag;
	}
	/**
	 * Zero counts as positive here; empty text gives false.
	 */
	public static boolean validatePositive(String number) {
		boolean valid = false;
		if (number.length() > 0) {
			double value = Double.parseDouble(number);
			if (value >= 0.0)
				valid = true;
		}
		return valid;
	}
	
	/**
	 * Accepts rates strictly between 0 and 17, so "0" and "17" fail and "16.99" passes.
	 */
	public static boolean validateInterest(String number) {
		boolean valid = false;
		if (number.length() > 0) {
			double value = Double.parseDouble(number);
			if (value > 0.0 && value<17.00)
				valid = true;
		}
		return valid;
	}
	
	/**
	 * Empty text passes as zero, and text starting with "-" fails without being parsed.
	 * Unparseable text fails through the catch, and "NaN" parses but fails the >= 0 test.
	 */
	public static boolean validateNumber(String number) {
		boolean bValidate = true;
		try {
			System.out.println("Number Length: "+number.length());
				if(number.length() >=0)
				{
					double value=0;
					if(number.length()!=0)
					{
						if(number.substring(0,1).equals("-"))
						{
							System.out.println("Step 1"+number);
							value=-1;
						}
						else
							value = Double.parseDouble(number);
					}
					if (!(value >= 0)) {
						bValidate = false;
					}
				}
				else
				{bValidate = false;
				}
				
		} catch (Exception e) {
			bValidate = false;
		}
		return bValidate;
	}

	/**
	 * Like validatePositive, except that zero fails.
	 */
	public static boolean validateTextField(String number) {
		boolean valid = false;
		if (number.length() > 0) {
			double value = Double.parseDouble(number);
			if (value > 0.0)
				valid = true;
		}
		return valid;
	}
	
	/**
	 * Same bounds as validateInterest: strictly between 0 and 17.
	 */
	public static boolean validateInterset(String number) {
		boolean valid = false;
		if (number.length() > 0) {
			double value = Double.parseDouble(number);
			if (value > 0.0 && value<17.00)
				valid = true;
		}
		return valid;
	}
	
	/**
	 * True when the original drawing power does not exceed the cash credit limit. Both fields go
	 * through Long.parseLong, so empty or decimal text throws.
	 */
	public static boolean validateOriginalDrawingPowerAmount(EditText et_CshCr_limit, EditText et_ognl_dp_amt) 
	{
		
		String cashcrlimitstr=et_CshCr_limit.getText().toString().trim();
		String ognlamtstr=et_ognl_dp_amt.getText().toString().trim();
		
		long cclamt=Long.parseLong(cashcrlimitstr);
		long ognlamt=Long.parseLong(ognlamtstr);
		
		boolean result=false;
		if (ognlamt<=cclamt) {
			result=true;

		}

		return result;
	}

	/**
	 * Same rule, applied to the drawing power amount against the cash credit limit.
	 */
	public static boolean validateDrawingpoweramount(EditText et_CshCr_limit, EditText et_Amt) 
	{
		
		String cashcrlimitstr=et_CshCr_limit.getText().toString().trim();
		String dpamtstr=et_Amt.getText().toString().trim();
		
		long cclamt=Long.parseLong(cashcrlimitstr);
		long dpamt=Long.parseLong(dpamtstr);
		
		boolean result=false;
		if (dpamt<=cclamt) {
			result=true;

		}

		return result;
	}

	/**
	 * Parses dates as dd/MM/yyyy and passes when fdate lies between the disbursal date shown in
	 * the second view and recondate, with both ends included. Any parse failure returns false.
	 */
	public static boolean validateFormDate(TextView tv_cclloan_lastdrawaldate_editing, String fdate, TextView tv_cclloan_loandisbursedate_editing, String recondate) 
	{
		boolean result=false;
		String lastdrawldate=tv_cclloan_lastdrawaldate_editing.getText().toString();
		String loansancdate=tv_cclloan_loandisbursedate_editing.getText().toString();
		
		System.out.println("Date:"+loansancdate+":"+fdate+":"+recondate);
		
		try{
		 SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
		 	
			 Date lsd=sdf.parse(loansancdate);
			 Date fd=sdf.parse(fdate);
			 Date recd=sdf.parse(recondate);
			 
			 if(fd.compareTo(recd)<=0 && fd.compareTo(lsd)>=0)
				 result=true;
			
		}
		catch (Exception e) {
			System.out.println("e:"+e.getMessage());
		}
		return result;
	}

	/**
	 * tdate must be strictly after the from date in the view; equal dates or unparseable text give
	 * false.
	 */
	public static boolean validateToDate(TextView tv_cclloan_drawawingpwerfromdate_editing, String tdate)
	{
		boolean result=false;
		String fdate=tv_cclloan_drawawingpwerfromdate_editing.getText().toString();
		
		try{
			 SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
			 Date fd=sdf.parse(fdate);
			 Date td=sdf.parse(tdate);
			 
			 if(td.compareTo(fd)>0)
				 result=true;
		}
		catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * firstdrawldate must be on or after the drawing power from date and strictly before
	 * recondate; a parse failure gives false.
	 */
	public static boolean validateLastDrawlDate(String firstdrawldate, TextView tv_cclloan_drawawingpwerfromdate_editing, String recondate) 
	{
		boolean result=false;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String fdate=tv_cclloan_drawawingpwerfromdate_editing.getText().toString();
			
			Date fd = sdf.parse(fdate);
			Date fdd = sdf.parse(firstdrawldate);
			Date recdate = sdf.parse(recondate);
			
			if (fdd.compareTo(fd) >= 0 && fdd.compareTo(recdate)<0)
				result = true;
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The last drawal amount must be non-zero and no more than the drawing power. Integer.parseInt
	 * throws on empty or decimal text and on values above 2,147,483,647.
	 */
	public static boolean validateLastDrawlAmt(EditText et_cclloan_lastdrawalamnt_editing, EditText et_cclloan_drawingpoweramount_editing)
	{
		String ldamt=et_cclloan_lastdrawalamnt_editing.getText().toString().trim();
		String dpAmt=et_cclloan_drawingpoweramount_editing.getText().toString().trim();
		
		int amt=Integer.parseInt(ldamt);
		int dpamt=Integer.parseInt(dpAmt);
		boolean result=false;
		if(amt!=0 && amt<=dpamt)
			result=true;
		
		return result;
	}

	public static boolean validateTotalvlreceived(EditText et_cclloan_totalvlreceived_editing, EditText et_cclloan_lastinterest_editing)
	{
		String et_totVLRstr=et_cclloan_totalvlreceived_editing.getText().toString().trim();
		String et_IntRepaidstr=et_cclloan_lastinterest_editing.getText().toString().trim();
		boolean result=true;
		// If either field is empty the check passes, since there is nothing to compare yet.
		if(!(et_totVLRstr.length()>0&&et_IntRepaidstr.length()>0))
			return result;
		
		long totalvlr=new Long(et_cclloan_totalvlreceived_editing.getText().toString().trim());
		long intrepaid=new Long(et_cclloan_lastinterest_editing.getText().toString().trim());
		
		// Fails only when the total received exceeds the interest repaid; equal values pass.
		if(totalvlr>intrepaid)
			result=false;
		
		return result;
	}

	/**
	 * Passes only when the principal repaid is strictly greater than the total received; new Long
	 * throws NumberFormatException on empty text.
	 */
	public static boolean validateLastprinciple(EditText et_cclloan_lastprinciple_editing, EditText et_cclloan_totalvlreceived_editing)
	{
		
		long prinrepaid=new Long(et_cclloan_lastprinciple_editing.getText().toString().trim());
		long totalvlr=new Long(et_cclloan_totalvlreceived_editing.getText().toString().trim());
		
		boolean result=false;
		if(prinrepaid>totalvlr)
			result=true;
		
		return result;
	}

	/**
	 * lastrepaydate must fall strictly after the drawing power from date and on or before
	 * recondate.
	 */
	public static boolean validateLastRepaidDate(String lastrepaydate, TextView tv_cclloan_drawawingpwerfromdate_editing, String recondate)
	{
		boolean result=false;
		
		String dpfrmdate=tv_cclloan_drawawingpwerfromdate_editing.getText().toString().trim();
		
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			
			Date lrd = sdf.parse(lastrepaydate);
			Date dpfd = sdf.parse(dpfrmdate);
			Date recdate = sdf.parse(recondate);
			
			if (lrd.compareTo(dpfd) > 0 && lrd.compareTo(recdate)<=0)
				result = true;
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * True when secondDate's calendar day is strictly later than firstDate's; the same day gives
	 * false, unlike compareDates.
	 */
	public static boolean isFutureDate(Date firstDate, Date secondDate) {
		boolean flag = false;
		if (validateDate(firstDate) && validateDate(secondDate)) {

			Calendar cal = Calendar.getInstance();
			cal.setTime(secondDate);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(firstDate);
			int year1 = cal1.get(Calendar.YEAR);
			int month1 = cal1.get(Calendar.MONTH);
			int day1 = cal1.get(Calendar.DAY_OF_MONTH);

			if (year > year1) {
				flag = true;
			}

			else if (year == year1) {
				if (month > month1) {
					flag = true;
				} else if (month == month1) {
					if (day > day1) {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Rejects years up to 1900 and checks the day against the month length, where month is
	 * Calendar's 0-based index. February allows 29 days in years divisible by 4.
	 */
	public static boolean validateDate(Date date) {
		boolean flag = false;

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);

		int day = cal.get(Calendar.DAY_OF_MONTH);

		if (year > 1900) {
			if (month < 12) {
				if ((month == 0) || (month == 2) || (month == 4) || (month == 6)
						|| (month == 7) || (month == 9) || (month == 11)) {
					if (day < 32) {
						flag = true;
					}
				} else if ((month == 3) || (month == 5) || (month == 8)
						|| (month == 10)) {
					if (day < 31) {
						flag = true;
					}
				} else if (month == 1) {
					if ((year % 4 == 0) && (day < 30)) {
						flag = true;
					} else if (day < 29) {
						flag = true;
					}

				}
			}
		}
		return flag;
	}

	/**
	 * True when secondDate's calendar day is the same as or later than firstDate's.
	 */
	public static boolean compareDates(Date firstDate, Date secondDate) {
		boolean flag = false;
		if (validateDate(firstDate) && validateDate(secondDate)) {

			Calendar cal = Calendar.getInstance();
			cal.setTime(secondDate);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);

			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(firstDate);
			int year1 = cal1.get(Calendar.YEAR);
			int month1 = cal1.get(Calendar.MONTH);
			int day1 = cal1.get(Calendar.DAY_OF_MONTH);

			if (year > year1) {
				flag = true;
			}

			else if (year == year1) {
				if (month > month1) {
					flag = true;
				} else if (month == month1) {
					if (day >= day1) {
						flag = true;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Only the loan codes LL, TFI, BL, DL and CCL are checked; any other code passes whatever the
	 * number.
	 */
	public static boolean validateAccountNum_rec(String name, String loanCode, int len, boolean accFlag, String accLenStr) 
	{
		String s = "!@#$%^&*()+=-[]\\';,./{}|\":<>?";
		
		
		int zeroCount = Helper.countOccurrences(name, "0");
		System.out.println("leng: " + zeroCount);
		System.out.println("name.length(): " + name.length());
		
		boolean valid = false;
		if(!(loanCode.equals("LL") || loanCode.equals("TFI") || loanCode.equals("BL") || loanCode.equals("DL") || loanCode.equals("CCL")))
			valid=true;
		else
		{
			// Rejects empty text and "0", and any longer name whose zeroCount equals its length.
			if (name.length() > 0 && !name.equals("0")&& !(zeroCount == name.length() && name.length() != 1)) 
			{
				boolean flag = true;
				for (int index = 0; index < name.length(); index++) 
				{
					char c = name.charAt(index);
					if (s.indexOf(c) != -1) {
						flag = false;
						break;
					}
				}
				if (flag) 
				{
					if (accFlag) 
					{
						int sFlag = 0;
						// With accFlag, the length must equal one entry of the comma-separated
						// accLenStr, with spaces around entries trimmed. For example, "11,15"
						// accepts 11 or 15 characters.
						String[] spiltAccLen = accLenStr.split("\\,");
						for (int x = 0; x < spiltAccLen.length; x++) 
						{
							if (spiltAccLen[x].trim().equals("" + name.length())) 
								sFlag = 1;
						}
						if (sFlag == 1)
							return true;
						else
							return false;
					} 
					else 
					{
						// Without accFlag, accLenStr "0" allows any length from 2 to len.
						// Otherwise the length must equal len exactly, and a mismatch falls
						// through to false.
						if (accLenStr.equals("0")) 
							if (name.length() > 1 && name.length() <= len)
								return true;
							else
								return false;
						else if (name.length() == len)
							return true;
					}
				}
			}
		}
		
		return valid;
	}


	/**
	 * Checks only when mainIndex is 0; any other mainIndex returns true at once.
	 */
	public static boolean validateAccountNum(
			String name, int mainIndex, int len, boolean accFlag, String accLenStr) 
	{
		String s = "!@#$%^&*()+=-[]\\';,./{}|\":<>?";

		int zeroCount = Helper.countOccurrences(name, "0");
		System.out.println("leng: " + zeroCount);
		System.out.println("name.length(): " + name.length());
		System.out.println("mainIndex: " + mainIndex);
		boolean valid = false;
		if (mainIndex == 0) {
			if (name.length() > 0 && !name.equals("0")
					&& !(zeroCount == name.length() && name.length() != 1)) {
				// Inside this branch mainIndex is 0, so this test holds only when len is 16. In
				// that case only the punctuation check applies, with no length match.
				if (name.length() > 0 && mainIndex > 0 || len == 16) {
					boolean flag = true;
					if (name.startsWith("0") && mainIndex != 0)
						flag = false;
					else {
						for (int index = 0; index < name.length(); index++) {
							char c = name.charAt(index);
							if (s.indexOf(c) != -1) {
								flag = false;
								break;
							}
						}
					}

					if (flag) {
						return true;
					}
				} else if (mainIndex == 0) {
					// For other lengths the rules match validateAccountNum_rec: a length from the
					// list when accFlag is set, or exactly len when it is not.
					boolean flag = true;
						for (int index = 0; index < name.length(); index++) {
							char c = name.charAt(index);
							if (s.indexOf(c) != -1) {
								flag = false;
								break;
							}
						}
					if (flag) {
						if (accFlag) {
							int sFlag = 0;
							String[] spiltAccLen = accLenStr.split("\\,");
							for (int x = 0; x < spiltAccLen.length; x++) {
								if (spiltAccLen[x].trim().equals(
										"" + name.length())) {
									sFlag = 1;
								}
							}
							if (sFlag == 1)
								return true;
							else
								return false;
						} else {
							if (name.length() == len)
								return true;
						}
					}
				}
			}
		} else
			valid = true;
		return valid;
	}

}
