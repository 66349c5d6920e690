package info.velrenex.android.doran.dialog;

/**
 * Called by a Dialog for its buttons, numbered from 1 in the order the dialog shows them.
 */
public interface ButtonEvent {

	/** The type sent when a touch is released on an enabled button. */
	public static final int CLICK = 1;

	public void action(int id, int type);
}
