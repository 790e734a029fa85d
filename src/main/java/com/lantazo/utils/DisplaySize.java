/*
 * Holds a height fixed at construction and returns it; width is not kept.
 */
package com.lantazo.utils;

public class DisplaySize {
	private int height = 0;
	
	public DisplaySize(int width, int height){
		this.height=height;
	}
	
	public int getHeight(){
		return height;
	}
}
