package info.velrenex.android.card.clock;

import android.graphics.PointF;

import java.lang.reflect.Field;

/**
 * Reads the game's private state, so that the tests can see what the player sees.
 */
final class Peek {

	@SuppressWarnings("unchecked")
	static <T> T get(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** A point inside the pile that matches the face-up card, or null when no card is open. */
	static PointF pileOfOpenCard(Game_Clock game) {
		Card open = get(game, "_open");
		if (open == null)
			return null;
		PointF pile = Peek.<PointF[]>get(game, "_point")[open.getNumber()];
		return new PointF(pile.x + 5, pile.y + 5);
	}
}
