/*
 * Checks how Board scores a game from the time shown in its header and from the number of cards
 * left to place.
 */
package info.velrenex.android.card.clock;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import info.velrenex.android.doran.ImageApp;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

	@Test
	public void scoreAddsTheClearBonusOrTakesTimeOffAboveAFloor() {
		Board board = new Board(new ImageApp(RuntimeEnvironment.getApplication()));
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		board.init();

		// The header counts the time while it is drawn.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(200));
		board.drawInfo(canvas);
		board.setLast(0);
		// At 200 s with no card left, 48 × 200 plus (600 − 200) × 25 = 19600.
		assertEquals(48 * 200 + (600 - 200) * 25, board.getScore());
		board.setLast(10);
		// With 10 left, 38 × 200 − 500 = 7100, with no clear bonus.
		assertEquals(38 * 200 - 200000 / 400, board.getScore());
		board.setLast(48);
		// With 48 left, 0 × 200 − 500 would be negative, so the score is held at 100.
		assertEquals(100, board.getScore());

		// Brings the total to 700 s, past 600.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(500));
		board.drawInfo(canvas);
		board.setLast(0);
		// Past 600 s only the 48 × 200 part of a clear remains.
		assertEquals(48 * 200, board.getScore());
	}
}
