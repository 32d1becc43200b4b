/*
 * Holds the position, velocity and state of every ball in parallel arrays indexed by ball number,
 * fires balls one after another in index order, and draws the moving ones. A move has two phases:
 * beginMove writes the tentative next position into nx/ny, collision code may then change or
 * cancel parts of it, and endMove commits it to x/y. Slots at or above nextindex have not been
 * shot yet.
 */
import java.awt.Color;
import java.awt.Graphics;

///////////////////////////////////////////////////////////////////////////
// Ball
//
//  クラスボールです。
//      ボールのデータを保持し、表示を行います。


class Ball implements IndexColor {

    // Ball state
    final static int BALL_STANDBY = 0;              // 初期状態(発射待ち)
    final static int BALL_MOVE = 1;                 // 移動中
    final static int BALL_LOST = 2;                 // 消失

    int maxNum;                     // ボール数
    double nx[];                    // ボールの位置期待値
    double ny[];
    double x[], y[];                // ボールのx,y座標
    double vx[], vy[];              // ボールの速度
    int status[];                   // ボールの状態 0 = 初期状態(発射待ち)
    // 1 = 移動中
    // 2 = 消失
    int num;                        // 保有しているボール数
    /**
     * Only slots below this index have been shot; it grows by one per shot and never passes
     * maxNum, so it also counts the balls fired.
     */
    int nextindex;                  // 次に打つべきボールの添え字

    // ボール最大スピード
    // この値を越える場合は射撃時に丸められる
    final double maxSpeed = 16;

    // ボールコンストラクタ
    Ball(int maxnum) {
        maxNum = maxnum;
        // make array
        nx = new double[maxNum];
        ny = new double[maxNum];
        x = new double[maxNum];
        y = new double[maxNum];
        vx = new double[maxNum];
        vy = new double[maxNum];
        status = new int[maxNum];
        for (int i = 0; i < status.length; i++) {
            status[i] = BALL_STANDBY;
        }
        // set init data
        num = maxNum;
        nextindex = 0;
    }

    // ボール描画
    void paint(Graphics g) {
        for (int i = 0; i < nextindex; i++) {
            if (status[i] == BALL_MOVE) {
                // 色選択
                g.setColor(ColorArray[i % (ColorArray.length - 1) + 1]);
                g.fillOval((int) x[i] - 3, (int) y[i] - 3, 6, 6);
                g.setColor(Color.white);
                g.drawOval((int) x[i] - 3, (int) y[i] - 3, 6, 6);
            }
        }
        // 保有しているボールを表示
        g.setColor(Color.white);
        g.drawString("Ball : " + num, 10, 16);
    }

    // ボール発射
    void shot(double ppx, double ppy, double speed) {
        // スピードに制限
        if (speed > maxSpeed) {
            speed = maxSpeed;
        }
        // 発射済みのボール数が最大数未満なら、ボール形成
        if (nextindex < maxNum) {
            status[nextindex] = BALL_MOVE;
            // ボール位置をラケットの位置に
            x[nextindex] = ppx;
            y[nextindex] = ppy;
            // x,y速度に分解する
            vx[nextindex] = speed * 0.7071;
            vy[nextindex] = -speed * 0.7071;
            // update next index
            nextindex++;
        }
    }

    // 次の時点の座標を計算する
    void beginMove(int i) {
        nx[i] = x[i] + vx[i];
        ny[i] = y[i] + vy[i];
    }

    // x方向のキャンセル
    void xCancel(int i) {
        nx[i] = x[i];
    }

    // y方向のキャンセル
    void yCancel(int i) {
        ny[i] = y[i];
    }

    // 次の座標へ移行
    void endMove(int i) {
        x[i] = nx[i];
        y[i] = ny[i];
    }
}
