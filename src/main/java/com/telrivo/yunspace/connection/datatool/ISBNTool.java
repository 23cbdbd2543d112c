/*
 * Formats bare ISBN and ISSN digit strings with hyphens and converts between ISBN-10 and ISBN-13
 * with recomputed check digits. getIsbn_ routes by length to getSeriesIsbn_ or getBookIsbn_. The
 * conversion methods strip hyphens with trim_, rebuild the check digit with getCheckNumber_10 or
 * getCheckNumber_13, and then format with getBookIsbn_ (the _trim variants skip formatting). The
 * formatters return any input that already holds a hyphen, or has an unhandled length, unchanged.
 */
package com.telrivo.yunspace.connection.datatool;

public class ISBNTool {
	/**
	 * Public and non-final, so assigning it changes the default prefix for every later conversion
	 * call.
	 */
	public static String ISBN_13_PRESTRING_DEFAULT="978";//ISBN10转成13的默认前缀
	/**
	 * 把无格式ISBN数字串转换成带"-"格式的ISBN
	 * @param srcIsbn
	 * @param marcFormat( not implements yet !!!)
	 * @param bookType 为"2"时13位按连续出版物处理
	 * @return 
	 */
	public static String getIsbn_(String srcIsbn, String marcFormat, String bookType) {
		// Any hyphen means the input counts as already formatted and is returned unchanged.
		if(srcIsbn.indexOf("-") == -1){
			if( marcFormat != null && marcFormat.equals("") ){}
			// A null or empty bookType becomes "1", so only an explicit "2" sends 13-digit input
			// down the serial path.
			if( bookType == null || bookType.equals("") ){
				bookType = "1";
			}
			
			// 按长度区分ISSN和ISBN
			int leng = srcIsbn.length();
			
			// Lengths 7, 8 and 15 are treated as ISSN, and 9, 10 and 12 as books. Length 13
			// depends on bookType; any other length falls through unchanged.
			if( leng == 7 || leng == 8 || leng == 15 ){
				srcIsbn = getSeriesIsbn_ (srcIsbn);
			} else if ( leng == 9 || leng == 10 || leng == 12 ){
				srcIsbn = getBookIsbn_ (srcIsbn);
			} else if (leng==13){
				if(bookType.equals("2")){
					srcIsbn = getSeriesIsbn_ (srcIsbn);
				} else {
					srcIsbn = getBookIsbn_ (srcIsbn);
				}
			}
		}
		return srcIsbn;
	}
	
	
	
