/*
 * Paddle centred on x with half-width range, drawn as a white bar whose top is at y. Its edge
 * check reports overshoot only on the frame the paddle first leaves the screen.
 */
import java.awt.Color;
import java.awt.Graphics;

///////////////////////////////////////////////////////////////////////////
// Paddle
//
//  ラケット
//      

class Paddle {
    
    int x,y;        // 座標(中央)
    int range;      // 幅
    int height;     // 高さ
    
    // out state
    static final int PADDLE_IN = 0;
    static final int PADDLE_LEFTOUT = 1;
    static final int PADDLE_RIGHTOUT = 2;
    int outFlag;
    int beforOutFlag;
           
    // コンストラクタ
    Paddle(int _x, int _y, int r, int h){
        x = _x;
        y = _y;
        range = r;
        height = h;
        // ラケットの位置フラグクリア
        outFlag = PADDLE_IN;
        beforOutFlag = PADDLE_IN;
    }

    // 描画
    void paint(Graphics g){
        g.setColor(Color.white);
        g.fillRect(x - range , y , range + range ,height);
    }

    // x位置
    void setX(int _x){
        x = _x;
    }
    
    // y位置
    void setY(int _y){
        y = _y;
    }

    // ラケット範囲
    void setRange(int r){
        range = r;
    }
    
    // ラケット高さ
    void setHeight(int h){
        height = h;
    }
    
    // ラケットはみ出しチェック
    int outCheck(int widthMax){
        int shift = 0;
        beforOutFlag = outFlag;
        /* ラケットの位置チェック */
        if (0 <= x - range && x + range <= widthMax) {
            outFlag = PADDLE_IN;
        }
        /* ラケットの左端が 0よりむこうに行ってるかのチェック */
        if (x - range < 0) {
            outFlag = PADDLE_LEFTOUT;
            // shift is the overshoot, signed to point back inside: 6 when the left end is at -6,
            // and -8 when the right end is 8 past widthMax.
            shift = -(x - range);
        } /*ラケットの右端が 画面幅を越えてるかのチェック*/ else if (widthMax < x + range) {
            outFlag = PADDLE_RIGHTOUT;
            shift = -((x + range) - widthMax);
        }
        // 画面内から外に出た瞬間のみ移動量を返す。
        int ret = 0;
        // Nonzero only on the transition from in to out; staying out, or going straight from one
        // side out to the other, returns 0.
        if ( (outFlag==PADDLE_LEFTOUT || outFlag==PADDLE_RIGHTOUT) 
          && beforOutFlag==PADDLE_IN ){
            ret = shift;
        }
        return ret;
    }
}
