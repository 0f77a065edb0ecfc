package com.dravirel.prayerbuddy.quran;

import android.content.Context;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the sura elements of qurandata, in surah order: the Arabic name ("name"), the translated
 * name ("ename") and the verse count ("ayas"). Each call consumes its parser.
 */
public class MetaDataParser {

	public static ArrayList<String> getSurahNames(Context ctx, XmlPullParser xpp) {
		return getAttribute(xpp, "name");
	}

	public static ArrayList<String> getTranslatedSuraNames(Context ctx, XmlPullParser xpp) {
		return getAttribute(xpp, "ename");
	}

	public static int[] getNumAyas(Context ctx, XmlPullParser xpp) {
		ArrayList<String> counts = getAttribute(xpp, "ayas");
		int[] numAyas = new int[counts.size()];
		for (int i = 0; i < numAyas.length; i++)
			numAyas[i] = Integer.parseInt(counts.get(i));
		return numAyas;
	}

	private static ArrayList<String> getAttribute(XmlPullParser xpp, String attribute) {
		ArrayList<String> values = new ArrayList<String>();
		try {
			int eventType;
			while ((eventType = xpp.next()) != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG && xpp.getName().equals("sura"))
					values.add(xpp.getAttributeValue(null, attribute));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
}
