/*
 * Drives the real Activity under Robolectric, reading GameControl, Game_Clock and Board through
 * Peek. tick advances the main looper in 30 ms steps and draws each frame into _screen, so pixel()
 * samples what was last shown. The helpers build on each other: deal() waits out the intro,
 * playOut() plays every open card, and playUntil() retries from the score dialog until a game ends
 * as wanted. The tests then check pixels, GameControl states, scores and started intents against
 * what a player would see.
 */
package info.velrenex.android.card.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import info.velrenex.android.doran.dialog.Dialog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the game from its launcher Activity: the test steps the loop, draws each frame, and
 * touches and presses keys as a player would.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockActivityTest {

	/**
	 * Pixel values expected at sample points where each of these images is drawn.
	 */
	private static final int INFO = 0xff1a237e;
	private static final int CARD_BACK = 0xff6a1b9a;
	private static final int STAGE = 0xff00bcd4;
	private static final int CLEAR = 0xffffd600;
	private static final int GAME_OVER = 0xffb71c1c;

	/** A corner where no pile lies. */
	private static final PointF OFF = new PointF(1, 469);

	private ActivityController<ClockActivity> _controller = null;
	private ClockActivity _activity = null;
	/**
	 * The frame that tick draws into and pixel reads.
	 */
	private Bitmap _screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);

	@Before
	public void launch() {
		// setup runs create, start and resume, so the first loop step has already run.
		_controller = Robolectric.buildActivity(ClockActivity.class).setup();
		_activity = _controller.get();
	}

	private GameControl control() {
		return Peek.get(_activity, "_control");
	}

	private int state() {
		return Peek.get(control(), "_state");
	}

	private Game_Clock game() {
		return Peek.get(control(), "_game");
	}

	private Board board() {
		return Peek.get(control(), "_board");
	}

	/** Steps the loop frame by frame, drawing each frame as the screen would. */
	private void tick(int frames) {
		for (int i = 0; i < frames; i++) {
			// Each 30 ms of idling runs the one loop step posted SPEED ms before.
			ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
			_activity.getWindow().getDecorView().draw(new Canvas(_screen));
		}
	}

	private int pixel(float x, float y) {
		return _screen.getPixel((int) x, (int) y);
	}

	private void touch(int action, PointF p) {
		// The arguments are down time, event time, action, x, y and meta state.
		MotionEvent event = MotionEvent.obtain(0, 0, action, p.x, p.y, 0);
		_activity.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(PointF p) {
		touch(MotionEvent.ACTION_DOWN, p);
		touch(MotionEvent.ACTION_UP, p);
	}

	/** Taps button id of the dialog in DialogInfo's field. */
	private void tapButton(String dialog, int id) {
		// Reads the named Dialog from the holder kept in the control's _dialog field.
		Dialog shown = Peek.get(Peek.get(control(), "_dialog"), dialog);
		// Button ids count from 1, as in Dialog.
		RectF button = Peek.<RectF[]>get(shown, "_button")[id - 1];
		tap(new PointF(button.centerX(), button.centerY()));
	}

	private void key(int code) {
		_activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	/** The intro runs to its end, then a tap during the deal puts every card in place. */
	private void deal() {
		// 101 frames take the intro to PLAY, as launchShowsTheTableAndTheIntroThenDeals checks.
		tick(101);
		tap(OFF);
		assertEquals(GameControl.PLAY, state());
		assertEquals(2, (int) Peek.<Integer>get(game(), "_state"));
	}

	/** Plays each face-up card on its pile until the game ends. */
	private void playOut() {
		for (int i = 0; state() == GameControl.PLAY; i++) {
			// Stops the loop with a failure after 1000 rounds, in case a game never ends.
			assertTrue("the game stays in play", i < 1000);
			PointF pile = Peek.pileOfOpenCard(game());
			if (pile != null)
				tap(pile);
			// One frame lets the game step between taps.
			tick(1);
		}
	}

	/** Plays games, retrying from the score dialog, until one ends in the state wanted. */
	private void playUntil(int end) {
		deal();
		playOut();
		for (int games = 1; state() != end; games++) {
			assertTrue("no game ended so", games < 1000);
			// Leaves the end screen for the score dialog. Button 2 retries, and the tap after it
			// places the new deal as in deal().
			tap(OFF);
			tapButton("_score", 2);
			tap(OFF);
			playOut();
		}
	}

	private long shownScore() {
		// The score that ScoreDialog shows, set through addScore.
		return Peek.get(Peek.get(Peek.get(control(), "_dialog"), "_score"), "_score");
	}

	@Test
	public void launchShowsTheTableAndTheIntroThenDeals() throws IOException {
		tick(1);
		assertEquals(INFO, pixel(5, 5));
		PointF start = Peek.get(game(), "_start");
		assertEquals(CARD_BACK, pixel(start.x + 20, start.y + 28));

		// The stage image falls through the screen: halfway, it is at the middle.
		tick(50);
		// 51 frames after launch, the stage image covers the screen's centre.
		assertEquals(STAGE, pixel(160, 259));

		tick(50);
		assertEquals(GameControl.PLAY, state());
		// Waits 364 frames for the deal to finish.
		tick(52 * 7);
		PointF[] piles = Peek.get(game(), "_point");
		for (int i = 0; i < 12; i++)
			assertEquals("pile " + i, CARD_BACK, pixel(piles[i].x + 20, piles[i].y + 28));
		// Pile 12 does not show a card back, unlike the other twelve.
		assertFalse(CARD_BACK == pixel(piles[12].x + 20, piles[12].y + 28));
		assertEquals(48, game().getLastNum());

		// Saves the last frame as a PNG for viewing.
		try (FileOutputStream out = new FileOutputStream("target/clock.png")) {
			_screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void aTapOnTheMatchingPilePlaysTheCardAndOthersDoNothing() {
		deal();
		Card open = Peek.get(game(), "_open");
		int number = open.getNumber();
		PointF[] piles = Peek.get(game(), "_point");
		// Never the matching pile: for number 12 it is pile 0.
		PointF other = piles[(number + 1) % 13];
		tap(new PointF(other.x + 5, other.y + 5));
		tick(10);
		assertEquals(open, Peek.get(game(), "_open"));

		tap(Peek.pileOfOpenCard(game()));
		tick(10);
		Card next = Peek.get(game(), "_open");
		// The top card of the pile that was played on becomes the open card, face up.
		assertEquals(Peek.<Card[][]>get(game(), "_clock")[number][0], next);
		assertTrue(next.isFront());
		// Playing a card of number 12 leaves the count at 48.
		assertEquals(number < 12 ? 47 : 48, (int) Peek.<Integer>get(board(), "_last"));
		assertTrue(board().getTime() > 0);

		// Loop calls closer than 30 ms apart still step the game every 30 ms.
		tap(Peek.pileOfOpenCard(game()));
		// 30 direct calls 10 ms apart add up to 300 ms and bypass the Activity's own repost.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			control().execLoopEvent();
		}
		assertEquals(Peek.<Card[][]>get(game(), "_clock")[next.getNumber()][0], Peek.get(game(), "_open"));
	}

	@Test
	public void aClearShowsTheEffectThenTheScore() {
		playUntil(GameControl.CLEAR);
		assertEquals(0, game().getLastNum());
		assertEquals(CLEAR, pixel(160, 235));
		tick(12);
		assertFalse(CLEAR == pixel(160, 235));

		tap(OFF);
		assertEquals(GameControl.SCORE, state());
		assertEquals(board().getScore(), shownScore());
		// A clear scores more than the 48 × 200 base, as in BoardTest.
		assertTrue(shownScore() > 48 * 200);
	}

	@Test
	public void theFourthKingEndsTheGameThenTheScoreOpens() {
		playUntil(GameControl.GAME_OVER);
		tick(50);
		assertEquals(GAME_OVER, pixel(160, 259));
		tick(50);
		// 100 frames after GAME_OVER the score dialog opens by itself.
		assertEquals(GameControl.SCORE, state());
		assertEquals(board().getScore(), shownScore());
	}

	@Test
	public void menuOrLeavingPausesAndStopsTheClock() {
		deal();
		tick(10);
		key(KeyEvent.KEYCODE_MENU);
		assertEquals(GameControl.PAUSE, state());
		long time = board().getTime();
		// The clock stays still for 100 frames while paused.
		tick(100);
		assertEquals(time, board().getTime());
		// The pause dialog's only button is restart.
		tapButton("_pause", 1);
		assertEquals(GameControl.PLAY, state());
		tick(10);
		assertTrue(board().getTime() > time);

		// Leaving the Activity calls the control's onPause.
		_controller.pause();
		assertEquals(GameControl.PAUSE, state());
		time = board().getTime();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		_controller.resume();
		tick(10);
		// 5 s spent idle in the background add no time; after resume the game is still paused.
		assertEquals(time, board().getTime());
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameControl.PLAY, state());
	}

	@Test
	public void backOpensTheQuitDialog() {
		deal();
		key(KeyEvent.KEYCODE_BACK);
		// A second back press closes the quit dialog and the game goes on.
		assertEquals(GameControl.QUIT, state());
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(GameControl.PLAY, state());

		key(KeyEvent.KEYCODE_BACK);
		// Retry is button 1 and starts a new deal at game state 1.
		tapButton("_retry", 1);
		assertEquals(GameControl.PLAY, state());
		assertEquals(1, (int) Peek.<Integer>get(game(), "_state"));

		key(KeyEvent.KEYCODE_BACK);
		tapButton("_retry", 2);
		tick(1);
		// End lets the next loop step finish the Activity.
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void registerOpensTheRankingPageOnceThenEndCloses() {
		playUntil(GameControl.GAME_OVER);
		tap(OFF);
		tapButton("_score", 1);
		// With a network, register opens the ranking page in a VIEW intent.
		Intent page = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().endsWith("score=" + board().getScore()));
		tapButton("_score", 1);
		// A second tap on register starts nothing.
		assertNull(shadowOf(_activity).getNextStartedActivity());

		tapButton("_score", 3);
		tick(1);
		assertTrue(_activity.isFinishing());
	}

	@Test
	public void offlineRegisterOpensTheDisconnectDialogThenRetryDeals() {
		playUntil(GameControl.GAME_OVER);
		tap(OFF);
		ConnectivityManager manager = (ConnectivityManager) _activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the register step opens the disconnect dialog and starts nothing.
		shadowOf(manager).setActiveNetworkInfo(null);
		tapButton("_score", 1);
		assertEquals(GameControl.DISCONNECT, state());
		assertNull(shadowOf(_activity).getNextStartedActivity());
		tapButton("_disconnect", 1);
		// Close returns to the score dialog.
		assertEquals(GameControl.SCORE, state());

		tapButton("_score", 2);
		assertEquals(GameControl.PLAY, state());
		assertEquals(1, (int) Peek.<Integer>get(game(), "_state"));
	}
}
