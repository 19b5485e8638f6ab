/*
 * Spells a non-negative int in Chinese numerals. numberToChinese takes four-digit groups from the
 * lowest up and passes each one, together with its section unit and the text built so far as a
 * suffix, to sectionToChinese, which prepends digit and unit characters. Zero gives 零, and a
 * negative value skips the loop and yields an empty string.
 */
package com.allevo.qiyu.utils;

public class NumberFromatUtil {  

    public final static String[] chnNumChar = { "零", "一", "二", "三", "四", "五", "六", "七", "八","九" };  
      
    public final static String[] chnUnitSection = { "",  "万", "亿",  "万亿" };  
    
    public final static String[] chnUnitChar = { "", "十", "百",  "千"};  
  
    public static String numberToChinese(int num) {
    	
    	String chinese="";
    	
    	if(num==0){
    		chinese="零" ;
    	}else{
    		boolean isZero = false;
    		int i = 0;
    		while ( num > 0) {
    			int seNumber = num % 10000;
    			if(isZero){
    				chinese= chnNumChar[0] + chinese;
    			}
    			chinese = sectionToChinese(seNumber, ""+((seNumber!=0)?chnUnitSection[i]:chnUnitSection[0])+ chinese);
    			// A nonzero group under 1000 sets isZero, so the next higher group gets a joining
    			// 零. For 10005 the passes give 五, then 零五, then 一万零五.
    			isZero=((seNumber<1000) && (seNumber>0));
    			num = num / 10000;
    			i++;
    		}
    	}
    	return chinese;
    }
    
    private static String sectionToChinese(int section, String suffix) {
        String chinese = suffix;
        int i = 0;
        boolean isZero = true;
        while (section > 0) {
            int digit = section % 10;
            if (digit == 0) {
                if (section == 0 || !isZero) {
                    chinese = chnNumChar[digit] + chinese;
                    isZero = true;
                }
            }else {
                chinese = chnNumChar[digit] + chnUnitChar[i] + chinese;
                isZero = false;
            }
            i++;
            section = section/ 10;
        }
        return chinese;
    }
      
}
