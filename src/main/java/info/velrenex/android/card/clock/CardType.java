/*
 * Suit codes kept in the low four bits of a Card's packed value; joker is zero.
 */
package info.velrenex.android.card.clock;

public interface CardType {

	public static final int CARD_JOKER = 0;
	public static final int CARD_CLUB = 1;
	public static final int CARD_DIAMOND = 2;
	public static final int CARD_SPADE = 3;
	public static final int CARD_HEART = 4;
}
