/*
 * Lazily creates one shared instance, guarded by class-level synchronization.
 */
package com.dordazo.weibo;

public class DordazoWb {
	
	
	private static DordazoWb wb;
	
	
	public static synchronized DordazoWb getInstance() {		
		
		if(wb==null){
			wb = new DordazoWb();
		}
		return wb;
	}
}
