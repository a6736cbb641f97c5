/*
 * Counter that steps from a start value up to a maximum and then wraps, carrying a format string
 * for callers to apply.
 */
package com.obmelor.xms;

public class XmsNumberStreamEntry {

	
	
	int start_value;
	
	int current_value;
	int max_value;
	String format;
	
	XmsNumberStreamEntry(int thestartvalue,int themaxvalue,String thefmt){
	
			start_value=thestartvalue;
			max_value=themaxvalue;
			format=thefmt;
		
		   // A maximum of 0 becomes 999999999, and an empty format becomes "%d". A null format
		   // throws NullPointerException.
		   if (max_value==0) {max_value=999999999;}
		   if (format.isEmpty()) {format="%d";}
	      
		
		current_value = start_value;
		
	}
	
	public int getValue(){ return current_value;}
	// Wraps back to the start value once the maximum is exceeded.
	public void incrementValue(){
				
		current_value++;
		// For example, start 1 and max 3 produce 1, 2, 3, 1.
		if(current_value>max_value) {current_value=start_value;}
		
	}
	public String getFormat(){return format;}
}
