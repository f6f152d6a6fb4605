package net.raltaren.system;

import java.io.Externalizable;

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
