package com.seltavio.mtc.util;

public class StringUtil {
	/**
	 * Defaults to '\0', which remove() takes as "strip no leading characters".
	 */
	public static char CHAR_EMPTY;
    
    /**
     * It is an utility to facilitate splitting a substring from another string.
     * There is not trimming for split values.
     * 
     * @param strItem String to split.
     * @param SPLIT_SEPARATOR Separator to look for.
     * @param FromStart Split at the first occurrence if true, at the last one otherwise.
     * @return The parts before and after the separator, or the whole string if it is not found.
     */
	public static String[] split(String strItem,
			String SPLIT_SEPARATOR, boolean FromStart) {
        String[] splitItems = null;
        try
        {            
            // A null separator returns one element holding strItem, even if it is null.
            if(null == SPLIT_SEPARATOR) {  
                splitItems = new String[]{strItem};  
            }else{
                // A non-null separator with a null strItem returns null.
                if(null!=strItem){
                	int index;                	
                	if(FromStart)                		
                		index = strItem.indexOf(SPLIT_SEPARATOR);
                	else
                		index = strItem.lastIndexOf(SPLIT_SEPARATOR);

                	// split("a=b=c", "=", true) gives ["a", "b=c"]. With false it gives ["a=b",
                	// "c"].
                	if (index != -1) {
						splitItems = new String[] {
								strItem.substring(0, index),
								strItem.substring(index
										+ SPLIT_SEPARATOR.length()) };
					} else {
						splitItems = new String[] { strItem };
					}
                }
            }
        }
        catch(Exception ex)
        {
            // Unlike the branches above, this treats the separator as a regular expression.
            splitItems = strItem.split(SPLIT_SEPARATOR, 2);
        }
        return splitItems;  
    } 
    
    /**
     * After found the subString, seek for characters it must be deleted.
     * 
     * @param str Original String to remove from.
     * @param ToRemove Substring to look for in original data.
     * @param LeadingCharsToDelete Character we are looking for, and then 
     * remove when it is the first characters (leading characters).
     * @return The rest of str after ToRemove, or str unchanged if ToRemove is not found.
     */
    public static String remove(String str, String ToRemove, char LeadingCharsToDelete) {  
    	String stripItem = str;
        if(null!=str){  
        	// Only the first occurrence counts. remove("id=  42", "=", ' ') gives "42". A null
        	// ToRemove throws.
        	if(str.indexOf(ToRemove)!=-1){
		        stripItem = str.substring(str.indexOf(ToRemove) + ToRemove.length());
		        if(stripItem != null && stripItem.length() > 0 && LeadingCharsToDelete != '\0') {
		        	int i=0;
		        	while(stripItem.length()>i && stripItem.charAt(i) == LeadingCharsToDelete)
		        		i++;
		        	
		        	stripItem = stripItem.substring(i);
		        }
        	}
        }else{
            stripItem = null;  
        }  
        return stripItem;  
    }  
    
	public static boolean convertStringToBoolean(String strVal, boolean defaultVal) {
		boolean newBool = defaultVal;
		try {
			// Only "true", in any case, gives true. Other text such as "yes" gives false rather
			// than defaultVal, which is used only for null.
			newBool = Boolean.parseBoolean(strVal.trim());
		} catch (Exception ex) {
			newBool = defaultVal;//like when the argument is NULL
		}
		return newBool;
	}
	
	public static String removeAllBlankSpaceInString(String src){
		// Removes interior whitespace too, so " a b\tc " gives "abc". Null throws.
		return src.trim().replaceAll("\\s","");
	}
	
	public static String convertSimpleDayFormat(Long dateNew, Long dateOld) {
		String localStr = "";
		// Whole days, truncated: 36 hours counts as 1, "yesterday". A negative span gives "today".
		// A null argument throws on unboxing.
		long daySpan = (dateNew - dateOld) / (1000 * 60 * 60 * 24);
		if (daySpan < 1) {
			localStr = "today";
		} else if (daySpan < 2) {
			localStr = "Last refreshed: yesterday";
		} else if (daySpan < 7) {
			localStr = "Last refreshed: last7days";
		} else if (daySpan < 30) {
			localStr = "Last refreshed: last30days";
		} else {
			localStr = "Last refreshed: morethan30days";
		}
		return localStr;
	}
}
