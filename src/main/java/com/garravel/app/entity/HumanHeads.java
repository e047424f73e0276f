/*
 * Holds no fields or behaviour, and its constructor does nothing.
 */
package com.garravel.app.entity;

/***系统人员
 * **/
public class HumanHeads {

	public HumanHeads() {
		
	}	
}
