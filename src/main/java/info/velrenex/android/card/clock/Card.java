/*
 * Models one card on the table. It holds a rectangle sized by its face bitmap, flags for shown,
 * selectable, selected and face up, a suit and number packed into one int, and a per-frame move
 * toward a target point. setPoint must run before moving, drawing or position checks, because the
 * rectangle starts null. A move is set with setAfterPoint, or with markPoint then setMove; move()
 * is then called each frame until it returns true, and moveEnd snaps to the target at once.
 */
package info.velrenex.android.card.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import info.velrenex.android.doran.ImageApp;
import info.velrenex.android.doran.util.UtilDraw;

public class Card {

	private boolean _isDisplay = false;
	private boolean _isSelectable = false;
	private boolean _isSelect = false;
	private boolean _isFront = false;

	private int _type;
	private RectF _rect;
	private int _flag;

	private ImageApp _image = null;
	private Bitmap _bmp = null;

	/*
	 * 点滅のアニメーション処理
	 */
	private int _flash;

	public int getFlag() {
		return _flag;
	}

	public void setFlag(int flag) {
		_flag = flag;
	}

	public void setPoint(PointF p) {
		_rect = new RectF(p.x, p.y, (p.x + _bmp.getWidth()), (p.y + _bmp
				.getHeight()));
	}

	public void setPoint(float x, float y) {
		_rect = new RectF(x, y, (x + _bmp.getWidth()), (y + _bmp.getHeight()));
	}

	/*
	 * Pointデータと座標を比べて重なっているかどうかを確認する。
	 */
	public boolean isPoint(PointF p) {
		// True only when the top-left corners match exactly, not on partial overlap.
		if (_rect.left == p.x && _rect.top == p.y)
			return true;
		else
			return false;
	}

	/*
	 * Cardデータと座標を比べて重なっているかどうかを確認する。
	 */
	public boolean isPoint(Card c) {
		if (_rect.left == c._rect.left && _rect.top == c._rect.top)
			return true;
		else
			return false;
	}

	public RectF getRectF() {
		return _rect;
	}

	public Card(ImageApp image, int type, int number) {
		_image = image;
		setType(type);
		setNumber(number);
		_bmp = _image.getImg_Card(type, number);
	}

	public void setDisplay(boolean isDisplay) {
		_isDisplay = isDisplay;

		// Hiding also clears selectability, so isTouch returns false for a hidden card.
		if (!isDisplay) {
			setSelect(false);
			setSelectable(false);
		}
	}

	public boolean isDisplay() {
		return _isDisplay;
	}

	/*
	 * カードが選択されている場合には点滅処理をするようにする。
	 */
	public void setSelect(boolean isSelect) {
		_isSelect = isSelect;
	}

	public boolean isSelect() {
		return _isSelect;
	}

	public void setSelectable(boolean isSelectable) {
		_isSelectable = isSelectable;
	}

	public boolean isSelectable() {
		return _isSelectable;
	}

	public void setFront(boolean isFront) {
		_isFront = isFront;
	}

	public boolean isFront() {
		return _isFront;
	}

	/**
	 * The suit sits in bits 0 to 3 and the number in bits 4 to 7; suit 3 with number 12 is stored
	 * as 0xC3.
	 */
	public int getType() {
		return _type & 0xF;
	}

	public int getNumber() {
		return (_type >> 4) & 0xF;
	}

	private void setType(int type) {
		// The suit is ORed in unmasked, so it is expected in 0 to 15.
		_type = (_type & 0xf0) | type;
	}

	private void setNumber(int number) {
		// The number is masked to four bits: 13 becomes 0xD0, while 16 would become 0.
		_type = (_type & 0xf) | ((number << 4) & 0xf0);
	}

	/*
	 *  移動の場合に使用する座標。
	 */
	private PointF _after;
	private PointF _move;

	/*
	 * 移動先の座標と移動にかけるフレーム数を設定する。
	 * 1回の移動量は (移動先の座標 - 現在の座標) / speed となる。
	 */
	public void setAfterPoint(PointF after, float speed) {
		_after = after;
		setMove(speed);
	}

