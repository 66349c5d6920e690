/*
 * Plays a clock-style patience game: 52 cards are dealt into thirteen piles of four, twelve placed
 * like a clock face and one in the centre, and each turned-up card goes under the pile matching
 * its number. _state drives touch, execLoopEvent and draw together. start deals through shuffle,
 * execLoopEvent animates the deal, then each accepted tap sends the open card to its pile's back
 * slot. When that animation ends, insertCard flips the pile's front card as the next open card,
 * and the _last and _king counters decide between clear and game over.
 */
package info.velrenex.android.card.clock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import info.velrenex.android.doran.ImageApp;
import info.velrenex.android.doran.util.Util;
import info.velrenex.android.doran.util.UtilDraw;

import java.util.ArrayList;
import java.util.List;

/**
 * _open is the face-up card waiting to be placed; _move is the card currently animating, which the
 * draw methods paint last.
 */
public class Game_Clock implements Game {
    private final int NONE = 0;
    private final int START = 1;
    private final int PLAY = 2;
    private final int MOVE = 3;
    private final int CLEAR = 4;
    private final int GAME_OVER = 5;
    /**
     * Passed as the second argument of every setAfterPoint call here.
     */
    public final static int CARD_MOVE = 6;
    /**
     * Five slots per pile: the four dealt cards plus back slot CARD_NUM-1, which receives a placed
     * card.
     */
    private final int CARD_NUM = 5;
    /**
     * Used two ways: the layout is a 7 by 7 grid of card cells, and a card in slot j sits
     * cardHeight/CARD_GAP*j above its pile's base point, so deeper cards peek out above.
     */
    private final int CARD_GAP = 7;
    private int _state = NONE;

    private ImageApp _image = null;
    private float _cardWidth = 0;
    private float _cardHeight = 0;
    private Card[] _card = new Card[52];
    /**
     * Slot 0 of each pile is the front card, drawn last at the base point; piles 0-11 are keyed by
     * card number and pile 12 is the centre.
     */
    private Card[][] _clock = new Card[13][CARD_NUM];
    private Card _move = null;
    private Card _open = null;
    /**
     * Top-left corner of each pile's front card, filled by initPoint.
     */
    private PointF[] _point = new PointF[_clock.length];
    private PointF _start = null;

    /** 山に置いた枚数(中央の山を除く) */
    private int _last = 0;
    /** キングが出た枚数 */
    private int _king = 0;

    float _gapX = 0;
    float _gapY = 0;

    public Game_Clock(ImageApp image) {
        _image = image;
        Bitmap bmp = image.getImg_Card_Front();
        _cardWidth = bmp.getWidth();
        _cardHeight = bmp.getHeight();
        initPoint();
    }

    private void initPoint() {
        float sw = _image.getScreenWidth();
        float sh = _image.getScreenHeightAdSize();

        // Screen height minus seven card rows and the stack offset reserved above the top row,
        // shared among eight gaps.
        float gapY = (sh - _cardHeight / CARD_GAP * (CARD_NUM - 1) - _cardHeight * CARD_GAP)
                / (CARD_GAP+1);
        // Seven card columns and eight horizontal gaps.
        float gapX = (sw - _cardWidth * CARD_GAP)
                / (CARD_GAP+1);
        float next = gapX + _cardWidth;

        // Column 3 is the middle of columns 0-6.
        float nx1 = gapX + (gapX + _cardWidth) * 3;
        // 中央列のX座標
        float centerX = nx1;
        float ny = _cardHeight / CARD_GAP * (CARD_NUM - 1) + gapY;

        float nx2 = nx1;
        int top = 11;
        int bottom = top;
        // One pass per grid row: nx1 walks the right half and nx2 the left half, moving outward
        // for three rows and inward after. Traced, index 11 lands top centre, 0 and 10 at columns
        // 4 and 2 in row 1, 2 and 8 at the edges in row 3, and 5 at bottom centre, so pile n
        // stands at the (n+1) o'clock position.
        for (int i = 0; i < CARD_GAP; i++) {
            if (top == bottom) {
                _point[top] = new PointF(nx1, ny);
            } else {

                _point[top] = new PointF(nx1, ny);
                _point[bottom] = new PointF(nx2, ny);
            }
            top++;
            bottom--;
            
            if(i < 3){
                nx1+= next;
                nx2-= next;
            }else{
                nx1-= next;
                nx2+= next;
            }
            
            // top wraps from 11 to 0 after the first row, so pile 0 follows pile 11 clockwise.
            if(top > 11) top = 0;
            if(bottom<0) bottom = 11; 
            // Row 3 is the middle row, shared by the centre pile and the deal's starting point.
            if(i == 3){
                _point[12] = new PointF(centerX, ny);
                _start = new PointF(centerX, ny);
            }
            
            ny += _cardHeight + gapY;
        }
    }

