/*
 * Plays the stage-clear animation: seven columns, each a trail of copies of one random card moving
 * up or down the screen. On each draw every copy is drawn and faded by 10 alpha, fully faded
 * copies are dropped, and a new copy is added one step (card height / 6) beyond the newest. When
 * the next step would cross the screen edge no copy is added. Once that trail has fully faded, the
 * column restarts with a random card and offset.
 */
package info.velrenex.android.card.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import info.velrenex.android.doran.ImageApp;
import info.velrenex.android.doran.util.Util;

import java.util.ArrayList;
import java.util.List;

public class Congratulations {

	private final int UP = 0;
	private final int DOWN = 1;

	private Draw _draw[] = {
			new Draw(CardType.CARD_CLUB, DOWN, 0),
			new Draw(CardType.CARD_DIAMOND, UP, 1),
			new Draw(CardType.CARD_SPADE, DOWN, 2),
			new Draw(CardType.CARD_HEART, UP, 3),
			new Draw(CardType.CARD_SPADE, DOWN, 4),
			new Draw(CardType.CARD_HEART, UP, 5),
			new Draw(CardType.CARD_CLUB, DOWN, 6) };

	private float _move = 0;
	private float _width = 0;
	private float _height = 0;

	private float _screenWidth = 0f;
	private float _screenHeight = 0f;

	private ImageApp _image = null;

	public Congratulations(ImageApp image) {
		_image = image;

		Bitmap bmp = image.getImg_Card_Front();

		_width = bmp.getWidth();
		_height = bmp.getHeight();

		_screenWidth = _image.getScreenWidth();
		_screenHeight = _image.getScreenHeightAdSize();

		_move = _height / 6;
	}

	public void init() {
		for (int i = 0; i < _draw.length; i++) {
			_draw[i].init();
		}
	}

	public void draw(Canvas canvas) {
		for (int i = 0; i < _draw.length; i++) {
			_draw[i].draw(canvas);
		}
	}

	private class Draw {

		private int _column = 0;
		private int _type = 0;
		private int _state = 0;
		private int _card = 0;

		private Draw(int type, int state, int column) {
			_column = column;
			_type = type;
			_state = state;
		}

		private List<Card> _list = new ArrayList<Card>();

		private void init() {

			_list.clear();
			_card = Util.getRandom(12, 0);

			// The columns share the screen width equally, with the card centred in its slot: a
			// 700-wide screen and 80-wide cards give 100-wide slots, so column 3 starts at x 310.
			float gap = _screenWidth / _draw.length;
			float gap2 = (gap - _width) / 2;
			float x = _column * gap + gap2;
			float y = Util.getRandom(_height, 0);

			// UP columns start below the bottom edge and DOWN columns above the top, each by a
			// random offset.
			if (_state == UP)
				y += _screenHeight;
			else
				y = -y;

			_list.add(new Card(x, y, _type, _card));
		}

		private void draw(Canvas canvas) {

			// Walks backwards so that removing an index does not skip the next copy.
			for (int i = _list.size() - 1; i >= 0; i--) {
				if (_list.get(i).draw(canvas))
					_list.remove(i);

			}

			if (_list.size() > 0) {
				// Index 0 is the newest copy, since new copies are inserted at the front.
				Card card = _list.get(0);

				if (_state == UP) {
					if (card._y - _move <= 0) {

						if (_list.size() > 0)
							return;

						init();
					} else {
						_list.add(0, card.createCard(card._x, card._y - _move));
					}
				} else {
					if (card._y + _move >= _screenHeight) {

						if (_list.size() > 0)
							return;

						init();
					} else {
						_list.add(0, card.createCard(card._x, card._y + _move));
					}
				}

			} else {
				init();
			}

		}

		private class Card {

			private Card(float x, float y, int type, int card) {
				_x = x;
				_y = y;
				_type = type;
				_card = card;
				_paint = new Paint();
				_paint.setAlpha(255);
				_bmp = _image.getImg_Card(type, card);
			}

			private Card createCard(float x, float y) {
				return new Card(x, y, _type, _card);
			}

			private float _x = 0;
			private float _y = 0;
			private Paint _paint = null;
			private Bitmap _bmp = null;

			private int _type = 0;
			private int _card = 0;

			private boolean draw(Canvas canvas) {

				canvas.drawBitmap(_bmp, _x, _y, _paint);

				int alpha = _paint.getAlpha();
				alpha -= 10;
				_paint.setAlpha(alpha);

				// Starting from 255, a copy is drawn 26 times before alpha reaches -5 and the copy
				// is removed.
				return alpha <= 0;
			}

		}

	}

}
