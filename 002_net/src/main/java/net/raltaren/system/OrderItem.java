/*
 * Represents one order line: a product of type C with count, rank, unit price, a special flag and
 * a note. Items order by where the product key's first letter sits in a fixed letter sequence, and
 * by the full key when that letter matches. Serialization packs the fields into a HashMap keyed by
 * Integer slot numbers; writeExternal and readExternal must use the same slots and accept only
 * ObjectOutputStream and ObjectInputStream.
 */
package net.raltaren.system;

import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.HashMap;
import java.util.Locale;

public class OrderItem implements Externalizable, Comparable {

	private static final long serialVersionUID = 0L;	
	
	C product;
	private int count;
	int rank;
	float unitPrice;
	boolean special;
	String note;
	
	/**
	 * A letter's index here is its rank: 'G' is 0 and 'C' is 15; a letter not in the string gets
	 * -1 from indexOf and so sorts before all listed letters.
	 */
	static final String  sortOrder = "GDKMBVSTAZNIHLFC";
	
	public OrderItem() {}
	
	public OrderItem(C product, int count, int rank, float unitPrice, boolean special, String note) {
		this.product = product;
		this.count = count;
		this.rank = rank;
		this.unitPrice = unitPrice;
		this.special = special;
		this.note = note;
	}
	
	/**
	 * Any non-OrderItem argument gives -1. Example: keys "D1" and "K1" have ranks 1 and 2, giving
	 * -1; with equal first letters the String comparison is clamped to -1, 0 or 1. An empty key
	 * throws StringIndexOutOfBoundsException.
	 */
	public int compareTo(Object obj) {
		if (!(obj instanceof OrderItem))
			return -1;
		String s1 = product.getKey();
		String s2 = ((OrderItem)obj).product.getKey();
		char x = s1.charAt(0);
		char y = s2.charAt(0);
		int ix = sortOrder.indexOf(x);
		int iy = sortOrder.indexOf(y);
		if (ix != iy)
			return ix > iy ? 1 : -1;
		else {
			int diff = s1.compareTo(s2);
			if (diff < 0)
				return -1;
			else if (diff > 0)
				return 1;
			else
				return 0;
		}
	}
	
	public int getCount() { return count; }
	public void setCount(int count) {this.count = count; }
	
	public String getProductCode() { return product.getKey(); }
	
	public String getDescription(Locale locale) { return product.getLocalizedName(locale); }
	
	public boolean isSpecial() { return special; }
	public String getNote() { return note; }
	
	/**
	 * Fields go into slots 0, 1, 4, 5, 6 and 7; the product itself must be serializable for
	 * writeObject to succeed.
	 */
	public void writeExternal(ObjectOutput oo) throws IOException {
        if (!(oo instanceof ObjectOutputStream))
        	throw new NotSerializableException();
        HashMap oid = new HashMap();
        oid.put(new Integer(0), product);
        oid.put(new Integer(1), new Integer(count));
        oid.put(new Integer(4), new Integer(rank));
        oid.put(new Integer(5), new Float(unitPrice));
        oid.put(new Integer(6), new Boolean(special));
        oid.put(new Integer(7), note);
        ((ObjectOutputStream)oo).writeObject(oid);
	}
	
	public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
        if (!(oi instanceof ObjectInputStream))
        	throw new NotSerializableException();
        try {
        	// A missing slot for count, rank, unitPrice or special makes unboxing throw
        	// NullPointerException, while product and note may come back null.
        	// OptionalDataException and EOFException are only printed, leaving the fields at their
        	// defaults.
        	HashMap oid = (HashMap)((ObjectInputStream)oi).readObject();
        	product = (C)oid.get(new Integer(0));
        	count = ((Integer)oid.get(new Integer(1))).intValue();
        	rank = ((Integer)oid.get(new Integer(4))).intValue();
        	unitPrice = ((Float)oid.get(new Integer(5))).floatValue();
        	special = ((Boolean)oid.get(new Integer(6))).booleanValue();
        	note = (String)oid.get(new Integer(7));
        }
        catch (OptionalDataException e) {System.out.println(e);}
        catch (EOFException e) {System.out.println(e);}
	}
}
