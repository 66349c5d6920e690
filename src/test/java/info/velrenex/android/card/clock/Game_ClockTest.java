/*
 * Plays Game_Clock directly, without the Activity, searching up to 10000 random deals for a case
 * to check. deal() starts a game and places every card, and playOut() plays each open card on its
 * pile, stepping the game, until it is cleared, it is lost, or 1000 rounds pass.
 */
package info.velrenex.android.card.clock;

import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import info.velrenex.android.doran.ImageApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Game_ClockTest {

	private Game_Clock _game = null;

	@Before
	public void setUp() {
		_game = new Game_Clock(new ImageApp(RuntimeEnvironment.getApplication()));
	}

	/** Deals as the game does, then a tap off the piles puts every card in place. */
	private void deal() {
		_game.start();
		// (-1, -1) lies outside every pile.
		_game.touch(new PointF(-1, -1));
	}

	/** Plays each face-up card on its pile, as a player does, until the game ends. */
	private void playOut() {
		// Caps one game at 1000 rounds.
		for (int i = 0; i < 1000 && !_game.isClear() && !_game.isGameOver(); i++) {
			PointF pile = Peek.pileOfOpenCard(_game);
			if (pile != null)
				_game.touch(pile);
			_game.execLoopEvent();
		}
	}

	@Test
	public void aKingTurnedUpFirstCountsTowardsTheEnd() {
		for (int deals = 0; deals < 10000; deals++) {
			deal();
			// Only deals whose first open card has number 12 are played out.
			if (Peek.<Card>get(_game, "_open").getNumber() != 12)
				continue;
			playOut();
			// A game that still goes on after 1000 rounds fails.
			assertTrue("the game stays in play", _game.isClear() || _game.isGameOver());
			if (_game.isGameOver())
				return;
		}
		throw new AssertionError("no deal opened with a king and ended");
	}

	@Test
	public void placingAll48CardsClearsTheGame() {
		for (int deals = 0; deals < 10000; deals++) {
			deal();
			playOut();
			// A deal that ends with no cards left must be reported as cleared and not as lost.
			if (_game.getLastNum() == 0) {
				assertTrue("a won game is reported as lost", _game.isClear());
				return;
			}
		}
		throw new AssertionError("no deal cleared");
	}
}
