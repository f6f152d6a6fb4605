/*
 * Holds an int value and a set of flag bits, and serializes them as a HashMap with key 1 for the
 * value and key 2 for the flags. Reading and writing both require object streams and throw
 * NotSerializableException otherwise. A key missing on read leaves that field as it was, which is
 * 0 after the no-argument constructor.
 */
package net.raltaren.system;

import java.io.EOFException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.util.HashMap;

public class FlagSet implements Externalizable
{
    private static final long serialVersionUID = 0L;

    public FlagSet () {
    }

    public FlagSet (int value, int flags) {
        this.value = value;
        this.flags = flags;
    }
    
    /**
     * Only the five low bits count. For flags 37 (32 + 4 + 1), bits 1 and 4 count and bit 32 is
     * ignored, giving 2.
     */
    public int countFlags()
    {
        int flagCount = 0;
        if ((flags & 1) != 0) { flagCount += 1; }
        if ((flags & 2) != 0) { flagCount += 1; }
        if ((flags & 4) != 0) { flagCount += 1; }
        if ((flags & 8) != 0) { flagCount += 1; }
        if ((flags & 16) != 0) { flagCount += 1; }
        return flagCount;
    }
    
    public void writeExternal (ObjectOutput out) throws IOException
    {
        if (!(out instanceof ObjectOutputStream)) {
            throw new NotSerializableException();
        }
        HashMap hash = new HashMap();
        hash.put(new Integer(1), new Integer(value));
        hash.put(new Integer(2), new Integer(flags));
        ((ObjectOutputStream)out).writeObject(hash);
    }
    
    public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
    {
        if (!(in instanceof ObjectInputStream)) {
            throw new NotSerializableException();
        }
        try {
            // Data other than a HashMap makes this cast throw ClassCastException, which the
            // handlers below do not catch.
            HashMap hash = (HashMap)((ObjectInputStream)in).readObject();
            Integer value_ = (Integer)hash.get(new Integer(1));
            if (value_ != null) { value = value_.intValue(); }
            Integer flags_ = (Integer)hash.get(new Integer(2));
            if (flags_ != null) { flags = flags_.intValue(); }
        }
        catch (OptionalDataException e) { System.out.println(e); }
        catch (EOFException e) { System.out.println(e); }
    }
    
    int value;
    int flags;
}
