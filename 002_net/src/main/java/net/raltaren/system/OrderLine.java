/*
 * An OrderData entry for one product line, built from a split text record of at least 31 fields.
 * The record supplies a code, a description and a base price, two ContactRecord blocks for the
 * inherited left and right, an image name, and ten option strings. Fields 31 to 39 are read only
 * when the record is long enough, so shorter records keep the field defaults. getPrice ignores the
 * base price once a tier is set.
 */
package net.raltaren.system;

public class OrderLine extends OrderData
{	
	private String code2;
	private String description;
	private float basePrice;
	/**
	 * Defaults to 1. The record constructor never sets it.
	 */
	private float factor = 1;
	private float weight;
	private float width;
	private float height;
	private int tier = 0;
	private boolean flagged = false;
    
	protected String imageName;
	/**
	 * Filled from record fields 21 to 30 by the array constructor, and left null by the
	 * no-argument one.
	 */
	protected String[] options = new String [10]; // 10 option fields
	
	private int stock = 0;
	private int minOrder = 0;
	private String sku = null;
	private String note = null;
	
	public OrderLine () { super(); }
	
	/**
	 * Positions: 0 code2, 1 description, 2 base price, 3 to 10 left contact, 11 image name, 12
	 * left e-mail, 13 to 20 right contact, 21 to 30 options. A shorter record throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric number field throws NumberFormatException.
	 */
	public OrderLine (String[] t)
	{
		// New ContactRecord objects replace whatever the inherited left and right held.
		left = new ContactRecord();
		right = new ContactRecord();
		
		code2 = t[0];
		description = t[1];
		basePrice = Float.parseFloat(t[2]);
		
		// Contact Left
        left.setTitle(t[3]);
        left.setCompany(t[4]);
        left.setStreet(t[5]);
        left.setZipCode(t[6]);
        left.setCity(t[7]);
        left.setCountry(t[8]);
        left.setPhone(t[9]);
        left.setNote(t[10]);
        imageName = t[11];
        left.setEmail(t[12]);
        
		// Contact Right
        right.setTitle(t[13]);
        right.setCompany(t[14]);
        right.setStreet(t[15]);
        right.setZipCode(t[16]);
        right.setCity(t[17]);
        right.setCountry(t[18]);
        right.setPhone(t[19]);
        right.setNote(t[20]);
		
		// Options
        options[0] = t[21];
        options[1] = t[22];
        options[2] = t[23];
        options[3] = t[24];
        options[4] = t[25];
        options[5] = t[26];
        options[6] = t[27];
        options[7] = t[28];
        options[8] = t[29];
        options[9] = t[30];
        
        if (t.length > 31) { weight = Float.parseFloat(t[31]); }
        if (t.length > 32) { width = Float.parseFloat(t[32]); }
        if (t.length > 33) { height = Float.parseFloat(t[33]); }
		// Only the exact string "1" sets the flag. Anything else, including "true", leaves it
		// false.
		if (t.length > 34) { flagged = t[34].equals("1"); }
		if (t.length > 35) { tier = Integer.parseInt(t[35]); }
		
		// Fields 36 and 37 must be integers when present, or parseInt throws.
		if (t.length > 36) { stock = Integer.parseInt(t[36]); }
		if (t.length > 37) { minOrder = Integer.parseInt(t[37]); }
		if (t.length > 38) { sku = t[38]; }
		if (t.length > 39) { note = t[39]; }
	}
	
	public String getCode2 () { return code2; }
	public void setCode2 (String c) { code2 = c; }
	
	// Description
    public String getDescription () { return description; }
    public void setDescription (String s) { description = s; }
	
	// Price: fixed per tier, the base price when tier is 0
	public float getPrice ()
	{
		// Tiers 1 to 4 return 40, 35, 30 and 25. Any other non-zero tier, negative or 5 and above,
		// returns 15. factor is not applied here.
		if (tier == 0) { return basePrice; }
		return tier == 1 ? 40 : tier == 2 ? 35 : tier == 3 ? 30 : tier == 4 ? 25 : 15;
	}
	
	public void setBasePrice (float f) { basePrice = f; }
	
	public float getFactor () { return factor; }
	public void setFactor (float f) { factor = f; }
	
	public float getWeight () { return weight; }
	public void setWeight (float f) { weight = f; }
	
	public float getWidth () { return width; }
	public void setWidth (float f) { width = f; }
	
	public float getHeight () { return height; }
	public void setHeight (float f) { height = f; }
	
	public String getImageName () { return imageName; }
	public void setImageName (String s) { imageName = s; }
    
	public int getTier () { return tier; }
	public void setTier (int t) { tier = t; }
	
	public boolean isFlagged () { return flagged; }
	public void setFlagged (boolean b) { flagged = b; }
	
	// Type
	public String getTypeCode () { return "E"; }
	
	public String getOption (int n)
	{
		// A null option reads as an empty string, and an n outside 0 to 9 throws.
		return options[n] == null ? "" : options[n];
	}
	
	public void setOption (int n, String s)
	{
		// Indices of 10 or more are ignored, but a negative index still throws.
		if (n >= options.length) { return; }
		options[n] = s;
	}
	
	public int getStock () { return stock; }
	public void setStock (int n) { stock = n; }
	
	public int getMinOrder () { return minOrder; }
	public void setMinOrder (int n) { minOrder = n; }
	
	public String getSku () { return sku; }
	public void setSku (String s) { sku = s; }
	
	public String getNote () { return note; }
	public void setNote (String s) { note = s; }
}
