package info.velrenex.android.doran.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;

import info.velrenex.android.doran.ImageApp;
import info.velrenex.android.doran.util.UtilDraw;

/**
 * A dialog drawn on the game's own canvas: the dialog image centred on the screen with its text,
 * and a row of buttons along its bottom, numbered from 1.
 */
public class Dialog {

	private String _text = null;
	private ButtonEvent _event = null;

	private Bitmap _bmp = null;
	private Bitmap _normal = null;
	private Bitmap _disable = null;

	private RectF _rect = null;
	private RectF _rect_text = null;
	private RectF[] _button = null;
	private String[] _label = null;
	protected boolean[] _isEnable = null;

	private int _font = 16;

	/** The button a touch went down on, 0 for none. */
	private int _down = 0;

	public Dialog(ImageApp image, String text, ButtonEvent event, String... buttons) {
		_text = text;
		_event = event;
		_label = buttons;
		_font = image.getInt(_font);

		_bmp = image.getImg_Dialog();
		_normal = image.getImg_Button(true);
		_disable = image.getImg_Button(false);

		float left = (image.getScreenWidth() - _bmp.getWidth()) / 2f;
		float top = (image.getScreenHeightAdSize() - _bmp.getHeight()) / 2f;
		_rect = new RectF(left, top, left + _bmp.getWidth(), top + _bmp.getHeight());

		// The buttons share the width with equal gaps, half a button's height above the bottom.
		float gap = (_rect.width() - _normal.getWidth() * buttons.length) / (buttons.length + 1);
		float y = _rect.bottom - _normal.getHeight() * 1.5f;
		_rect_text = new RectF(_rect.left, _rect.top, _rect.right, y);

		_button = new RectF[buttons.length];
		_isEnable = new boolean[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			float x = _rect.left + gap + (gap + _normal.getWidth()) * i;
			_button[i] = new RectF(x, y, x + _normal.getWidth(), y + _normal.getHeight());
			_isEnable[i] = true;
		}
	}

	protected String getText() {
		return _text;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(_bmp, _rect.left, _rect.top, null);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(_font);
		paint.setColor(Color.BLACK);
		UtilDraw.drawText(canvas, getText(), paint, _rect_text, Gravity.CENTER);

		for (int i = 0; i < _button.length; i++) {
			Bitmap bmp = _isEnable[i] ? _normal : _disable;
			canvas.drawBitmap(bmp, _button[i].left, _button[i].top, null);
			paint.setColor(_isEnable[i] ? Color.WHITE : Color.DKGRAY);
			UtilDraw.drawText(canvas, _label[i], paint, _button[i], Gravity.CENTER);
		}
	}

	/**
	 * A touch released on the enabled button it went down on is a click.
	 */
	public void doTouchEvent(MotionEvent event) {
		int id = getButton(new PointF(event.getX(), event.getY()));

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			_down = id;
			break;

		case MotionEvent.ACTION_UP:
			if (_down != 0 && _down == id)
				_event.action(id, ButtonEvent.CLICK);
			_down = 0;
			break;
		}
	}

	private int getButton(PointF p) {
		for (int i = 0; i < _button.length; i++) {
			if (_isEnable[i] && UtilDraw.inRect(_button[i], p))
				return i + 1;
		}
		return 0;
	}
}
