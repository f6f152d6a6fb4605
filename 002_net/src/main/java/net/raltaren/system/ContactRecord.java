/*
 * Holds one contact's data as string fields, each starting as "" so an unset field reads as empty
 * rather than null. A record is either built empty and filled through the setters, or built from a
 * positional array of column values, in which case columns the array lacks keep their empty
 * default. getNormalizedSalutation folds several language forms of address into "Mr" or "Ms".
 */
package net.raltaren.system;

import java.io.Serializable;

/**
 * Fasst die Werte eines Datensatzes zusammen.
 */

public class ContactRecord implements Serializable {

	/**
	 * Java serialization checks this value, so changing it makes records serialized under the old
	 * value fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -6524165599513545074L;
	
	/**
	 * The empty-string defaults matter to getNormalizedSalutation, which calls equals on
	 * salutation and would throw NullPointerException if it were null.
	 */
	private String salutation = "";
	private String title = "";
	private String firstName = "";
	private String lastName = "";
	private String company = "";
	private String street = "";
	private String zipCode = "";
	private String city = "";
	private String country = "";
	private String phone = "";
	private String email = "";
	private String note = "";
	/** The contact form's fax number; records stored before it was kept read it as null. */
	private String fax = "";
	
	public ContactRecord() {}
	
	/**
	 * Column order is salutation, firstName, lastName, title, company, street, zipCode, city,
	 * country, phone, email, note; title comes fourth, after the names, unlike the field order.
	 * Each index is read only if the array reaches it, so a 3-element array sets salutation,
	 * firstName and lastName and leaves the rest "". Elements past index 11 are ignored and fax is
	 * never set from the array.
	 */
	public ContactRecord(String[] columnValues) {
		if (columnValues.length> 0)
			salutation = columnValues[0];
		if (columnValues.length> 1)
			firstName = columnValues[1];
		if (columnValues.length>2)
			lastName = columnValues[2];
		if (columnValues.length>3)
			title = columnValues[3];
		if (columnValues.length>4)
			company = columnValues[4];
		if (columnValues.length>5)
			street = columnValues[5];
		if (columnValues.length>6)
			zipCode = columnValues[6];
		if (columnValues.length>7)
			city = columnValues[7];
		if (columnValues.length>8)
			country = columnValues[8];
		if (columnValues.length>9)
			phone = columnValues[9];
		if (columnValues.length>10)
			email = columnValues[10];
		if (columnValues.length>11)
			note = columnValues[11];
	}
	
	public String getSalutation() { return salutation; }
	/**
	 * Matching is exact and case-sensitive: "Herr" gives "Mr", "Sra." gives "Ms", while "Mr"
	 * without a dot or "Dr." is returned unchanged. The non-short-circuit | evaluates every equals
	 * call.
	 */
	public String getNormalizedSalutation() {
		if ( salutation.equals("Mr.") | salutation.equals("Herr") | salutation.equals("Sr.") | salutation.equals("Monsieur") | salutation.equals("Sig.") )
			return "Mr";
		if ( salutation.equals("Ms.") | salutation.equals("Frau") | salutation.equals("Sra.") | salutation.equals("Madame") | salutation.equals("Sig.ra") )
			return "Ms";
		return salutation;
	}
	/**
	 * Setters store the argument as given; a null salutation makes getNormalizedSalutation throw.
	 */
	public void setSalutation(String subject) {salutation = subject; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String subject) { firstName = subject;}
	public String getLastName() { return lastName; }
	public void setLastName(String subject) { lastName = subject;}
	
	public String getTitle() { return title; }
	public void setTitle(String subject) { title = subject;}	
	
	public String getCompany() { return company; }
	public void setCompany(String subject) { company = subject;}
	public String getStreet() { return street; }
	public void setStreet(String subject) { street = subject;}
	public String getZipCode() { return zipCode; }
	public void setZipCode(String subject) { zipCode = subject;}
	public String getCity() { return city; }
	public void setCity(String subject) { city = subject;}
	public String getCountry() { return country; }
	public void setCountry(String subject) { country = subject;}
	public String getPhone() { return phone; }
	public void setPhone(String subject) { phone = subject;}
	public String getEmail() { return email; }
	public void setEmail(String subject) { email = subject;}
	public String getNote() { return note; }
	public void setNote(String subject) { note = subject;}
	public String getFax() { return fax; }
	public void setFax(String subject) { fax = subject;}
	
}
