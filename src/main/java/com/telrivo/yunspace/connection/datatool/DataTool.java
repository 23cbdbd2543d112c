/*
 * Normalizes ISBN strings and looks up names and codes in Libcode and Local lists. getISBN13 first
 * runs cleanIsbn, then upgrades 10-character input to ISBN-13 with the 978 prefix and a recomputed
 * check digit. Each lookup scans its list in order, returns the first match, and returns null when
 * no entry matches or either argument is null.
 */
package com.telrivo.yunspace.connection.datatool;

import com.telrivo.yunspace.domain.Libcode;
import com.telrivo.yunspace.domain.Local;

import java.util.List;

public class DataTool {
    /**
     *得到ISBN13
     */
    public static String getISBN13(String isbn) {
        // cleanIsbn never returns null; null or empty input becomes "" and is returned as "".
        isbn = cleanIsbn(isbn);
        if (isbn.length() == 10) {
            // Drops the old ISBN-10 check digit and prefixes 978, giving 12 digits. The first nine
            // kept characters must be digits, or parseInt throws NumberFormatException.
            String s1 = "978" + isbn.substring(0, isbn.length() - 1);
            int evensum = 0;
            int oddsum = 0;

            for (int i = 0; i < s1.length(); i++) {
                int v = Integer.parseInt(s1.substring(i, i + 1));
                if (i % 2 == 0) {
                    evensum += v;
                } else {
                    oddsum += v;
                }
            }

            // Weights are 1 at even positions and 3 at odd ones. Example: 0306406152 gives s1
            // 978030640615, with even sum 27 and odd sum 22. That makes (27+66)%10=3, then
            // (10-3)%10=7, so the result is 9780306406157.
            int sum = (evensum + oddsum * 3) % 10;
            // The outer %10 turns a raw value of 10 into check digit 0.
            sum = (10 - sum) % 10;
            return s1 + sum;
        }
        // Lengths other than 10, including 13, return the cleaned string unchanged.
        return isbn;
    }


    /**
     * 清除ISBN中的非数字部分（保留x/X）
     * @param isbn scource ISBN
     * @return cleaned ISBN
     */
    public static String cleanIsbn(String isbn) {
        String newIsbn = "";
        if (isbn != null && !"".equals(isbn)) {
            for (int i = 0; i < isbn.length(); i++) {
                char c = isbn.charAt(i);
                // x and X are kept at any position, not only as the final check character.
                if ((c >= '0' && c <= '9') || c == 'x' || c == 'X') {
                    newIsbn = newIsbn + isbn.charAt(i);
                }
            }
        }
        return newIsbn;
    }

    /**
     * 验证字符串是否为空
     * @param str 需要验证的字符串
     * @return true for string is null, and false for str is not null
     */
    public static boolean stringIsNull(String str){
        // The literal text "null" counts as empty, but whitespace such as " " does not.
        if(str==null||"".equals(str)||"null".equals(str))
            return true;
        return false;
    }

    /**
     * 
     * Description:通过code找到name
     */
    public static String getLibName(List<Libcode> codeList,String code){
    	if(code==null||codeList==null){
    		return null;
    	}
    	for(Libcode l : codeList){
    		if(code.equals(l.getLibcode())){
    			return l.getSimpleName();
    		}
    	}
    	return null;
    
    }
    /**
     * 
     * Description:通过name找code
     */
    public static String getLibCode(List<Libcode> codeList,String name){
    	if(name==null||codeList==null){
    		return null;
    	}
    	for(Libcode l : codeList){
    		// A name matches either the short or the full name, and the first such entry wins.
    		if(name.equals(l.getSimpleName())||name.equals(l.getName())){
    			return l.getLibcode();
    		}
    	}
    	return null;
    
        
    }
    /**
     *  通过code找到name
     * @Title: getLocalName
     */
    public static String getLocalName(List<Local> codeList,String code){
    	if(code==null||codeList==null){
    		return null;
    	}
    	for(Local l : codeList){
    		if(code.equals(l.getCode())){
    			return l.getName();
    		}
    	}
    	return null;
    
    }
    /**
     *  通过name找到code
     * @Title: getLocalCode
     */
    public static String getLocalCode(List<Local> codeList,String name){
    	if(name==null||codeList==null){
    		return null;
    	}
    	for(Local l : codeList){
    		// Only the exact name matches; the comparison is case-sensitive.
    		if(name.equals(l.getName())){
    			return l.getCode();
    		}
    	}
    	return null;
    
        
    }
}
