/*
 * Loads classes by name, checking its own cache first, then the system class loader, and otherwise
 * reading the .class file found as a system resource and defining it here. Classes defined this
 * way are cached, so later lookups return the same Class. Any failure yields null instead of an
 * exception.
 */
package net.raltaren.system;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class FileClassLoader extends ClassLoader {

	private Hashtable classCache = new Hashtable();

	public FileClassLoader() {
		super(FileClassLoader.class.getClassLoader());
	}
	
	/**
	 * Goes straight to findClass without parent-first delegation, so callers get null rather than
	 * ClassNotFoundException.
	 */
	public Class loadClass(String name) {
		return findClass(name);
	}	

	public Class findClass(String name) {
		Class result = null;
		
		result = (Class) classCache.get(name);
		
		if (result != null)
			return result;
		
		try {
			return findSystemClass(name);
		} catch (Exception ex) {
		}
		try {
			String dir = name.replace('.','/');
			
			// A name with no matching resource makes getSystemResource return null; the resulting
			// exception is swallowed and null is returned.
			String dir2 = new File(ClassLoader.getSystemResource(dir + ".class").toURI()).getPath();
			
			byte[] b = readClassBytes(dir2);

			Class c = defineClass(name, b, 0, b.length, null);
			
			classCache.put(name,c);
			
			return c;
		} catch (Exception ex) {
		}
		
		return null;
	}

	private byte[] readClassBytes(String sClassFile)
			throws IOException {
		byte[] cb;
		File classFile;
		FileInputStream fiClass;
		DataInputStream diClass;

		classFile = new File(sClassFile);
		cb = new byte[(int) classFile.length()];

		fiClass = new FileInputStream(classFile);
		diClass = new DataInputStream(fiClass);
		diClass.readFully(cb);
		diClass.close();

		return cb;
	}
}
