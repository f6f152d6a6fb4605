package net.raltaren.system;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable order record holding a title, two contact records, a few flags and codes, and an
 * item list. serialVersionUID is fixed, so field changes are not rejected when older serialized
 * instances are read.
 */
public class OrderData implements Serializable {
  private static final long serialVersionUID = 0x0;
  
  protected String title;
  
  protected ContactRecord left;
  protected ContactRecord right;
  
  protected boolean flag;
  protected String code;
  protected String label; 
  
  protected char[] data;
  
  /**
   * This is a raw list. addItem only adds Order instances, but setItems accepts any list.
   */
  protected ArrayList items = new ArrayList();
  
  public OrderData() {
    left = new ContactRecord();
    right = new ContactRecord();
  }
  
  /**
   * The records are stored as given, and null is kept. The no-arg constructor instead always
   * creates both records.
   */
  public OrderData(ContactRecord left, ContactRecord right) {
    this.left = left;
    this.right = right;
  }
  
  /**
   * Fills only the left record, by position: 0 title, 1 first name, 2 last name, 3 company, 4
   * street, 5 city, 6 country, 7 phone, 8 email, 9 note. As in the contact form and the order PDF,
   * the city is kept in country and the country (a locale code such as de-DE) in city. A
   * 3-element array sets title and both names only, and elements past index 9 are ignored. right
   * stays an empty record.
   */
  public OrderData(String[] entry) {
    this();
    if(entry.length > 0) left.setTitle(entry[0]);
    if(entry.length > 1) left.setFirstName(entry[1]);
    if(entry.length > 2) left.setLastName(entry[2]);
    if(entry.length > 3) left.setCompany(entry[3]);
    if(entry.length > 4) left.setStreet(entry[4]);
    if(entry.length > 5) left.setCountry(entry[5]);
    if(entry.length > 6) left.setCity(entry[6]);
    if(entry.length > 7) left.setPhone(entry[7]);
    if(entry.length > 8) left.setEmail(entry[8]);
    if(entry.length > 9) left.setNote(entry[9]);
  }
  
  public String getTitle() { return this.title; }
  public void setTitle(String title) { this.title = title; }

  public ContactRecord getLeft() { return left; }
  public void setLeft(ContactRecord left) { this.left = left; }
  
  public ContactRecord getRight() { return right; }
  public void setRight(ContactRecord right) { this.right = right; }

  public boolean isFlag() { return this.flag; }
  public void setFlag(boolean flag) { this.flag = flag; }
  
  public String getCode() { return this.code; }
  public void setCode(String code) { this.code = code; }
  
  public String getLabel() { return this.label; }
  public void setLabel(String label) { this.label = label; }
  
  /**
   * Returns and stores the array itself, so the caller and this record share it.
   */
  public char[] getData() { return this.data; }
  public void setData(char[] data) { this.data = data; }
  
  public ArrayList getItems() { return this.items; }
  public void setItems(ArrayList items) { this.items = items; }
  public void addItem(Order item) { this.items.add(item); }
}
