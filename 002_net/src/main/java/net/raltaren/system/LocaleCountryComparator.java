/*
 * Orders Locale objects by country name as shown in the default display locale; when either
 * argument is not a Locale, it returns -1.
 */
package net.raltaren.system;

import java.util.Comparator;
import java.util.Locale;

public class LocaleCountryComparator implements Comparator {

	public LocaleCountryComparator(){
		super();
	}
	
	public int compare(Object o1, Object o2) {
		if ((o1 instanceof Locale)&&(o2 instanceof Locale)) {
			 return ((Locale)o1).getDisplayCountry().compareTo(((Locale)o2).getDisplayCountry());
		} else {
			return -1;
		}
	}
}
