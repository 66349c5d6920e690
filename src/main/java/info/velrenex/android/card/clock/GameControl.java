/*
 * Runs one play screen as a state machine. START shows the slide-in over the game, and PLAY routes
 * touches to the game and steps it at most every 30 ms. CLEAR and GAME_OVER play their animations
 * and then record the score, while PAUSE, QUIT, SCORE and DISCONNECT each show the matching
 * dialog. onStart must run before draw, because it loads the background and creates the game. The
 * host reads getScreenType, which stays -1 until a dialog or key asks to leave with SCORE or QUIT.
 */
package info.velrenex.android.card.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;

import info.velrenex.android.doran.ImageApp;
import info.velrenex.android.doran.dialog.ButtonEvent;
import info.velrenex.android.doran.dialog.Dialog;
import info.velrenex.android.doran.dialog.ScoreDialog;
import info.velrenex.android.doran.util.Util;

public class GameControl {

	/**
	 * State ids, compared only for equality; SCORE and QUIT also serve as _screenType values.
	 */
	public static final int START = 0x00000000;

	public static final int PLAY = 0x01000000;
	public static final int PAUSE = 0x02000000;
	public static final int QUIT = 0x03000000;
	public static final int CLEAR = 0x04000000;
	public static final int GAME_OVER = 0x06000000;

	public static final int SCORE = 0x05000000;
	public static final int DISCONNECT = 0x07000000;

	/**
	 * Time of the last game step; 0 makes the next PLAY tick step at once.
	 */
	private long _beforeTime = 0;

	private final static int SPEED_MIN = 30;

	private ImageApp _image = null;

	private Board _board = null;
	private Game _game = null;

	private DialogInfo _dialog = null;

	private int _state = START;

	private int _screenType = -1;

	public GameControl(ImageApp image) {

		_image = image;
		_board = new Board(image);
		_dialog = new DialogInfo(image);
	}

	private void init() {
		_game = new Game_Clock(_image);
		_game.init();
		_board.init();
		_state = START;
		_screenType = -1;
		_beforeTime = 0;
	}

	protected boolean doKeyDown(KeyEvent event) {

		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:

			// Back opens the retry dialog from play and closes the pause or retry dialog. It skips
			// the clear animation to scoring, asks the host to leave from game over or the score
			// dialog, and returns from disconnect to the score dialog.
			switch (_state) {
			case PLAY:
				_state = QUIT;
				break;

			case PAUSE:
				_state = PLAY;
				break;

			case QUIT:
				_state = PLAY;
				break;

			case CLEAR:
				execClear();
				break;

			case GAME_OVER:
				_screenType = SCORE;
				break;

			case SCORE:
				_screenType = SCORE;
				break;

			case DISCONNECT:
				_state = SCORE;
				break;
			}
			break;
		case KeyEvent.KEYCODE_MENU:

			if (_state == PLAY)
				_state = PAUSE;

			break;
		}

