/*
 * Describes a part with one size, sizeX, and a material code. It builds a cached localized label
 * and a cached key the same way as its sibling types. addOption accepts only "PB0301" and clears
 * both caches. The key puts a fixed filler where no second dimension exists.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;

public class C6 extends C implements Externalizable
{
	private static final long serialVersionUID = 0L;
	/**
	 * Savecode for Type Options
	 */
	protected static int typeCode = 0;
	
	public C6()
	{
	}
	
	/**
	 * Only sizeX and the material are set here. Neither the key nor the label reads any other
	 * dimension.
	 */
	public C6(float sizeX, int materialCode)
	{
		this.sizeX = sizeX;
		this.materialCode = materialCode;
		setCapability(17);
	}
	
	@Override
	public void resize(float xStart, float yStart, float zStart)
	{
	
	}
	
	@Override
	public String getTypeName()
	{
	    return null;
	}
	
	@Override
    public void refreshShape()
	{
	
	}
	
	@Override
    public void addOption(TextValue option, CompoundEdit compensatedEdit)
	{
		// Any option other than "PB0301" is ignored and never reaches super.
		if (option.getValue().equals("PB0301"))
		{
		    if (extras == null)
		    {
		        extras = new ArrayList();
		    }
			// Duplicates, judged by equals, are skipped entirely, including the call to super.
			if (!extras.contains(option))
		    {
		        extras.add(option);
				cachedName = null;
				cachedLabel = null;
		        super.addOption(option, compensatedEdit);
		    }
		}
	}
	
	@Override
	public String getLocalizedName(Locale locale)
	{
	    // The first label built is reused for later calls, whatever locale they pass, until
	    // addOption clears it.
	    if (cachedLabel == null)
	    {
		    ResourceBundle bundle = ResourceBundle.getBundle("AT", locale);
		    StringBuffer nameBuffer = new StringBuffer();
	        
		    // If a bundle key is missing, the label keeps whatever text was appended before the
		    // failure.
		    try
		    {
		        nameBuffer.append(bundle.getString("TYPE." + "C6"));
		        nameBuffer.append('-');
				// The label truncates the size, so 12.9 shows as 12. The key below passes the full
				// float to padNumber.
				nameBuffer.append((int) sizeX);
		        nameBuffer.append('-');
				nameBuffer.append(System180.codeOf(materialCode));
		        if (extras != null)
		        {
			        for (int i = 0; i < extras.size(); i++)
			        {
			            String label = ((TextValue) extras.get(i)).getValue();
			            nameBuffer.append(" " + bundle.getString("OPTION." + label));
			        }
		        }
		    }
		    catch (MissingResourceException e)
		    {
		    }
		    cachedLabel = nameBuffer.toString();
	    }
	    return cachedLabel;
	}
	
	@Override
	public String getKey()
	{
	    if (cachedName == null)
	    {
		    StringBuffer nameBuffer = new StringBuffer("C6");
			nameBuffer.append(padNumber(sizeX));
		    // Eight underscores always stand between the size and the material code.
		    nameBuffer.append("________");
			nameBuffer.append(System180.codeOf(materialCode));
		    if (extras != null)
		    {
			    for (int i = 0; i < extras.size(); i++)
			    {
					String label = ((TextValue) extras.get(i)).getValue();
			        // Each option adds "|" and its value, in the order the options were added.
			        nameBuffer.append("|" + label);
				}
			}
	        cachedName = nameBuffer.toString();
	    }
	    return cachedName;
	}
	
	@Override
    protected void restoreState(HashMap state, int compatibility)
    {
        // The static typeCode is handed to super instead of the received compatibility argument.
        super.restoreState(state, typeCode);
    }
}
