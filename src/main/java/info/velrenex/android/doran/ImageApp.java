package info.velrenex.android.doran;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import info.velrenex.android.card.clock.R;
import info.velrenex.android.doran.dialog.ButtonEvent;
import info.velrenex.android.doran.dialog.Dialog;
import info.velrenex.android.doran.dialog.ScoreDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen and the images of the game. Values of the 320 wide base layout are turned into
 * screen units by the screen width over 320, and every image is scaled the same way.
 */
public class ImageApp {

	private static final float BASE_WIDTH = 320;

	/** Card faces by suit (CardType 1 club, 2 diamond, 3 spade, 4 heart) and number 0..12. */
	private static final int[][] CARD = {
			{ R.drawable.card_club_1, R.drawable.card_club_2, R.drawable.card_club_3,
					R.drawable.card_club_4, R.drawable.card_club_5, R.drawable.card_club_6,
					R.drawable.card_club_7, R.drawable.card_club_8, R.drawable.card_club_9,
					R.drawable.card_club_10, R.drawable.card_club_11, R.drawable.card_club_12,
					R.drawable.card_club_13 },
			{ R.drawable.card_diamond_1, R.drawable.card_diamond_2, R.drawable.card_diamond_3,
					R.drawable.card_diamond_4, R.drawable.card_diamond_5, R.drawable.card_diamond_6,
					R.drawable.card_diamond_7, R.drawable.card_diamond_8, R.drawable.card_diamond_9,
					R.drawable.card_diamond_10, R.drawable.card_diamond_11,
					R.drawable.card_diamond_12, R.drawable.card_diamond_13 },
			{ R.drawable.card_spade_1, R.drawable.card_spade_2, R.drawable.card_spade_3,
					R.drawable.card_spade_4, R.drawable.card_spade_5, R.drawable.card_spade_6,
					R.drawable.card_spade_7, R.drawable.card_spade_8, R.drawable.card_spade_9,
					R.drawable.card_spade_10, R.drawable.card_spade_11, R.drawable.card_spade_12,
					R.drawable.card_spade_13 },
			{ R.drawable.card_heart_1, R.drawable.card_heart_2, R.drawable.card_heart_3,
					R.drawable.card_heart_4, R.drawable.card_heart_5, R.drawable.card_heart_6,
					R.drawable.card_heart_7, R.drawable.card_heart_8, R.drawable.card_heart_9,
					R.drawable.card_heart_10, R.drawable.card_heart_11, R.drawable.card_heart_12,
					R.drawable.card_heart_13 } };

	private static final int[] BACKGROUND = { R.drawable.back_card, R.drawable.back_grass,
			R.drawable.back_plain, R.drawable.back_trump };

	private Context _context = null;

	private int _screenWidth = 0;
	private int _screenHeight = 0;
	private float _scale = 1;

	/** Images loaded once, by resource id. */
	private Map<Integer, Bitmap> _bitmaps = new HashMap<Integer, Bitmap>();

	public ImageApp(Context context) {
		_context = context;

		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		_screenWidth = metrics.widthPixels;
		// No ad banner is shown, so the whole height is left for play.
		_screenHeight = metrics.heightPixels;
		_scale = _screenWidth / BASE_WIDTH;
	}

	public Context getContext() {
		return _context;
	}

	public int getScreenWidth() {
		return _screenWidth;
	}

	public int getScreenHeightAdSize() {
		return _screenHeight;
	}

	public int getInt(int value) {
		return Math.round(value * _scale);
	}

	public RectF getRectRelative(RectF rect) {
		return new RectF(rect.left * _scale, rect.top * _scale, rect.right * _scale,
				rect.bottom * _scale);
	}

	public Bitmap getImg_Card(int type, int number) {
		return get(CARD[type - 1][number]);
	}

	public Bitmap getImg_Card_Front() {
		return get(R.drawable.card_front);
	}

	public Bitmap getImg_Card_Select(int index) {
		return get(index % 2 == 0 ? R.drawable.card_select_1 : R.drawable.card_select_2);
	}

	public Bitmap getImgStage() {
		return get(R.drawable.stage);
	}

	public Bitmap getImgStageClear() {
		return get(R.drawable.clear);
	}

	public Bitmap getImg_GameOver() {
		return get(R.drawable.game_over);
	}

	public Bitmap getImg_Info() {
		return get(R.drawable.info);
	}

	/**
	 * A new bitmap that fills the screen on every call, so the caller may recycle it.
	 */
	public Bitmap getImg_BackGround(int index) {
		Bitmap bmp = decode(BACKGROUND[index]);
		Bitmap back = Bitmap.createScaledBitmap(bmp, _screenWidth, _screenHeight, true);
		if (back != bmp)
			bmp.recycle();
		return back;
	}

	public Dialog createPauseDialog(ButtonEvent event) {
		return new Dialog(this, getString(R.string.pause), event, getString(R.string.restart));
	}

	public Dialog createRetryDialog(ButtonEvent event) {
		return new Dialog(this, getString(R.string.quit), event, getString(R.string.score_retry),
				getString(R.string.score_end));
	}

	public ScoreDialog createScoreDialog(ButtonEvent event) {
		return new ScoreDialog(this, getString(R.string.score), event,
				getString(R.string.score_regist), getString(R.string.score_retry),
				getString(R.string.score_end));
	}

	public Dialog createDisconnectDialog(ButtonEvent event) {
		return new Dialog(this, getString(R.string.disconnect), event, getString(R.string.close));
	}

	/**
	 * The images of the dialogs: the dialog, and a button enabled or disabled.
	 */
	public Bitmap getImg_Dialog() {
		return get(R.drawable.dialog);
	}

	public Bitmap getImg_Button(boolean isEnable) {
		return get(isEnable ? R.drawable.button_normal : R.drawable.button_disable);
	}

	private String getString(int id) {
		return _context.getString(id);
	}

	private Bitmap decode(int id) {
		Resources res = _context.getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The images are drawn in base layout units; the scale is applied here, not by density.
		options.inScaled = false;
		return BitmapFactory.decodeResource(res, id, options);
	}

	/**
	 * Loads an image once, at the screen's scale.
	 */
	private Bitmap get(int id) {
		Bitmap bmp = _bitmaps.get(id);
		if (bmp == null) {
			bmp = decode(id);
			int width = Math.max(1, Math.round(bmp.getWidth() * _scale));
			int height = Math.max(1, Math.round(bmp.getHeight() * _scale));
			bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
			_bitmaps.put(id, bmp);
		}
		return bmp;
	}
}