    @Override
    public void init() {
        initArray();
        _last = 0;
        _king = 0;

        _state = NONE;
    }

    private void initArray() {
        for (int i = 0; i < _card.length; i++)
            _card[i] = null;

        for (int i = 0; i < _clock.length; i++) {
            if (_clock[i] == null)
                _clock[i] = new Card[13];
            for (int j = 0; j < _clock[i].length; j++)
                _clock[i][j] = null;
        }
    }

    @Override
    public void start() {
        // init resets the counters and state before shuffle fills the piles.
        init();
        shuffle();

        _state = START;
    }

    @Override
    public int getLastNum() {
        // 48 is 12 outer piles of 4, and _last grows by one per placement on those piles.
        return 48 - _last;
    }

    private void shuffle() {
        List<Integer> list = new ArrayList<Integer>(52);
        int type = 0;
        // Encodes each card as number<<4 plus suit; type becomes 1 at i=0, so i=14 gives number 1,
        // suit 2, code 0x12.
        for (int i = 0; i < 52; i++) {
            if (i % 13 == 0)
                type++;
            // 数字
            int n = ((i % 13) << 4) & 0x000000f0;
            // マーク
            n = n + type;
            list.add(n);
        }

        int k = 0;
        int[] indexK = new int[4];
        // Takes cards from the list at random until it is empty, so _card holds the shuffled deck,
        // each card starting visible at the centre point.
        for (int i = 0; list.size() > 0; i++) {
            int index = Util.getRandom(list.size() - 1, 0);
            int card = list.get(index);
            int number = (card >> 4) & 0x0000000f;
            type = card & 0x0000000f;
            _card[i] = new Card(_image, type, number);
            if (number == 12) {
                indexK[k] = i;
                k++;
            }
            _card[i].setPoint(_start);
            _card[i].setDisplay(true);
            list.remove(index);
        }

        int num = 0;
        // Deals back layer first, layer 3 across piles 0-11 and then layers 2 to 0, so
        // _card[0..47] fill the outer piles.
        for (int i = 3; i >= 0; i--) {
            // 12+1は除外
            for (int j = 0; j < _clock.length - 1; j++) {
                _clock[j][i] = _card[num];
                float x = _point[j].x;
                float y = _point[j].y - _cardHeight / CARD_GAP * i;
                _clock[j][i].setAfterPoint(new PointF(x, y), CARD_MOVE);
                num++;
            }
        }

        // The last four cards form the centre pile; its front card is turned up as the first open
        // card.
        for (int i = 3; i >= 0; i--) {
            _clock[12][i] = _card[num];
            float x = _point[12].x;
            float y = _point[12].y - _cardHeight / CARD_GAP * i;
            _clock[12][i].setAfterPoint(new PointF(x, y), CARD_MOVE);
            if (i == 0) {
                _clock[12][i].setFront(true);
                _open = _clock[12][i];
                // A king turned up first counts like those insertCard turns up.
                if (_open.getNumber() == 12)
                    _king++;
            }
            num++;
        }

    }

    @Override
    public boolean isClear() {
        return (_state == CLEAR);
    }

    @Override
    public boolean isGameOver() {
        return (_state == GAME_OVER);
    }

    @Override
    public void touch(PointF point) {
        // startMoveAll sets PLAY, so the tap that skips the deal animation is also checked as a
        // play.
        if (_state == START)
            startMoveAll();
        if (_state == PLAY && _open != null) {
            // 数字を取得
            int number = _open.getNumber();
            // A number-4 card, for example, targets pile 4 at the five o'clock position.
            if (_clock[number][0] != null) {
                // 山をタッチしたか判定
                float x1 = point.x;
                float y1 = point.y;

                float x2 = _point[number].x;
                float y2 = _point[number].y;
                float x3 = x2 + _cardWidth;
                float y3 = y2 + _cardHeight;
                // Accepted only on a tap within the pile's front card, and only if that card is
                // face down, or face up with a face-down card behind it, as when the open card
                // sits on its own pile and deleteFront removes it first.
                if (UtilDraw.inRect(x2, y2, x3, y3, x1, y1)
                        && (!_clock[number][0].isFront()
                                || (_clock[number][1] != null
                                        && _clock[number][0].isFront() 
                                        && !_clock[number][1].isFront()))){
                        
                    _move = _open;
                    // Must run before _open is cleared, because deleteFront finds the pile by
                    // comparing with _open.
                    deleteFront();
                    x1 = _point[number].x;
                    y1 = _point[number].y - _cardHeight / CARD_GAP
                            * (CARD_NUM -1);
                    _move.setAfterPoint(new PointF(x1, y1), CARD_MOVE);
                    _open = null;
                    _state = MOVE;
                }
            }
        }
    }

