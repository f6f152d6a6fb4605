/*
 * Stand-in for the Java3D VRML97 loader, which no package registry serves. It reads the plain
 * VRML97 of the planner's models: Transform nodes (with an optional translation) holding Shape
 * nodes whose geometry is an IndexedFaceSet (Coordinate points and coordIndex, faces ended by -1).
 * Each Transform becomes a TransformGroup and each Shape a Shape3D in it, with normals made by
 * Java3D's NormalGenerator; other nodes and fields are skipped. A missing model ends in the
 * FileNotFoundException that the caller (bi.loadGeometry) catches.
 */
package org.jdesktop.j3d.loaders.vrml97;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3f;

import com.sun.j3d.loaders.LoaderBase;
import com.sun.j3d.loaders.ParsingErrorException;
import com.sun.j3d.loaders.Scene;
import com.sun.j3d.loaders.SceneBase;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

public class VrmlLoader extends LoaderBase {

	private StreamTokenizer tokens;

	public Scene load(String fileName) throws FileNotFoundException {
		try (Reader reader = new FileReader(fileName)) {
			return load(reader);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(fileName + ": " + e);
		}
	}

	public Scene load(URL url) throws FileNotFoundException {
		if (url == null) {
			throw new FileNotFoundException("no model");
		}
		try (Reader reader = new InputStreamReader(url.openStream(), "UTF-8")) {
			return load(reader);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new FileNotFoundException(url + ": " + e);
		}
	}

	public Scene load(Reader reader) throws FileNotFoundException {
		tokens = new StreamTokenizer(new BufferedReader(reader));
		tokens.resetSyntax();
		tokens.wordChars(33, 126);
		tokens.whitespaceChars(0, 32);
		tokens.whitespaceChars(',', ',');
		tokens.commentChar('#');
		for (char c : "{}[]".toCharArray()) {
			tokens.ordinaryChar(c);
		}
		BranchGroup root = new BranchGroup();
		try {
			readNodes(root, -1);
		} catch (IOException e) {
			throw new ParsingErrorException(e.toString());
		}
		SceneBase scene = new SceneBase();
		scene.setSceneGroup(root);
		return scene;
	}

	/**
	 * Reads nodes into parent up to the given closing character (-1: the end of the file); a
	 * translation applies when parent is a Transform's group.
	 */
	private void readNodes(Group parent, int end) throws IOException {
		while (tokens.nextToken() != end) {
			if (tokens.ttype == StreamTokenizer.TT_EOF) {
				throw new ParsingErrorException("unexpected end of file");
			} else if ("Transform".equals(tokens.sval)) {
				expect('{');
				TransformGroup group = new TransformGroup();
				readNodes(group, '}');
				parent.addChild(group);
			} else if ("Shape".equals(tokens.sval)) {
				parent.addChild(readShape());
			} else if ("translation".equals(tokens.sval) && parent instanceof TransformGroup) {
				Transform3D t = new Transform3D();
				t.setTranslation(new Vector3f(number(), number(), number()));
				((TransformGroup)parent).setTransform(t);
			} else if ("children".equals(tokens.sval)) {
				if (tokens.nextToken() == '[') {
					readNodes(parent, ']');
				} else {
					tokens.pushBack();
				}
			} else if (tokens.ttype == '{' || tokens.ttype == '[') {
				skip(tokens.ttype == '{' ? '}' : ']');
			}
		}
	}

	/** A Shape: its IndexedFaceSet's faces as one Shape3D (appearance and other nodes skipped). */
	private Shape3D readShape() throws IOException {
		expect('{');
		ArrayList<Float> points = new ArrayList<Float>();
		ArrayList<Integer> index = new ArrayList<Integer>();
		int depth = 1;
		while (depth > 0) {
			int t = tokens.nextToken();
			if (t == StreamTokenizer.TT_EOF) {
				throw new ParsingErrorException("unexpected end of file");
			} else if (t == '{' || t == '[') {
				depth++;
			} else if (t == '}' || t == ']') {
				depth--;
			} else if ("point".equals(tokens.sval)) {
				expect('[');
				while (tokens.nextToken() != ']') {
					tokens.pushBack();
					points.add(number());
				}
			} else if ("coordIndex".equals(tokens.sval)) {
				expect('[');
				while (tokens.nextToken() != ']') {
					tokens.pushBack();
					index.add((int)number());
				}
			}
		}
		if (index.isEmpty() || index.get(index.size() - 1) != -1) {
			index.add(-1);
		}
		float[] coordinates = new float[points.size()];
		for (int i = 0; i < coordinates.length; i++) {
			coordinates[i] = points.get(i);
		}
		ArrayList<Integer> faces = new ArrayList<Integer>();
		ArrayList<Integer> counts = new ArrayList<Integer>();
		int count = 0;
		for (int i : index) {
			if (i >= 0) {
				faces.add(i);
				count++;
			} else if (count > 0) {
				counts.add(count);
				count = 0;
			}
		}
		int[] faceIndices = new int[faces.size()];
		for (int i = 0; i < faceIndices.length; i++) {
			faceIndices[i] = faces.get(i);
		}
		int[] stripCounts = new int[counts.size()];
		for (int i = 0; i < stripCounts.length; i++) {
			stripCounts[i] = counts.get(i);
		}
		GeometryInfo info = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
		info.setCoordinates(coordinates);
		info.setCoordinateIndices(faceIndices);
		info.setStripCounts(stripCounts);
		new NormalGenerator().generateNormals(info);
		return new Shape3D(info.getGeometryArray());
	}

	private float number() throws IOException {
		tokens.nextToken();
		try {
			return Float.parseFloat(tokens.sval);
		} catch (RuntimeException e) {
			throw new ParsingErrorException("number expected at line " + tokens.lineno());
		}
	}

	private void expect(int c) throws IOException {
		if (tokens.nextToken() != c) {
			throw new ParsingErrorException("'" + (char)c + "' expected at line " + tokens.lineno());
		}
	}

	/** Skips a bracketed part whose opening character has been read. */
	private void skip(int end) throws IOException {
		while (tokens.nextToken() != end) {
			if (tokens.ttype == StreamTokenizer.TT_EOF) {
				throw new ParsingErrorException("unexpected end of file");
			} else if (tokens.ttype == '{' || tokens.ttype == '[') {
				skip(tokens.ttype == '{' ? '}' : ']');
			}
		}
	}
}
