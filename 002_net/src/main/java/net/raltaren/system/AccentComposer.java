package net.raltaren.system;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Besteht aus einer statischen Methode zum Zusammensetzen von
 * Akzentzeichen und einem KeyListener.
 * 
 * 		AccentComposer.composeAccents(new String("ã"));  // liefert "ã"
 * 		textComponent.addKeyListener(new AccentComposer());
 */

public class AccentComposer implements KeyListener {
	public static String composeAccents(String original) {
		int po;
		boolean accentCombines;
		po = 0;
	
		// Only the first three characters of java.version are parsed. "1.4.2" gives 1.4 and
		// returns the text unchanged, while "17.0.1" gives 17. A non-numeric prefix also returns
		// it unchanged.
		String version = System.getProperty("java.version");
		try {
    		if (Float.parseFloat(version.substring(0, Math.min(3, version.length())))<1.5)
    			return original;
		} catch (NumberFormatException e) {e.printStackTrace(); return original;}	
		StringBuffer sb = new StringBuffer();
		while (po < original.length()) {
			int o = original.codePointAt(po);
			// Only these seven combining marks are merged. Any other code point is copied as is.
			accentCombines = o == 0x0300 |    // Grave accent
					         o == 0x0301 |    // Acute accent
					         o == 0x0302 |    // Circumflex accent
					         o == 0x0303 |    // Tilde
					         o == 0x0308 |    // Diaeresis
					         o == 0x030a |    // Ring above
					         o == 0x0327;     // Cedilla 
	
			// There has to be at least one character in front of the accent
			if (accentCombines && sb.length() > 0) {
				// The base is only the last character already output, so a second mark after a
				// composed letter stays separate.
				int base = sb.length()-1;
				int newChar = combineAccent(o, sb.charAt(base));
				// Zero means no precomposed form exists, and the mark is then kept after its base.
				// Example: 'a' followed by U+0303 gives U+00E3.
				if (newChar != 0) {
					o = newChar;
					sb.deleteCharAt(base);
				}
			}	
			// Undefined code points are dropped.
			if (Character.isDefined(o)) {
				sb.append(Character.toChars(o));
			}
			po += Character.charCount(o);
		}
		return sb.toString();
	}

/*
 * This method assumes that no character may be combined with more than one accent, like "a with tilde and grave accent")
*/

	public static int combineAccent(int accent,char base) {

		// Maps a combining mark and an ASCII base letter to its precomposed Latin-1 code point, or
		// to 0 when there is none. Example: 0x0301 with 'e' gives 0xE9.
		switch (accent)	{
		case 0x0300:					// grave accent	
    			switch (base){
    			case 'A':	return 0x00c0;
    			case 'E':	return 0xc8;
    			case 'I':	return 0xcc;
    			case 'O':	return 0xd2;
    			case 'U':	return 0xd9;
    			case 'a':	return 0xe0;
    			case 'e':	return 0xe8;
    			case 'i':	return 0xec;
    			case 'o':	return 0xf2;
    			case 'u': 	return 0xf9;
    			}
    		break;
		case 0x0301:		// acute accent	
				switch (base){
				case 'A':	return 0xc1;
				case 'E':	return 0xc9;
				case 'I':	return 0xcd;
				case 'O':	return 0xd3;
				case 'U':	return 0xda;
				case 'Y':	return 0xdd;
				case 'a':	return 0xe1;
				case 'e':	return 0xe9;
				case 'i':	return 0xed;
				case 'o':	return 0xf3;
				case 'u':	return 0xfa;
				case 'y':	return 0xfd;
				}
		break;
		case 0x0302:		// circumflex accent	
			switch (base){
			case 'A':	return 0xc2;
			case 'E':	return 0xca;
			case 'I':	return 0xce;
			case 'O':	return 0xd4;
			case 'U':	return 0xdb;
			case 'a':   return 0xe2;
			case 'e': 	return 0xea;
			case 'i':	return 0xee;
			case 'o':	return 0xf4;
			case 'u':	return 0xfb;
			}
		break;
		case 0x0303:		// tilde	
			switch (base){
			case 'A':	return 0xc3;
			case 'N':	return 0xd1;
			case 'O':	return 0xd5;
			case 'a': 	return 0xe3;
			case 'n':	return 0xf1;
			case 'o':	return 0xf5;
			}
		break;
		case 0x0308:		// umlaut	
			switch (base){
			case 'A':	return 0xc4;
			case 'E':	return 0xcb;
			case 'I':	return 0xcf;
			case 'O':	return 0xd6;
			case 'U':	return 0xdc;
			case 'a':	return 0xe4;
			case 'e':	return 0xeb;
			case 'i':	return 0xef;
    		case 'o':	return 0xf6;
    		case 'u':	return 0xfc;
		}
		break;
		case 0x030a:		// ring above	
			switch (base){
			case 'A':	return 0xc5;
			case 'a':	return 0xe5;
			}
		break;
		case 0x0327:          // cedilla	
			switch (base){
			case 'C':	return 0xc7;
			case 'c':    	return 0xe7;
			}
		}
		return 0;  
	}

	/*
	 * key-held-down or holding-down-key activities are not typical
	 * -> empty action block required!
	 */
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {}
	public void keyTyped(KeyEvent e) {
		e.getKeyCode();
		e.getKeyChar();
	}
}