	/**
	 * 把无格式ISSN数字串转换成带"-"格式的ISSN
	 */
	public static String getSeriesIsbn_(String srcISSN) {
		if( srcISSN.indexOf("-") == -1 ){
			int issnLength = srcISSN.length();
			
			if(issnLength == 7 || issnLength == 8 || issnLength == 15 || issnLength == 13) {
				if(issnLength == 7 || issnLength == 8) {
					// 7 or 8 digits are split as four plus the rest, e.g. 12345678 becomes
					// 1234-5678.
					srcISSN = srcISSN.substring(0, 4) + '-' + srcISSN.substring(4);
				} else if (issnLength <= 15 && issnLength >= 9) {
					// For 13 or 15 digits starting with 977, characters 3 to 9 are taken as seven
					// digits and split 4-3, e.g. 9771234567003 becomes 1234-567. Without 977 the
					// input is returned unchanged.
					if("977".equals(srcISSN.substring(0, 3))) {
						srcISSN = srcISSN.substring(3, 10);
						srcISSN = srcISSN.substring(0, 4) + "-" + srcISSN.substring(4);
					}
				}
			}

		}
		return srcISSN;
	}
	
	
	public static String getBookIsbn_(String srcISBN) {
		// oldISBN keeps the original length, which later decides whether to trim the last digit
		// and which check digit to append.
		String oldISBN = srcISBN, retISBN = srcISBN, beforeStr = "";
		if ( srcISBN.indexOf("-") == -1 ) {
			if ( srcISBN.length() == 9 || srcISBN.length() == 10 || srcISBN.length() == 12 || srcISBN.length() == 13 ) {
				if (srcISBN.length() == 13 || srcISBN.length() == 12) {
					// A 12- or 13-digit input has its three-digit prefix set aside, leaving 9 or
					// 10 digits to format.
					beforeStr = srcISBN.substring(0,3);
					srcISBN = srcISBN.substring(3);
				}
				// A 9-digit body is padded with 0 so positions 0 to 9 exist. The pad is removed
				// again when the input was 9 or 12 long.
				if (srcISBN.length() == 9) srcISBN += "0";
				if ( srcISBN.charAt(1) != '-' ) {
					// The second digit picks the group lengths after the first digit: 4 or 8 give
					// 1-5-3-1, 1 to 3 give 1-3-5-1, 0 gives 1-2-6-1, and 5 or 7 give 1-4-4-1. Any
					// other digit is left unformatted. Example: 7544105065 becomes 7-5441-0506-5.
					switch (srcISBN.charAt(1)) {
					case '4':
					case '8':
						retISBN = srcISBN.charAt(0)+"-"+srcISBN.charAt(1)+srcISBN.charAt(2)+ srcISBN.charAt(3)+ srcISBN.charAt(4)+ srcISBN.charAt(5)+"-"+
							srcISBN.charAt(6)+ srcISBN.charAt(7)+ srcISBN.charAt(8)+"-"+srcISBN.charAt(9);
						break;
					case '1':
					case '2':
					case '3':
						retISBN = srcISBN.charAt(0)+"-"+srcISBN.charAt(1)+srcISBN.charAt(2)+srcISBN.charAt(3)+"-"+srcISBN.charAt(4)+ srcISBN.charAt(5)+srcISBN.charAt(6)+
							srcISBN.charAt(7)+ srcISBN.charAt(8)+"-"+srcISBN.charAt(9);
						break;
					case '0' :
						retISBN = srcISBN.charAt(0)+"-"+srcISBN.charAt(1)+srcISBN.charAt(2)+"-"+srcISBN.charAt(3)+srcISBN.charAt(4)+srcISBN.charAt(5)+
							srcISBN.charAt(6)+ srcISBN.charAt(7)+srcISBN.charAt(8)+"-"+srcISBN.charAt(9);
						break;
					case '5' :
						retISBN = srcISBN.charAt(0)+"-"+srcISBN.charAt(1)+srcISBN.charAt(2)+srcISBN.charAt(3)+srcISBN.charAt(4)+"-"+srcISBN.charAt(5)+srcISBN.charAt(6)+
							srcISBN.charAt(7)+srcISBN.charAt(8)+"-"+srcISBN.charAt(9);
						break;
					case '7' :
						retISBN = srcISBN.charAt(0)+"-"+srcISBN.charAt(1)+srcISBN.charAt(2)+srcISBN.charAt(3) + srcISBN.charAt(4)+ "-" +srcISBN.charAt(5)+
							srcISBN.charAt(6)+srcISBN.charAt(7)+srcISBN.charAt(8)+"-"+srcISBN.charAt(9);
						break;
					default:
						retISBN = srcISBN;
					}
				}					 
				// For 9- and 12-digit inputs, the last character (the pad) is dropped, so the
				// result ends with "-" ready for a computed check digit.
				if (oldISBN.length() == 9 || oldISBN.length() == 12) retISBN = retISBN.substring(0, retISBN.length() - 1);
				if (oldISBN.length() == 13) {
					// Example: 9787544105065 becomes 978-7-5441-0506-5. The existing 13th digit is
					// kept, not recomputed.
					retISBN = beforeStr+"-"+retISBN;
				}else if (oldISBN.length() == 12){
					retISBN = beforeStr+"-"+retISBN;
					// The check digit is computed from all 12 original digits, including the
					// prefix.
					retISBN = retISBN + getCheckNumber_13(oldISBN);
				}else if (oldISBN.length() == 9) {
					retISBN = retISBN + getCheckNumber_10(oldISBN);
				}
				srcISBN  = retISBN;
			}
		}
		return srcISBN;
	}
	
