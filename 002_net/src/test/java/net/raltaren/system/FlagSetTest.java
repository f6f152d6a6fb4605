/*
 * Writes an array of two flag sets through Java serialization into memory and reads it back. Value
 * and flags must survive the round trip, and the second set, built with flags 5, must count two
 * flags.
 */
package net.raltaren.system;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class FlagSetTest {

	@Test
	public void aSavedKnotFlagSetReadsBack() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(new FlagSet[] { new FlagSet(21, 63), new FlagSet(42, 5) });
		out.close();
		FlagSet[] read = (FlagSet[])new ObjectInputStream(
				new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(21, read[0].value);
		assertEquals(63, read[0].flags);
		assertEquals(42, read[1].value);
		assertEquals(2, read[1].countFlags());
	}
}
