/*
 * A fixed 20×20×2 component whose appearance is chosen directly from materialCode and whose label
 * names the material through a bundle entry. The three-argument constructor places the object and
 * loads its geometry and appearance immediately. The single-argument constructor only sets the
 * material and size, and builds no shapes or geometry. Calls to resize are ignored, and
 * restoreState delegates to the parent.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.media.j3d.Appearance;
import javax.swing.undo.CompoundEdit;
import javax.vecmath.AxisAngle4f;
import javax.vecmath.Vector3f;

public class N2
    extends C implements Externalizable
{
	private static final long serialVersionUID = 0L;

	public N2()
	{
	}


										// constructor giving angle, position and material
	public N2(AxisAngle4f rot, Vector3f pos, int matCode)
	{
		sizeX = 20;
		sizeY = 20;
		sizeZ = 2;
		rotation = rot;
		translation = pos;
		materialCode = matCode;
		// Shapes must exist and the transform must be set before the geometry and appearance are
		// loaded into shapes[0].
		buildShapes(shapeCount);
		transform.setRotation(rot);
		transform.setTranslation(pos);
		outerGroup.setTransform(transform);
		setGeometry2(bi.loadGeometry(getTypeName(), -1, this));
		refreshAppearance();
	}


	public N2(int matCode)
	{
		materialCode = matCode;
		sizeX = 20;
		sizeY = 20;
		sizeZ = 2;
	}


	public void resize(float x, float y, float z)
	{
		// can not resize.
	}


	public void refreshAppearance()
	{
		Appearance app = bi.appearanceByType(getTypeName(), materialCode);
		shapes[0].setAppearance(app);
	}


	public void setAppearance(int matCode, int layerFlags, CompoundEdit undo)
	{
		// The call is skipped when bit 0 of layerFlags is set and matCode is even. Unlike the
		// other components, bit 2 is not checked, so flags 5 with matCode 2 is skipped, and
		// matCode 3 goes to the parent.
		if((layerFlags&1) == 1 && (matCode&1) == 0) {
			// leave these layers unchanged
		}
		else {
			super.setAppearance(matCode, layerFlags, undo);
		}
	}


	public String getLocalizedName(Locale loc)
	{
		if(cachedLabel == null) {
			ResourceBundle strings = ResourceBundle.getBundle("AT", loc);
			StringBuffer name = new StringBuffer();
			try {
				name.append(strings.getString("TYPE.N2"));
				name.append('-');
				name.append("NO");
				name.append('-');
				name.append((int)sizeX);
				name.append('-');
				// The material is shown through its "MATERIAL." bundle entry, not as the raw code.
				// If that entry is missing, the label ends after the size and a dash.
				name.append(strings.getString("MATERIAL." + System180.codeOf(materialCode)));
			}
			catch (MissingResourceException ee) {}
			cachedLabel = name.toString();
		}
		return cachedLabel;
	}


	public String getKey()
	{
		if(cachedName == null) {
			StringBuffer name = new StringBuffer("N2");
			// The key is built as "N2", the padded sizeX, filler, the material code, and then the
			// suffix when one is set.
			name.append(padNumber(sizeX));
			name.append("________");
			name.append(System180.codeOf(materialCode));
			if(suffix != null)
				name.append(suffix);
			cachedName = name.toString();
		}
		return cachedName;
	}


										// overwrite for persistence
	protected void restoreState(HashMap map, int version)
	{
		super.restoreState(map, shapeCount);
	}

}
