package net.raltaren.system;

import java.io.Externalizable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

/**
 * Corner piece placed in pairs at the ends of a base, always built as I_(0, 0, 50, rot, pos).
 */
public class I_
    extends C implements Externalizable
{
	private static final long serialVersionUID = 0L;

	public I_()
	{
	}


	public I_(float x, float y, float z, AxisAngle4f rot, Vector3f pos)
	{
		super(x, y, z, rot, pos);
	}

	/** The name the parts list and the order show: type, "I", length and material (compare M_). */
	@Override
	public String getLocalizedName(Locale loc)
	{
		if(cachedLabel == null) {
			ResourceBundle strings = ResourceBundle.getBundle("AT", loc);
			StringBuffer name = new StringBuffer();
			try {
				name.append(strings.getString("TYPE.I_"));
				name.append("-I-");
				name.append((int)sizeZ);
				name.append('-');
				name.append(strings.getString("MATERIAL." + System180.codeOf(materialCode)));
			}
			catch (MissingResourceException ee) {}
			cachedLabel = name.toString();
		}
		return cachedLabel;
	}

	/** "I_" and the length, brought to width 14, then the material code (compare M_). */
	@Override
	public String getKey()
	{
		if(cachedName == null) {
			StringBuffer name = new StringBuffer("I_");
			name.append(padNumber(sizeZ));
			padTo(name, 14);
			name.append(System180.codeOf(materialCode));
			cachedName = name.toString();
		}
		return cachedName;
	}

}
