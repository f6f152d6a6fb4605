package net.raltaren.system;

import java.lang.reflect.Method;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit that replays a recorded method call: undo invokes the undo method with the undo
 * arguments, redo the redo method with the redo arguments. For static methods the target is the
 * Class. Callers pass null for the CompoundEdit argument, so a replay records nothing new.
 */
public class ColorChangeEdit extends AbstractUndoableEdit {
	private static final long serialVersionUID = 0L;

	final Object target;
	final Method undoMethod, redoMethod;
	final Object[] undoArgs, redoArgs;

	public ColorChangeEdit(Object target, Method m, Object[] undoArgs, Object[] redoArgs) {
		this(target, m, m, undoArgs, redoArgs);
	}

	public ColorChangeEdit(Object target, Method undoMethod, Method redoMethod,
			Object[] undoArgs, Object[] redoArgs) {
		this.target = target;
		this.undoMethod = undoMethod;
		this.redoMethod = redoMethod;
		this.undoArgs = undoArgs;
		this.redoArgs = redoArgs;
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		try {
			undoMethod.invoke(target, undoArgs);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		try {
			redoMethod.invoke(target, redoArgs);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