    /**
     * Shifts the remaining cards of the pile whose front is _open forward one slot, snapping each
     * to its new offset, and empties the back slot.
     */
    private void deleteFront() {
        for (int i = 0; i < _clock.length; i++) {
            if (_clock[i][0] == _open) {
                float x = _point[i].x;
                float y = _point[i].y;
                for (int j = 0; j < CARD_NUM - 1; j++) {
                    _clock[i][j] = _clock[i][j + 1];
                    if (_clock[i][j] != null)
                        _clock[i][j].setPoint(x, y);
                    y -= _cardHeight / CARD_GAP;
                }
                _clock[i][CARD_NUM - 1] = null;
                break;
            }
        }
    }

    @Override
    public void move(PointF point) {
    }

    @Override
    public void release(PointF point) {
    }

    @Override
    public void execLoopEvent() {
        switch (_state) {
        case START:
            // startMove returns true only once every dealt card has arrived.
            if (startMove()) {
                _move = null;
                _state = PLAY;
            }
            break;
        case PLAY:
            // The last card turned up is always the fourth king, so the clear is checked first.
            if (_last >= 48) {
                _state = CLEAR;
            } else if (_king >= 4) {
                _state = GAME_OVER;
            }

            break;
        case MOVE:
            // Once the placed card arrives, insertCard turns up the next card and play resumes.
            if (move()) {
                insertCard();
                _state = PLAY;
            }
            break;
        }

    }

    /**
     * Kings turned up add to _king, and only placements with a number below 12, onto outer piles,
     * count toward _last.
     */
    private void insertCard() {
        int number = _move.getNumber();
        _clock[number][0].setFront(true);
        if (_clock[number][0].getNumber() == 12)
            _king++;
        _clock[number][CARD_NUM - 1] = _move;
        if(number < 12)
            _last++;
        _open = _clock[number][0];
        _move = null;
    }

    /**
     * Animates the deal one card at a time: it stops at the first card whose move() returns false
     * and records it in _move, checking the centre pile only after all outer piles have arrived.
     */
    private boolean startMove() {
        boolean ret = true;
        for (int i = 3; i >= 0; i--) {
            // 12+1は除外
            for (int j = 0; j < _clock.length-1; j++) {
                if (!_clock[j][i].move()) {
                    ret = false;
                    _move = _clock[j][i];
                    break;
                }
            }
            if (!ret)
                break;
        }

        if (ret) {
            for (int i = 3; i >= 0; i--) {
                if(!_clock[12][i].move()){
                    ret = false;
                    _move = _clock[12][i];
                    break;
                }
            }
        }
        
        if(ret) _move = null;
        return ret;
    }
    private void startMoveAll() {
        for (int i = 0; i < _clock.length; i++) {
            for (int j = 0; j < _clock[i].length; j++){
                if(_clock[i][j] != null)
                    _clock[i][j].moveEnd();
            }
        }
        _move = null;

        _state = PLAY;
    }

    /**
     * True when no card is moving; otherwise the moving card's own move() result.
     */
    private boolean move() {
        boolean ret = true;
        if (_move != null)
            ret = _move.move();
        return ret;
    }

    @Override
    public void draw(Canvas canvas) {
        // CLEAR draws nothing here; NONE shows a single card at the centre.
        switch (_state) {
        case NONE:
            canvas.drawBitmap(_image.getImg_Card_Front(), _start.x, _start.y,
                    null);
            break;
        case START:
            drawCardStart(canvas);
            break;
        case PLAY:
        case MOVE:
        case GAME_OVER:
            drawCard(canvas);
            break;
        }
    }

    private void drawCard(Canvas canvas) {
        // Back slots are drawn first across all piles so front cards overlap those behind.
        for (int i = CARD_NUM - 1; i >= 0; i--) {
            for (int j = 0; j < _clock.length; j++) {
                if (_move != _clock[j][i] && _clock[j][i] != null)
                    _clock[j][i].draw(canvas);
            }
        }
        if (_move != null)
            _move.draw(canvas);
    }

    private void drawCardStart(Canvas canvas) {
        for (int i = CARD_NUM - 1; i >= 0; i--) {
            for (int j = 0; j < _clock.length; j++) {
                // Only face-down cards show while dealing, so the centre pile's turned-up card
                // appears once play starts unless it is the card in motion.
                if (_move != _clock[j][i] && _clock[j][i] != null
                        && !_clock[j][i].isFront())
                    _clock[j][i].draw(canvas);
            }
        }
        if (_move != null)
            _move.draw(canvas);
    }

}