	/**
	 * 计算成ISBN_13的校验位数字，ISBN13的校验位是最后一位，即12位和13位都可以传入isbnStr
	 * @param isbnStr ISBN_13
	 * @return 13位ISBN校验码,长度不对时原样返回
	 */	
	public static String getCheckNumber_13(String isbnStr) {
		String isbn_12_str = isbnStr;
		if (isbn_12_str.length()==13)
			isbn_12_str = isbn_12_str.substring(0, isbn_12_str.length()-1);
		if (isbn_12_str.length()==12){
			long totalNumber = 0; 
			long lastNum;
			for (int i=0; i<isbn_12_str.length(); i++)
			{
				// Weights alternate 1 and 3 from the left. Example: 978030640615 sums to 93, and
				// 10-3 gives check digit 7.
				if (i % 2 == 0)
					totalNumber = totalNumber + (Integer.parseInt(isbn_12_str.charAt(i)+"") * 1);
				else
					totalNumber = totalNumber + (Integer.parseInt(isbn_12_str.charAt(i)+"") * 3);
			}
			lastNum = (10-(totalNumber % 10));
			// A sum divisible by 10 would give 10, so it maps to 0.
			if (lastNum == 10) 
				lastNum = 0;
			return lastNum+"";
		}
		// Any other length returns the input string itself, not a digit.
		return isbnStr;
	}
	
	/**
	 * 计算成ISBN_10的校验位数字，ISBN10的校验位是最后一位，即9位和10位都可以传入isbnStr
	 * @param isbnStr ISBN_10
	 * @return 10位ISBN校验码,解析出错返回空,长度不对时原样返回
	 */
	
	public static String getCheckNumber_10(String isbnStr) {
		String isbn_9_str = isbnStr;
		try{
			if(isbn_9_str.length()==10)
				isbn_9_str = isbn_9_str.substring(0, isbn_9_str.length()-1);
			if (isbn_9_str.length()==9) {
				int totalNumber = 0; 
				long lastNum;
				for (int i=0; i<isbn_9_str.length(); i++)
				{
					// Weights run from 10 down to 2. Example: 030640615 sums to 130, and 130%11 is
					// 9, so 11-9 gives 2.
					totalNumber = totalNumber + ((10 - (i)) * Integer.parseInt(isbn_9_str.charAt(i)+""));
				}
				lastNum = 11-(totalNumber % 11);
				// A value of 10 is written as X, and 11 (remainder 0) as 0.
				if (lastNum == 10) 
					return "X";
				else if (lastNum == 11)
					return "0";
				else
					return lastNum+"";
			}		
		} catch (Exception ex) {
			// Reached when a character is not a digit, since parseInt throws. The method then
			// returns "" instead of a check digit.
			System.out.println("The method getCheckNumber_10 for class Isbn Throws Exception:" + ex);
			return "";
		}
		return isbnStr;	
	}

	public static String trim_(String srcIsbn) {
		String beforeStr = new String( "" );
		String afterStr = srcIsbn;
		// Removes every hyphen and keeps all other characters, e.g. 978-7-5441 becomes 97875441.
		while( afterStr.indexOf("-") > -1 ) {
			beforeStr += afterStr.substring(0, afterStr.indexOf("-"));
			afterStr = afterStr.substring(afterStr.indexOf("-") + 1);
		}
		beforeStr += afterStr;
		return beforeStr;
	}
	/**
	 * 该方法将传入的ISBN_13的格式转换成ISBN_10的格式，去掉"-"后只处理13位长度的情况  
	 * @param isbn_13 要转换的ISBN-13
	 * @return 格式化的ISBN-10，长度不对时返回去掉"-"的输入
	 */
	public static String change_ISBN13_to_ISBN10(String isbn_13) {
		if(isbn_13.indexOf("-") != -1)
			isbn_13 = trim_(isbn_13);//get rid of "-"
		if (isbn_13.length() == 13) {
			String isbn_10 = "";
			// Characters 3 to 11 drop the prefix, whatever it is, and the old ISBN-13 check digit.
			// Example: 977-7-5441-0506-5 gives 754410506, whose check digit is 7 (sum 213,
			// remainder 4), so the result formats as 7-5441-0506-7.
			isbn_10 = isbn_13.substring(3, 12);
			isbn_10 += getCheckNumber_10(isbn_10);//重新计算该ISBN-10的校验位
			isbn_13=getBookIsbn_(isbn_10);
		} 
		return isbn_13;
	}
	
