package info.velrenex.android.doran.dialog;

import info.velrenex.android.doran.ImageApp;

import java.util.Arrays;

/**
 * The dialog at the end of a game: its text shows the score handed to addScore.
 */
public class ScoreDialog extends Dialog {

	private long _score = 0;

	public ScoreDialog(ImageApp image, String text, ButtonEvent event, String... buttons) {
		super(image, text, event, buttons);
	}

	/**
	 * Shows a new score; every button is enabled again, so the new score can be registered.
	 */
	public void addScore(long score) {
		_score = score;
		Arrays.fill(_isEnable, true);
	}

	public void setButtonEnable(int id, boolean isEnable) {
		_isEnable[id - 1] = isEnable;
	}

	@Override
	protected String getText() {
		return super.getText() + " " + _score;
	}
}
