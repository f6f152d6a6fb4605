/*
 * Wraps one string and serializes it as a HashMap rather than as fields, with the value stored
 * under Integer key 1. Reading takes only the keys it knows from that map, and note is not part of
 * the stream.
 */
package net.raltaren.system;

import java.io.Externalizable;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;

// TextValue Objekt, benutzt eine Map fuer persistente Speicherung der Klasse

public class TextValue implements Externalizable {
    
    /**
	 * Externalizable class serialVersionUID
	 */
	private static final long serialVersionUID = 0L;
	String value;

    String note;

    public TextValue() {
    }

    public TextValue(final String text) {
        super();
        value = text;
    }

	/**
	 * Two TextValue objects are equal when their value strings are equal; note plays no part.
	 */
	@Override
    public boolean equals(final Object object) {
        if ((object instanceof TextValue) && ((TextValue)object).value.equals(value)) {
            return true;
        }
        return false;
    }

    public String getValue() {
        return value;
    }

    protected HashMap toMap() {
        final HashMap map = new HashMap();
        map.put(new Integer(1), value);
        return map;
    }

    /**
     * A map without key 1, or with null under it, leaves the current value as it is.
     */
    protected void fromMap(final HashMap map) {
        final String text = (String)map.get(new Integer(1));
        if (text != null) {
            value = text;
        }
    }

    /**
     * Like Order, accepts only an ObjectOutputStream; the whole record is the single map object
     * from toMap.
     */
    public void writeExternal(final ObjectOutput obj) throws IOException {
        if (!(obj instanceof ObjectOutputStream)) {
            throw new NotSerializableException();
        }
        ((ObjectOutputStream)obj).writeObject(toMap());
    }

    /**
     * The next object in the stream must be a HashMap, or the cast throws ClassCastException.
     */
    public void readExternal(final ObjectInput obj) throws IOException, ClassNotFoundException {
        if (!(obj instanceof ObjectInputStream)) {
            throw new NotSerializableException();
        }
        fromMap((HashMap)((ObjectInputStream)obj).readObject());
    }

}