	public static String change_ISBN13_to_ISBN10_trim(String isbn_13) {
		if(isbn_13.indexOf("-") != -1)
			isbn_13 = trim_(isbn_13);//get rid of "-"
		if (isbn_13.length() == 13) {
			String isbn_10 = "";
			isbn_10 = isbn_13.substring(3, 12);
			isbn_10 += getCheckNumber_10(isbn_10);//重新计算该ISBN-10的校验位
			// The same conversion as change_ISBN13_to_ISBN10, but the 10 digits are returned
			// without hyphens.
			isbn_13=isbn_10;
		} 
		return isbn_13;
	}
	/**
	 * 该方法将传入的ISBN_10的格式转换成ISBN_13的格式，去掉"-"后只处理10位长度的情况  
	 * @param isbn_10  要转换的ISBN-10
	 * @param preString  ISBN-13的前3位字符。为空或长度不是3位时使用默认前缀;
	 * @return 格式化的ISBN-13，长度不对时返回去掉"-"的输入
	 */
	public static String change_ISBN10_to_ISBN13(String isbn_10, String preString) {
		isbn_10 = trim_(isbn_10);
		if (isbn_10.length() == 10) {
			//用传入的前缀或者默认的前缀(978)
			if (preString == null||preString.equals("")){
				preString=ISBN_13_PRESTRING_DEFAULT;
			}
			preString=trim_(preString);//去掉"-"
			// A prefix that is not three characters long after removing hyphens falls back to the
			// default. Its characters are not checked here.
			if(preString.length()!=3){
				preString=ISBN_13_PRESTRING_DEFAULT;
			}
			String isbn_13=preString+isbn_10;
			// Drops the ISBN-10 check digit, leaving 12 characters. Example: 977 plus 754410506X
			// gives 977754410506, whose weighted sum is 115, so the check digit is 5 and the
			// formatted result is 977-7-5441-0506-5.
			isbn_13 = isbn_13.substring(0, isbn_13.length() - 1);
			isbn_13 += getCheckNumber_13(isbn_13);//重新计算该ISBN-13的校验位
			isbn_10=getBookIsbn_(isbn_13);
		} 
		return isbn_10;
	}
	

	
	public static String change_ISBN10_to_ISBN13_trim(String isbn_10, String preString) {
		isbn_10 = trim_(isbn_10);
		if (isbn_10.length() == 10) {
			//用传入的前缀或者默认的前缀(978)
			if (preString == null||preString.equals("")){
				preString=ISBN_13_PRESTRING_DEFAULT;
			}
			preString=trim_(preString);//去掉"-"
			if(preString.length()!=3){
				preString=ISBN_13_PRESTRING_DEFAULT;
			}
			String isbn_13=preString+isbn_10;
			isbn_13 = isbn_13.substring(0, isbn_13.length() - 1);
			isbn_13 += getCheckNumber_13(isbn_13);//重新计算该ISBN-13的校验位
			// Returns the 13 digits without hyphens, unlike change_ISBN10_to_ISBN13.
			isbn_10=isbn_13;
		} 
		return isbn_10;
	}
	
	
	
	public static void main(String args[]) throws Exception {
		String str=change_ISBN13_to_ISBN10("977-7-5441-0506-5");
		System.out.println(str);
		// getCheckNumber_10 returns only the digit "7" here. A one-character input has no handled
		// length, so "7" is printed unchanged.
		str=change_ISBN13_to_ISBN10(getCheckNumber_10("754410506"));
		System.out.println(str);
		str=change_ISBN10_to_ISBN13("754410506X","977");
		System.out.println(str);
	}
}