	/*
	 * 現在の座標を移動先の座標として確保する。
	 */
	public void markPoint() {
		_after = new PointF(_rect.left, _rect.top);
	}

	/*
	 * 移動先の座標がない場合は移動量を0にする。
	 */
	public void setMove(float speed) {

		// Example: left 100, target 160 and speed 4 give a step of 15, which reaches 160 on the
		// fourth move().
		if (_after == null)
			_move = new PointF(0, 0);
		else
			_move = new PointF((_after.x - _rect.left) / speed, (_after.y
					- _rect.top)
					/ speed);
	}

	public boolean isTouch(PointF p) {

		if (_isSelectable)
			return UtilDraw.inRect(_rect, p);
		else
			return false;
	}

	public boolean move() {

		boolean isEnd = false;
		/*
		 * 移動データがなければ処理を抜ける
		 */
		if (_move == null || _after == null
				|| (_move.x == 0 && _move.y == 0)) {
			// Nothing pending counts as finished.
			return true;
		}

		/*
		 * 処理を確認するのは目的坐標の通過かどうかで判断する。
		 * 目的座標をY軸・X軸別にそれぞれ通過したかを確認する。
		 */

		addRect(_move);

		/*
		 * X軸 
		 */
		if (_move.x > 0) {
			// Once the x target is reached or passed the move ends, even if y has not arrived; the
			// snap below sets both coordinates.
			if (_rect.left >= _after.x)
				isEnd = true;
			else
				isEnd = false;

		} else if (_move.x < 0) {
			if (_rect.left < _after.x)
				isEnd = true;
			else
				isEnd = false;
		}

		/*
		 * Y軸 
		 */
		if (!isEnd) {
			if (_move.y > 0) {
				if (_rect.top >= _after.y)
					isEnd = true;
				else
					isEnd = false;
			} else {

				if (_rect.top < _after.y)
					isEnd = true;
				else
					isEnd = false;
			}
		}
		/*
		 * 目的座標を通過してしまった場合には、座標を再設定する。
		 */
		if (isEnd) {
			setRect(_after);
			_move = null;
			_after = null;
		}

		return isEnd;
	}

	public void moveEnd() {
		if (_after != null) {
			setRect(_after);
			_move = null;
			_after = null;
		}
	}

	public boolean isMove() {
		// True when no move is pending, false while one is in progress.
		if (_move == null || _after == null)
			return true;
		else
			return false;
	}

	private void setRect(PointF p) {

		float width = _rect.right - _rect.left;
		float height = _rect.bottom - _rect.top;

		_rect.left = p.x;
		_rect.right = p.x + width;
		_rect.top = p.y;
		_rect.bottom = p.y + height;
	}

	private void addRect(PointF p) {
		_rect.left += p.x;
		_rect.right += p.x;
		_rect.top += p.y;
		_rect.bottom += p.y;
	}

	public boolean draw(Canvas canvas) {
		return draw(canvas, 0, 0);
	}
	
	public boolean draw(Canvas canvas, float x, float y) {

		if (!_isDisplay)
			return false;

		Bitmap bmp = _bmp;

		// Face-down cards use the shared image from getImg_Card_Front in place of their own
		// bitmap.
		if (!_isFront)
			bmp = _image.getImg_Card_Front();
		
		float drawX = _rect.left + x;
		float drawY = _rect.top + y;

		canvas.drawBitmap(bmp, drawX, drawY, null);

		if (_isSelect) {

			bmp = _image.getImg_Card_Select(_flash / 5);

			// Centres the overlay on the card: a 90-wide overlay on an 80-wide card is shifted
			// left by 5.
			float dx = (bmp.getWidth() - (_rect.right - _rect.left)) / 2;
			float dy = (bmp.getHeight() - (_rect.bottom - _rect.top)) / 2;

			canvas.drawBitmap(bmp, drawX - dx, drawY - dy, null);

			_flash++;
		}

		return true;
	}

}