		return true;
	}

	protected boolean doTouchEvent(MotionEvent event) {

		switch (_state) {
		case PLAY:

			PointF p = new PointF(event.getX(), event.getY());

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				_game.touch(p);
				break;

			case MotionEvent.ACTION_MOVE:
				_game.move(p);
				break;

			case MotionEvent.ACTION_UP:
				_game.release(p);
				break;
			}

			break;

		// Any touch event during the clear or game-over animation skips the animation and records
		// the score.
		case CLEAR:
		case GAME_OVER:
			execClear();
			break;
		default:
			if (_dialog != null)
				_dialog.doTouchEvent(event);
			break;
		}

		return true;
	}

	private void execClear() {
		_dialog._score.addScore(_board.getScore());
		_state = SCORE;
	}

	private Bitmap _back = null;

	protected void draw(Canvas canvas) {

		canvas.drawBitmap(_back, 0, 0, null);

		switch (_state) {
		case START:
			_game.draw(canvas);

			// board.init restarts the clock here, so the slide-in is not counted as play time.
			if (_board.drawStageStart(canvas)) {
				_state = PLAY;
				_game.start();
				_board.init();
			}

			break;

		case PLAY:
			_game.draw(canvas);
			break;

		case CLEAR:
			_board.drawClear(canvas);
			break;

		case GAME_OVER:
			_game.draw(canvas);

			// Scoring starts only after the game-over slide finishes.
			if (_board.drawGameOver(canvas))
				execClear();

			break;

		default:
			break;
		}

		// The info bar and then the dialog are drawn last, so they sit on top of the game.
		_board.drawInfo(canvas);

		_dialog.draw(canvas);
	}

	public void execLoopEvent() {

		switch (_state) {
		case PLAY:
			_board.setPause(false);
			long time = System.currentTimeMillis();
			// _beforeTime is refreshed only when the game steps, so the 30 ms gap is measured
			// between steps.
			if (_beforeTime == 0 || (time - _beforeTime) >= SPEED_MIN) {
				_beforeTime = time;
				_game.execLoopEvent();
				_board.setLast(_game.getLastNum());
				// Clear is checked before game over, so a step that meets both counts as a clear.
				if (_game.isClear()) {
					_state = CLEAR;
				} else if (_game.isGameOver()) {
					_state = GAME_OVER;
				}
			}
			
			break;

		default:
			// Every non-play state pauses the board clock.
			_board.setPause(true);
			break;
		}
	}

	public int getScreenType() {
		return _screenType;
	}

	public void onPause() {
		if (_state == PLAY)
			_state = PAUSE;
	}

	public void onStart() {

		_back = _image.getImg_BackGround(2);
		init();
	}

	public void onEnd() {
		// After this, draw needs onStart again to reload the background.
		_back.recycle();
		_back = null;
		_board.onEnd();
	}

	private class DialogInfo {

		private Dialog _pause = null;
		private Dialog _retry = null;
		private ScoreDialog _score = null;
		private Dialog _disconnect = null;

		public DialogInfo(ImageApp image) {
			_pause = image.createPauseDialog(new ButtonEvent() {

				public void action(int id, int type) {

					// Only clicks act.
					if (type != ButtonEvent.CLICK)
						return;

					switch (id) {
					case 1:
						_state = PLAY;
						break;

					default:
						break;
					}
				}
			});

			_retry = _image.createRetryDialog(new ButtonEvent() {

				public void action(int id, int type) {

					if (type != ButtonEvent.CLICK)
						return;

					// Button 1 restarts the game with a fresh clock; button 2 asks the host to
					// quit.
					switch (id) {
					case 1:
						_state = PLAY;
						_game.start();
						_board.init();
						break;

					case 2:
						_screenType = QUIT;
						break;

					default:
						break;
					}
				}
			});

			_score = image.createScoreDialog(new ButtonEvent() {

				public void action(int id, int type) {

					if (type != ButtonEvent.CLICK)
						return;

					switch (id) {
					case 1:

						long score = _board.getScore();

						// A failed submission switches to the disconnect dialog; a successful one
						// disables button 1 so the score cannot be sent again from it.
						if (!Util.goToScorePage(_image.getContext(), score)) {
							_state = DISCONNECT;
						} else {
							_score.setButtonEnable(1, false);
						}
						break;

					case 2:
						_state = PLAY;
						_game.start();
						_board.init();
						break;

					case 3:
						_screenType = SCORE;
						break;

					default:
						break;
					}
				}
			});

			_disconnect = image.createDisconnectDialog(new ButtonEvent() {

				public void action(int id, int type) {

					if (type != ButtonEvent.CLICK)
						return;

					switch (id) {
					case 1:
						_state = SCORE;
						break;

					default:
						break;
					}
				}
			});
		}

		public void doTouchEvent(MotionEvent event) {

			// Only the dialog matching the state gets the event; other states ignore it.
			switch (_state) {
			case PAUSE:
				_pause.doTouchEvent(event);
				break;

			case QUIT:
				_retry.doTouchEvent(event);
				break;

			case SCORE:
				_score.doTouchEvent(event);
				break;

			case DISCONNECT:
				_disconnect.doTouchEvent(event);
				break;
			}
		}

		protected void draw(Canvas canvas) {

			switch (_state) {
			case PAUSE:
				_pause.draw(canvas);
				break;

			case QUIT:
				_retry.draw(canvas);
				break;

			case SCORE:
				_score.draw(canvas);
				break;

			case DISCONNECT:
				_disconnect.draw(canvas);
				break;
			}
		}
	}
}
