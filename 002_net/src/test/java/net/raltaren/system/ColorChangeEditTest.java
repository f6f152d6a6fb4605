/*
 * Tests ColorChangeEdit, which replays reflected method calls: undo invokes the method with the
 * first argument array and redo with the second. One method can serve both, or separate undo and
 * redo methods are given; the target is an object, or the Class for a static method.
 */
package net.raltaren.system;

import static org.junit.Assert.assertEquals;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;

import org.junit.Test;

public class ColorChangeEditTest {

	public static int level;

	/**
	 * Matches the recorded signature; the CompoundEdit argument is passed as null and not used.
	 */
	public static void setLevel(int value, CompoundEdit edit) {
		level = value;
	}

	@Test
	public void undoAndRedoReplayTheRecordedCalls() throws Exception {
		UndoManager undo = new UndoManager();
		CompoundEdit edit = new CompoundEdit();
		// a static method with the Class as target, as bi records its settings
		edit.addEdit(new ColorChangeEdit(ColorChangeEditTest.class,
				ColorChangeEditTest.class.getMethod("setLevel", int.class, CompoundEdit.class),
				new Object[] { Integer.valueOf(1), null }, new Object[] { Integer.valueOf(2), null }));
		edit.end();
		undo.addEdit(edit);
		level = 2;
		undo.undo();
		assertEquals(1, level);
		undo.redo();
		assertEquals(2, level);
	}

	@Test
	public void separateUndoAndRedoMethodsAreReplayedOnTheTarget() throws Exception {
		StringBuffer log = new StringBuffer("ab");
		ColorChangeEdit edit = new ColorChangeEdit(log,
				StringBuffer.class.getMethod("setLength", int.class),
				StringBuffer.class.getMethod("append", String.class),
				new Object[] { Integer.valueOf(1) }, new Object[] { "c" });
		edit.undo();
		assertEquals("a", log.toString());
		edit.redo();
		assertEquals("ac", log.toString());
	}
}
