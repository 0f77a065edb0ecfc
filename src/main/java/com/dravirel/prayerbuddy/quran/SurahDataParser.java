/*
 * Walks an XML pull parser to collect the text of each aya inside the sura whose first attribute
 * equals the requested position. Aya text is adapted to the running Android version before it is
 * stored.
 */
package com.dravirel.prayerbuddy.quran;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class SurahDataParser {

	/**
	 * Starts from the parser's current event and moves it forward. Returns the ayas gathered so
	 * far when the next sura tag appears, the document ends, or any exception is thrown, so a
	 * failed parse yields a partial or empty list.
	 */
	public static ArrayList<String> getAyahList(Context ctx,XmlPullParser xpp,int position)
	{
		ArrayList<String> ayahs = new ArrayList<String>();
		String starttag1 = "sura",starttag2="aya";
		boolean suraFound = false,suraFoundandfinishedget = false;
		int eventType;
		try {
			while ((eventType = xpp.getEventType()) != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
				if (xpp.getName().equals(starttag1)){
					// Matching compares strings, so position 2 selects only a sura tag whose first
					// attribute is exactly "2".
					if (xpp.getAttributeValue(0).equals(""+position)){
					// nextTag moves onto the first child, and continue re-examines it without
					// calling next, so the first aya is not skipped.
					xpp.nextTag();
					suraFound=true;
					suraFoundandfinishedget = false;
					continue;
					}
				else if (suraFound==true)
				suraFoundandfinishedget=true;
								}
				
				// the next sura has started, so the requested one is complete
				if(suraFoundandfinishedget) return ayahs;
				if (xpp.getName().equals(starttag2)&&suraFound){
					String  aya;
					// Aya text comes from the second attribute. Up to Honeycomb MR2 it is reshaped
					// by ArabicUtilities. On ICS MR1, and above Jelly Bean, each space becomes six
					// spaces.
					if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2)
						aya = ArabicUtilities.reshapeSentence(xpp.getAttributeValue(1));
					else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
						aya = xpp.getAttributeValue(1);
						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
							aya = aya.replaceAll(" ", "      ");
						}
					else{
						aya = xpp.getAttributeValue(1).replaceAll(" ", "      ");
						}
					ayahs.add(aya);
					}
				
				
				}
				xpp.next();
			  }} catch (Exception e) {
			  }
			  return ayahs;
	}
}
