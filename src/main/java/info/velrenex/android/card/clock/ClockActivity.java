/*
 * Runs the game full screen: onCreate builds a GameControl over an ImageApp and a GameView that
 * hands drawing and touches to that control. Each loop run steps the control, asks the view to
 * redraw, and posts itself again on the main thread SPEED ms later. onResume starts the loop and
 * onPause stops it. The loop ends the Activity once the control reports a screen type other than
 * -1. Back and menu keys go to the control, and every other key gets the default handling.
 */
package info.velrenex.android.card.clock;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import info.velrenex.android.doran.ImageApp;

/**
 * The launcher Activity: shows the game full screen and steps it every 30 ms on the main thread.
 */
public class ClockActivity extends Activity {

	/**
	 * Delay in milliseconds before the next step is posted; it counts from the end of a step, so
	 * one cycle lasts SPEED plus the step's own time.
	 */
	private static final int SPEED = 30;

	private GameControl _control = null;
	private GameView _view = null;

	private Handler _handler = new Handler(Looper.getMainLooper());

	/**
	 * Only requests a redraw; onDraw runs later on the main thread, after this step has changed
	 * the state.
	 */
	private Runnable _loop = new Runnable() {

		public void run() {
			_control.execLoopEvent();
			_view.invalidate();

			// QUIT or SCORE: the player ended the game in a dialog.
			if (_control.getScreenType() != -1) {
				finish();
				return;
			}
			// Reposting at the end keeps a single chain of pending steps, which removeCallbacks in
			// onPause can cut.
			_handler.postDelayed(this, SPEED);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_control = new GameControl(new ImageApp(this));
		_view = new GameView(this);
		setContentView(_view);
		// Called after the view is installed, so the first draw already finds a started control.
		_control.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the first step at once instead of waiting SPEED ms.
		_loop.run();
	}

	@Override
	protected void onPause() {
		super.onPause();
		_control.onPause();
		// Removes every pending post of _loop, so no step runs while the Activity is paused.
		_handler.removeCallbacks(_loop);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		_control.onEnd();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only these two keys reach the game; their result is returned as the key's handled flag.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
			return _control.doKeyDown(event);
		return super.onKeyDown(keyCode, event);
	}

	private class GameView extends View {

		public GameView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			_control.draw(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return _control.doTouchEvent(event);
		}
	}
}
