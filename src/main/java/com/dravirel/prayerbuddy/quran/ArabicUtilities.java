package com.dravirel.prayerbuddy.quran;

/**
 * Gives Arabic letters their joined shapes (the presentation forms) for systems that do not
 * shape Arabic text themselves.
 */
public class ArabicUtilities {

	// base letter from U+0621, its isolated presentation form and how many forms it has
	// (isolated, final, initial, medial); 0 marks a code point that is no letter
	private static final int[][] FORMS = { { 0xFE80, 1 }, { 0xFE81, 2 }, { 0xFE83, 2 }, { 0xFE85, 2 },
			{ 0xFE87, 2 }, { 0xFE89, 4 }, { 0xFE8D, 2 }, { 0xFE8F, 4 }, { 0xFE93, 2 }, { 0xFE95, 4 },
			{ 0xFE99, 4 }, { 0xFE9D, 4 }, { 0xFEA1, 4 }, { 0xFEA5, 4 }, { 0xFEA9, 2 }, { 0xFEAB, 2 },
			{ 0xFEAD, 2 }, { 0xFEAF, 2 }, { 0xFEB1, 4 }, { 0xFEB5, 4 }, { 0xFEB9, 4 }, { 0xFEBD, 4 },
			{ 0xFEC1, 4 }, { 0xFEC5, 4 }, { 0xFEC9, 4 }, { 0xFECD, 4 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 }, { 0, 0 }, { 0, 0 }, { 0xFED1, 4 }, { 0xFED5, 4 }, { 0xFED9, 4 }, { 0xFEDD, 4 },
			{ 0xFEE1, 4 }, { 0xFEE5, 4 }, { 0xFEE9, 4 }, { 0xFEED, 2 }, { 0xFEEF, 2 }, { 0xFEF1, 4 } };

	private static int[] forms(char c) {
		int i = c - 0x0621;
		return i >= 0 && i < FORMS.length && FORMS[i][1] > 0 ? FORMS[i] : null;
	}

	// harakat and the superscript alef do not break a join
	private static boolean isTransparent(char c) {
		return (c >= 0x064B && c <= 0x0652) || c == 0x0670;
	}

	public static String reshapeSentence(String sentence) {
		StringBuilder shaped = new StringBuilder(sentence.length());
		for (int i = 0; i < sentence.length(); i++) {
			char c = sentence.charAt(i);
			int[] f = forms(c);
			if (f == null) {
				shaped.append(c);
				continue;
			}
			int[] before = null, after = null;
			for (int j = i - 1; j >= 0 && before == null; j--) {
				if (!isTransparent(sentence.charAt(j)))
					before = forms(sentence.charAt(j)) == null ? new int[] { 0, 0 } : forms(sentence.charAt(j));
			}
			for (int j = i + 1; j < sentence.length() && after == null; j++) {
				if (!isTransparent(sentence.charAt(j)))
					after = forms(sentence.charAt(j)) == null ? new int[] { 0, 0 } : forms(sentence.charAt(j));
			}
			boolean joinsBefore = f[1] > 1 && before != null && before[1] == 4;
			boolean joinsAfter = f[1] == 4 && after != null && after[1] > 1;
			int form = joinsBefore ? (joinsAfter ? 3 : 1) : (joinsAfter ? 2 : 0);
			shaped.append((char) (f[0] + form));
		}
		return shaped.toString();
	}
}
