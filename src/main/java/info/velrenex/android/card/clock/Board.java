/*
 * Tracks elapsed play time and the remaining-card count shown in the info bar, turns them into a
 * score, and runs the frame-counted stage-start, game-over and clear animations. Time accumulates
 * inside drawText, so it advances only on frames where drawInfo is called while the board is not
 * paused. On resume, setPause resets the reference timestamp so the paused span is skipped. Each
 * animation method advances its own counter once per call, so calling it once per frame sets its
 * pace.
 */
package info.velrenex.android.card.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Gravity;

import info.velrenex.android.doran.ImageApp;
import info.velrenex.android.doran.util.UtilDraw;

public class Board {

	private int _font = 20;

	private RectF _rect_last = new RectF(13, 33, 93, 60);
	private RectF _rect_time = new RectF(227, 33, 307, 60);

	private RectF _stage = null;

	private ImageApp _image = null;

	private int _count_clear = 0;

	/**
	 * Frame count of the slide-in animations: the counters run 0 to 100, so 101 frames are drawn
	 * before the methods report the end.
	 */
	private final int START_COUNT_MAX = 100;

	private int _count_start = 0;
	private int _count_gameOver = 0;
	private Congratulations _clear = null;
	private PointF _drawClear = null;

	/**
	 * Accumulated play time in milliseconds; _beforeTime is the timestamp it was last advanced
	 * from.
	 */
	private long _time = 0;
	private long _beforeTime = 0;
	private boolean _isPause = false;

	private int _last = 48;

	public long getTime() {
		return _time;
	}

	public Board(ImageApp image) {
		_clear = null;
		_drawClear = null;

		_image = image;

		_font = image.getInt(_font);
		_rect_last = image.getRectRelative(_rect_last);
		_rect_time = image.getRectRelative(_rect_time);

		float width = _image.getScreenWidth();
		float height = _image.getScreenHeightAdSize();

		_stage = new RectF(0, 0, width, height);

		_clear = new Congratulations(_image);

		Bitmap bmp = _image.getImgStageClear();
		_drawClear = new PointF((width - bmp.getWidth()) / 2,
				(height - bmp.getHeight()) / 2);

		_clear.init();
	}

	public void init() {

		_count_clear = 0;

		_count_start = 0;
		_count_gameOver = 0;

		_last = 48;

		_time = 0;
		// Starting the clock from now keeps time spent before init out of it.
		_beforeTime = System.currentTimeMillis();

		_isPause = false;

		_clear.init();
	}

	public void setPause(boolean isPause) {

		// Only a pause-to-play transition resets the timestamp; execLoopEvent calls this with
		// false on every play tick, and those calls must not reset it.
		if (_isPause && !isPause)
			_beforeTime = System.currentTimeMillis();

		_isPause = isPause;
	}

	/*
	 * 基礎点 (48-残り枚数)*200。 残り枚数が0の場合 (600-経過秒数)*25 が加点となる（負なら加点なし）。
	 * それ以外は 経過時間(ms)/400 が減点となり、0以下なら100点とする。
	 */
	public long getScore() {

		// Example: 10 cards left after 60 s gives 38*200 - 60000/400 = 7450; all cleared after 120
		// s gives 9600 + (600-120)*25 = 21600.
		long score = (48 - _last) * 200;

		if (_last <= 0) {

			long time = (10 * 60 - _time / 1000) * 5 * 5;

			if (time >= 0)
				score += time;

		} else {

			score -= _time / 400;

			// With all 48 cards left the base is zero, so the result is always 100.
			if (score <= 0)
				score = 100;
		}

		return score;

	}

	public void setLast(int last) {
		_last = last;
	}

	public void drawInfo(Canvas canvas) {
		Bitmap bmp = _image.getImg_Info();

		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
				new RectF(0, 0, _image.getScreenWidth(), bmp.getHeight()),
				null);

		drawText(canvas);
	}

	private void drawText(Canvas canvas) {

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setTextSize(_font);
		paint.setAntiAlias(true);

		String str = String.valueOf(_last);
		UtilDraw.drawText(canvas, str, paint, _rect_last, Gravity.CENTER);

		if (!_isPause) {
			long now = System.currentTimeMillis();
			// The clock is advanced during drawing rather than per game step.
			_time += (now - _beforeTime);
			_beforeTime = now;

		}

		str = String.valueOf(_time / 1000);

		// Caps the shown seconds at six digits.
		if (str.length() > 6)
			str = "999999";

		UtilDraw.drawText(canvas, str, paint, _rect_time, Gravity.CENTER);
	}

	/*
	 * 点滅処理。
	 */
	public void drawClear(Canvas canvas) {
		_clear.draw(canvas);
		Bitmap bmp = _image.getImgStageClear();

		/*
		 * 12フレームを一度の点滅とし、点灯中のみ表示する。
		 */
		if ((_count_clear / 12) % 2 == 0) {
			canvas.drawBitmap(bmp, _drawClear.x, _drawClear.y, null);
		}
		_count_clear++;
	}

	/*
	 * 飛び込んでくるゲームスタートの画像を描画する。
	 */
	public boolean drawStageStart(Canvas canvas) {

		boolean isEnd = false;

		Bitmap bmp = _image.getImgStage();
		drawTextBmpTop(canvas, bmp, _count_start, START_COUNT_MAX);
		_count_start++;

		if (_count_start > START_COUNT_MAX) {
			isEnd = true;
			_count_start = 0;
		}

		return isEnd;
	}

	/*
	 * 飛び込んでくるゲームオーバーの画像を描画する。
	 */
	public boolean drawGameOver(Canvas canvas) {

		boolean isEnd = false;

		Bitmap bmp = _image.getImg_GameOver();
		drawTextBmpTop(canvas, bmp, _count_gameOver, START_COUNT_MAX);
		_count_gameOver++;

		if (_count_gameOver > START_COUNT_MAX) {
			isEnd = true;
			_count_gameOver = 0;
		}

		return isEnd;
	}

	/*
	 * 画像を移動して描画する。
	 */
	private PointF drawTextBmpTop(Canvas canvas, Bitmap bmp, int count,
			int count_max) {

		// x centres the bitmap on the stage; y runs from -height at count 0 to stage height +
		// height at count_max. Example: a stage 800 tall, a bitmap 100 tall and count 50 of 100
		// give -100 + 1000*50/100 = 400.
		PointF p = new PointF(_stage.left
				+ (_stage.right - _stage.left - bmp.getWidth()) / 2,
				-bmp.getHeight() + (_stage.bottom - _stage.top + bmp.getHeight() * 2)
						* count / count_max);

		UtilDraw.drawBitmap(canvas, bmp, p, _stage);
		return p;
	}

	public void onEnd() {

	}
}
