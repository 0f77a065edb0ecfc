/*
 * Holds a sura's position and its count of ayas, both starting at zero.
 */
package com.dravirel.prayerbuddy.quran;

public class Sura {
	
	int SuraPosition = 0;
	int NumAyas = 0;
	
	public Sura() {
		
	}
	
}
