/*
 * Describes a part placed with sizes, a rotation and an offset, which it hands to its superclass
 * constructor. As with the sibling types, only the option "PB0301" can be added or removed. Here
 * the option also changes the appearance through refreshAppearance. transformPoints reshapes a
 * point array in three bands along x using sizeY and sizeZ. The key and the label both show sizeY
 * and sizeZ minus 4.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.media.j3d.Transform3D;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class D_ extends C implements Externalizable
{
	private static final long serialVersionUID = 0L;

	public D_()
	{
	}
	
	public D_(float sizeX, float sizeY, float sizeZ, AxisAngle4f rotation, Vector3f offset)
	{
		super(sizeX, sizeY, sizeZ, rotation, offset);
	}

	@Override
    public void addOption(TextValue option, CompoundEdit compensatedEdit)
	{
		// Any option other than "PB0301" is ignored.
		if (option.getValue().equals("PB0301"))
		{
		    if (extras == null)
		    {
		        extras = new ArrayList();
		    }
			if (!extras.contains(option))
		    {
		        extras.add(option);
				// The appearance is refreshed before the caches are cleared, so it picks up the
				// option just added.
				refreshAppearance();
				cachedName = null;
				cachedLabel = null;
		        super.addOption(option, compensatedEdit);
		    }
		}
	}
	
	@Override
    public void removeOption(TextValue option, CompoundEdit compensatedEdit)
    {
        // Only "PB0301" is handled. super.removeOption runs whenever extras exists, even if no
        // matching entry was found.
        if (option.getValue().equals("PB0301"))
        {
            if (extras != null)
            {
                for (int i = 0; i < extras.size(); i++)
                {
                    TextValue value = (TextValue) extras.get(i);
                    if (value.equals(option))
                    {
                        extras.remove(value);
                        refreshAppearance();
                        cachedName = null;
                        cachedLabel = null;
                    }
                }
                super.removeOption(option, compensatedEdit);
            }
        }
    }

	@Override
	public void refreshAppearance()
	{
	    // By default the appearance is looked up with the material code. If any entry is "PB0301",
	    // the fixed code 0xA11 is used instead.
	    int divisor = materialCode;
	    if (extras != null)
	    {
		    for (int i = 0; i < extras.size(); i++)
		    {
				String label = ((TextValue) extras.get(i)).getValue();
				if (label.equals("PB0301"))
				{
				    divisor = 0xA11;
				}
		    }
	    }
	    Appearance appearance = bi.appearanceByType(getTypeName(), divisor);
	    // Only the first shape receives the appearance.
	    shapes[0].setAppearance(appearance);
	}
	
	@Override
	public void setAppearance(int depthSettings, int changeMask, CompoundEdit compensatedEdit)
	{
		// The change is dropped when bit 1 of changeMask is set and either bit 4 is clear or bit 1
		// of depthSettings is clear. A changeMask of 1 is dropped, and a changeMask of 2 passes. A
		// changeMask of 5 with depthSettings 1 also passes.
		if (((changeMask & 1) == 1) && ((changeMask & 4) == 0 || (depthSettings & 1) == 0))
		{
			return;
		}
		super.setAppearance(depthSettings, changeMask, compensatedEdit);
	}
	
	@Override
	public float estimateSize(String schedule)
	{
		// The schedule argument is not used. For sizeY 100 and sizeZ 200: 0.00809147 × 300 =
		// 2.427, plus 6 is 8.427, times 1.3 gives about 10.96.
		return (float) ((6F + 0.00809147 * (sizeY + sizeZ)) * 1.3F);
	}
	
	@Override
    public void transformPoints(Point3f [] bend, int detail)
	{
		// The diagonal has legs sizeY - 30 and sizeZ. For sizeY 330 and sizeZ 400 it is 500, so
		// half is 250 - 78 = 172, and tilt is asin(0.6), about 0.64 radians.
		double diagonal = Math.sqrt((sizeY - 30) * (sizeY - 30) + sizeZ * sizeZ);
		float half = (float) diagonal/2 - 78;
		double tilt = Math.asin((sizeY - 30)/diagonal);
		AxisAngle4f angle = new AxisAngle4f(0, 0, 1, (float) tilt);
		Transform3D proc = new Transform3D();
		// Transform3D applies the rotation first and then the translation, so middle points are
		// tilted about z and then moved to (sizeZ/2, sizeY/2).
		proc.setTranslation(new Vector3f(sizeZ/2, sizeY/2, 0));
		proc.setRotation(angle);
		for (int i = 0; i < bend.length; i++)
		{
			// Points at x ≤ -75 move right by 80. Points at x ≥ 75 move by sizeZ - 80 in x and by
			// sizeY in y; with sizeZ 400, x 100 becomes 420. The middle band is pushed outward by
			// half and then transformed. A point at exactly x 0 is not pushed but is still
			// transformed.
			if (!(bend[i].x > -75))
			{
				bend[i].x = bend[i].x + 80;
			}
			else if (bend[i].x > -75 && bend[i].x < 75)
			{
				if (bend[i].x < 0) bend[i].x = bend[i].x - half;
				if (bend[i].x > 0) bend[i].x = bend[i].x + half;
				proc.transform(bend[i]);
			}
			else if (!(bend[i].x < 75))
			{
				bend[i].x = bend[i].x + (sizeZ - 80);
				bend[i].y = bend[i].y + sizeY;
			}
		}
	}
	
	@Override
    public int getPickableBits()
	{
		// The result is 0 when the part is not pickable, 600 outside expert mode, and 1 in expert
		// mode.
		if (!pickable)
		{
			return 0;
		}
		if (!System180.isExpertMode())
		{
			return 600;
		}
		return 1;
	}
	
	@Override
	public String getLocalizedName(Locale locale)
	{
	    if (cachedLabel == null)
	    {
		    ResourceBundle bundle = ResourceBundle.getBundle("AT", locale);
		    StringBuffer nameBuffer = new StringBuffer();
	        
		    try
		    {
		        nameBuffer.append(bundle.getString("TYPE." + "D_"));
		        nameBuffer.append('-');
		        nameBuffer.append("D");
		        nameBuffer.append('-');
		        nameBuffer.append((int) sizeY);
		        int flute = (int) sizeZ; 
		        nameBuffer.append('/');
		        // A fractional sizeZ is shown as a float minus 4, so 24.5 gives "20.5". A whole
		        // sizeZ of 24 gives "20".
		        if (sizeZ != flute)
		        {
		            final float halfSize = sizeZ - 4F;
					nameBuffer.append(halfSize);
		        }
		        else
		        {
		            final int halfSize = flute - 4;
					nameBuffer.append(halfSize);
		        }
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
		    StringBuffer nameBuffer = new StringBuffer("D_");
		    nameBuffer.append(padNumber(sizeY));
		    int flute = (int) sizeZ; 
		    final int halfSize = flute - 4;
	        // The integer part minus 4 is padded. The decimal digit still comes from sizeZ itself,
	        // so 24.5 gives padNumber(20) followed by ".5" (245 - 240 = 5).
	        nameBuffer.append(padNumber(halfSize));
		    if (sizeZ != flute)
		    {
		        nameBuffer.append('.');
			    int x = (int) (sizeZ * 10F) - flute * 10;
				nameBuffer.append(x);
		    }
			// padTo runs after the optional fraction and before the material code.
			padTo(nameBuffer, 14);
			nameBuffer.append(System180.codeOf(materialCode));
		    if (extras != null)
		    {
			    for (int i = 0; i < extras.size(); i++)
			    {
					String label = ((TextValue) extras.get(i)).getValue();
			        // Option values follow "|" in the order they were added.
			        nameBuffer.append("|" + label);
				}
			}
	        cachedName = nameBuffer.toString();
	    }
	    return cachedName;
	}
}
