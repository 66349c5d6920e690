/*
 * Contract that GameControl drives: setup and start, touch, move and release points, one step per
 * loop tick, drawing, and clear and game-over checks.
 */
package info.velrenex.android.card.clock;

import android.graphics.Canvas;
import android.graphics.PointF;

public interface Game {

	public void init();
	
	public void start();
	
	public void touch(PointF p);
	
	public void move(PointF p);
	
	public void release(PointF p);
	
	public void execLoopEvent();
	
	public void draw(Canvas canvas);
	
	public boolean isClear();

	public boolean isGameOver();

	int getLastNum();
}
