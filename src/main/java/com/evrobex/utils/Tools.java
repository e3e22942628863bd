/*
 * Debounces clicks. A call within 1000 ms of the last accepted call returns true, and only an
 * accepted call moves the timestamp.
 */
package com.evrobex.utils;

public class Tools {
    
	private static long lastClickTime;      
	
    public static boolean isFastDoubleClick() { 
    	long time = System.currentTimeMillis(); 
        if (time - lastClickTime < 1000){
	        return true;
        }       
        lastClickTime = time;   
        return false; 
    }
}
