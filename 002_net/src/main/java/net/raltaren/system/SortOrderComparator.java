/*
 * Orders String keys, OrderItem objects and C objects by product-key rules; any other pairing,
 * including a null argument, gives -1. Strings compare first by underscores in their common
 * prefix, then by the first letter's rank in sortOrder, then naturally. Items additionally rank a
 * two-letter suffix at positions 14 and 15 for certain first letters, then the second letter, then
 * the special flag, before the same string rules.
 */
package net.raltaren.system;

import java.util.Comparator;

/**
 * Vergleicht Schlüssel anhand einer vorgegebenen Reihenfolge der Anfangsbuchstaben.
 */

public class SortOrderComparator implements Comparator {
	/**
	 * Same letter sequence as OrderItem.sortOrder; the one-argument constructor replaces it.
	 */
	String sortOrder = "GDKMBVSTAZNIHLFC";
	public SortOrderComparator() {}
	public SortOrderComparator(String sorter) {
		sortOrder = sorter;
	}

	public int compare(Object x, Object y) {
		if (x instanceof String & y instanceof String) {
			return compareStrings((String)x, (String) y);
		}
		if (x instanceof OrderItem & y instanceof OrderItem) {
			return compareItems((OrderItem)x, (OrderItem) y);
		}
		if (x instanceof C & y instanceof C) {
			return compareStrings(((C)x).getKey(), ((C)y).getKey());
		}
		return -1;
	}
	
	/**
	 * At the first position where exactly one string has '_', that string sorts first; the scan
	 * stops at the first other difference. Example: "A_1" against "AB1" returns -1 at index 1.
	 * Otherwise the first letters' ranks decide, and equal ranks fall back to compareTo. An empty
	 * string throws at charAt(0).
	 */
	public int compareStrings(String s1, String s2) {
		int len1 = s1.length();
		int len2 = s2.length();
		int min = len1 < len2 ? len1 : len2;
		for (int i = 0; i < min; i++) {
			char x = s1.charAt(i);
			char y = s2.charAt(i);
			if (x == '_' & y != '_')
				return -1;
			if (x != '_' & y == '_')
				return 1;
			if(x != y)
				break;
		}
		char x = s1.charAt(0);
		char y = s2.charAt(0);
		if (sortOrder.indexOf(x) != sortOrder.indexOf(y))
			return sortOrder.indexOf(x) > sortOrder.indexOf(y) ? 1 : -1;
		else
			return s1.compareTo(s2);
	}
	
	/**
	 * Both codes must be at least 16 characters long or substring throws. When both start with B,
	 * V or S, suffixes rank VA 1, VZ 2, MW 3, MS 4, DA 5, DB 6, DM 7 and anything else 0, ahead of
	 * the first letter: "B...MW" against "S...DA" gives 3 against 5, so -1.
	 */
	public int compareItems(OrderItem o1, OrderItem o2) {		
		String s1 = o1.getProductCode();
		String s2 = o2.getProductCode();
		int len1 = s1.length();
		int len2 = s2.length();
		int min = len1 < len2 ? len1 : len2;
		char c1 = s1.charAt(0);
		char c2 = s2.charAt(0);
		String suf1 = s1.substring(14,16);
		String suf2 = s2.substring(14,16);
		int v1, v2;
		if ((c1 == 'B' | c1 == 'V' | c1 == 'S') & (c2 == 'B' | c2 == 'V' | c2 == 'S')) {
			if (!suf1.equals(suf2)) {
				v1 = 
					suf1.equals("VA") ? 1 :
						suf1.equals("VZ") ? 2 :
							suf1.equals("MW") ? 3 :
								suf1.equals("MS") ? 4 :
									suf1.equals("DA") ? 5 :
										suf1.equals("DB") ? 6 :
											suf1.equals("DM") ? 7 : 0;
				v2 = 
					suf2.equals("VA") ? 1 :
						suf2.equals("VZ") ? 2 :
							suf2.equals("MW") ? 3 :
								suf2.equals("MS") ? 4 :
									suf2.equals("DA") ? 5 :
										suf2.equals("DB") ? 6 :
											suf2.equals("DM") ? 7 : 0;

				if (v1 != v2)
					return v1 > v2 ? 1 : -1;
			}
		} else {
			// For A and T codes only MW to DM are ranked, so VA and VZ count as 0 here; a B code
			// against an A code skips the suffix step.
			if ((c1 == 'A' | c1 == 'T') & (c2 == 'A' | c2 == 'T') && !suf1.equals(suf2)) {
				v1 = 
						suf1.equals("MW") ? 3 :
							suf1.equals("MS") ? 4 :
								suf1.equals("DA") ? 5 :
									suf1.equals("DB") ? 6 :
										suf1.equals("DM") ? 7 : 0;
				v2 = 
						suf2.equals("MW") ? 3 :
							suf2.equals("MS") ? 4 :
								suf2.equals("DA") ? 5 :
									suf2.equals("DB") ? 6 :
										suf2.equals("DM") ? 7 : 0;
				if (v1 != v2)
					return v1 > v2 ? 1 : -1;
			}
		}			
			
		// With equal first and second letters, special items sort first. For G codes differing in
		// the second letter, that letter's index in "_UEVS" decides: 'U' is 1 and 'E' is 2, so
		// "GU..." precedes "GE..."; letters not in it get -1.
		if (c1 == c2) {
			c1 = s1.charAt(1);
			c2 = s2.charAt(1);
			if (c1 == c2) {
				boolean sp1 = o1.isSpecial();
				if (sp1 != o2.isSpecial())
					return sp1 ? -1 : 1;
			} else if (s1.charAt(0) == 'G') {
				s1 = "_UEVS";
				return s1.indexOf(c1) > s1.indexOf(c2) ? 1 : -1;
			}
		}
		// Falls back to the same underscore, letter-rank and natural steps as compareStrings.
		for (int i = 0; i < min; i++) {
			c1 = s1.charAt(i);
			c2 = s2.charAt(i);
			if (c1 == '_' & c2 != '_')
				return -1;
			if (c1 != '_' & c2 == '_')
				return 1;
			if(c1 != c2)
				break;
		}
		char x = s1.charAt(0);
		char y = s2.charAt(0);
		if (sortOrder.indexOf(x) != sortOrder.indexOf(y))
			return sortOrder.indexOf(x) > sortOrder.indexOf(y) ? 1 : -1;
		else
			return s1.compareTo(s2);
	}
	
}
