/*
 * Describes a part sized by sizeX and sizeZ with a material code, and builds two strings for it: a
 * localized label from the "AT" resource bundle and a compact key. Both strings are built on first
 * request and kept in cachedLabel and cachedName. addOption clears both caches, so the next call
 * rebuilds them with the new option. Only the option value "PB0301" is ever added. restoreState
 * passes the class-wide typeCode in place of the compatibility value it receives.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.undo.CompoundEdit;

public class C5 extends C implements Externalizable
{
	private static final long serialVersionUID = 0L;
	/**
	 * Savecode for Type Options
	 */
	protected static int typeCode = 0;
	
	public C5()
	{
	}
	
	public C5(float sizeX, float sizeZ, int materialCode)
	{
		this.sizeX = sizeX;
		this.sizeZ = sizeZ;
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
		// Only an option whose value equals "PB0301" is recorded; any other option is dropped
		// without reaching super.addOption.
		if (option.getValue().equals("PB0301"))
		{
		    if (extras == null)
		    {
		        extras = new ArrayList();
		    }
			// The duplicate test goes through equals. A repeated option changes nothing and is not
			// passed to super, so no edit is recorded for it.
			if (!extras.contains(option))
		    {
		        extras.add(option);
				// Clearing both caches makes getKey and getLocalizedName rebuild with the new
				// option on their next call.
				cachedName = null;
				cachedLabel = null;
		        super.addOption(option, compensatedEdit);
		    }
		}
	}
	
	@Override
	public String getLocalizedName(Locale locale)
	{
	    // The cache is not keyed by locale, so until it is cleared, a call with a different locale
	    // returns the label built for the first one.
	    if (cachedLabel == null)
	    {
		    ResourceBundle bundle = ResourceBundle.getBundle("AT", locale);
		    StringBuffer nameBuffer = new StringBuffer();
	        
		    // A missing key ends the build at that point, and the partial text gathered so far is
		    // still cached. getBundle above sits outside this try.
		    try
		    {
		        nameBuffer.append(bundle.getString("TYPE." + "C5" + padNumber(sizeZ)));
		        nameBuffer.append('-');
		        // For sizeZ 51 or 52, a sizeX of 290 or 470 becomes a localized size word, and any
		        // other sizeX is appended as a float, for example "300.0".
		        boolean special = (sizeZ == 51) | (sizeZ == 52);
		        if (special)
		        {
		            nameBuffer.append(sizeX == 290 ? bundle.getString("SUFFIX.SIZE_M") : (sizeX == 470 ? bundle.getString("SUFFIX.SIZE_L") : Float.valueOf(sizeX)));
		        }
		        else
		        {
				    nameBuffer.append(sizeX);
		        }
		        nameBuffer.append('-');
				nameBuffer.append(System180.codeOf(materialCode));
		        if (suffix != null)
		        {
		            nameBuffer.append('-');
		            nameBuffer.append(bundle.getString("SUFFIX." + suffix));
		        }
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
		    StringBuffer nameBuffer = new StringBuffer("C5");
		    // The integer part is padded, then one decimal digit is added for fractional sizes:
		    // sizeX 12.5 gives diamInt 12 and x = 125 - 120 = 5, so ".5" follows. A size of 12.75
		    // also yields ".7", because any further digits are dropped.
		    int diamInt = (int) sizeX;
		    nameBuffer.append(padNumber(diamInt));
		    if (sizeX != diamInt)
		    {
		        nameBuffer.append('.');
			    int x = (int) (sizeX * 10F) - diamInt * 10;
				nameBuffer.append(x);
		    }
			// padTo runs after the optional fraction, so it sees the whole size prefix.
			padTo(nameBuffer, 10);
		    nameBuffer.append(padNumber(sizeZ));
			nameBuffer.append(System180.codeOf(materialCode));
		    if (suffix != null)
		    {
		        nameBuffer.append(suffix);
		    }
		    if (extras != null)
		    {
			    for (int i = 0; i < extras.size(); i++)
			    {
					String label = ((TextValue) extras.get(i)).getValue();
			        // Options are joined with "|" in list order, so the order in which they were
			        // added shows in the key.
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
        super.restoreState(state, typeCode);
    }
}
