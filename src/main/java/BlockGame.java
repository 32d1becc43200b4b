/*
 * Runs one stage as a state machine over init, play, game over and clear, moving balls against the
 * paddle, walls and bricks. gameMain dispatches on gameflag, but the handlers write only
 * nextgameflag; paint copies it into gameflag, so a state change takes effect only after the next
 * paint. Each play step takes every moving ball through beginMove, the paddle check, the wall
 * check, the brick check and endMove, in that order. It then checks the paddle against the screen
 * edges and moves the brick grid.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

class BlockGame {

    final static int GAME_INIT = 0;
    final static int GAME_PLAY = 1;
    final static int GAME_OVER = 2;
    final static int GAME_CLEAR = 3;
   
    int gameflag;
    private int nextgameflag;
    Dimension d; 
    
    Ball ball;
    Block block;
    Paddle paddle;
    
    // エラー状態通知
    private boolean stageDataReadErrorFlag = false;

    /**
     * A negative paddle range counts as a stage data error: the flag makes paint show a message,
     * and the absolute value is used as the range.
     */
    BlockGame(Ball b, Block blo, Paddle p, Dimension _d) {
        // ラケットレンジがマイナスのとき
        if (p.range < 0) {
            stageDataReadErrorFlag = true;
            p.range = Math.abs(p.range);
        }
        ball = b;
        block = blo;
        paddle = p;
        d = _d;
        gameflag = GAME_INIT;
    }
    
    int gameMain(){
        switch (gameflag) {
            case GAME_INIT:
                gameInit();
                break;
            case GAME_PLAY:
                gamePlay();
                break;
            case GAME_OVER:
                gameOver();
                break;
            case GAME_CLEAR:
                gameClear();
                break;
            default:
                break;
        }
        return gameflag;
    }

    //
    // paint : 描画
    //
    void paint(Graphics g) {
        // Game Back
        g.setColor(Color.black);
        g.fillRect(0, 0, d.width, d.height);
        // put block
        block.paint(g);
        // put Paddle
        paddle.paint(g);
        // put Ball;
        ball.paint(g);
        // not play mode
        if (gameflag == GAME_OVER) {
            // 中央に表示
            drawTextCentering(g, "Game Over");
        } else if (gameflag == GAME_CLEAR) {
            // 中央に表示
            drawTextCentering(g, "Clear!");
        }
        if (stageDataReadErrorFlag) {
            g.drawString("ステージデータ読みこみ失敗", 0, 32);
            g.drawString("デフォルトのステージです", 0, 48);
        }
        // Commits the state chosen during the last gameMain; until paint runs, gameMain keeps
        // dispatching on the old state.
        gameflag = nextgameflag;
    }

    //
    // 初期化
    //
    private void gameInit() {
        // ステージスタート
        nextgameflag = GAME_PLAY;
    }

    //
    // ゲームプレイ
    //
    private void gamePlay() {
        int i;
        // Ball move direction
        for (i = 0; i < ball.nextindex; i++) {
            if (ball.status[i] == Ball.BALL_MOVE) {
                // 座標計算
                ball.beginMove(i);
                // hit check
                hitCheck_Ball_Paddle(i);
                // A lost ball skips the brick check and endMove; once game over is set, the
                // remaining balls are not moved this frame.
                if (outCheck_Ball(i)) {
                    if (nextgameflag == GAME_OVER){
                        // Game Over
                        break;
                    }
                    continue;

                }
                // ブロックとの接触判定
                hitCheck_Ball_Block(i);
                // クリア判定
                if (block.num <= 0) {
                    nextgameflag = GAME_CLEAR;
                }
                // 座標移行
                ball.endMove(i);
            }
        }
        // ラケットアウトチェック
        double shift = paddle.outCheck(d.width);
        if (shift != 0) {
            // 外部に出た時はブロックを揺らす
            block.shake(shift / 4, (Math.random() * 7 - 3));
        }
        // ブロック移動
        block.move();
    }

    //
    // gameOver
    //
    private void gameOver() {
    }

    //
    // gameClear
    //
    private void gameClear() {
    }

    //
    // ボールとラケットの接触判定
    //
    private void hitCheck_Ball_Paddle(int i) {
        if (paddle.x - paddle.range <= ball.nx[i]
                && ball.nx[i] <= paddle.x + paddle.range
                && paddle.y < ball.ny[i]
                && ball.ny[i] < paddle.y + paddle.height) {
            double v = Math.sqrt(ball.vx[i] * ball.vx[i] + ball.vy[i] * ball.vy[i]);
            // 速度にリミットを掛ける
            if (v > ball.maxSpeed) {
                v = ball.maxSpeed;
            }
            // ラケットへ衝突
            double theta = 2 * (ball.nx[i] - paddle.x) / (paddle.range * 2.0);
            ball.vx[i] = v * Math.sin(theta);
            ball.vy[i] = -v * Math.cos(theta);
            // The next step moves up from the paddle's top, where paddle.y < ny is false, so the
            // same ball is not bounced again.
            ball.ny[i] = paddle.y;
        }
    }

    //
    // ボール外チェック
    //
    private boolean outCheck_Ball(int i) {
        boolean ret = false;
        if (ball.nx[i] < 0) {
            ball.nx[i] = 0;
            ball.vx[i] = -ball.vx[i];
        } else if (d.width < ball.nx[i]) {
            ball.nx[i] = d.width;
            ball.vx[i] = -ball.vx[i];
        }

        if (ball.ny[i] < 0) {
            ball.ny[i] = ball.y[i];
            ball.vy[i] = -ball.vy[i];
        } /* 画面下に接触 */ else if (ball.ny[i] > d.height) {
            // ボール消去
            ball.status[i] = Ball.BALL_LOST;
            ball.num--;
            if (ball.num <= 0) {
                nextgameflag = GAME_OVER;
            }
            ret = true;
        }
        return ret;
    }

    //
    // ブロック(とボール)
    //
    private void hitCheck_Ball_Block(int i) {
        int oi = -1, oj = -1, ni = -1, nj = -1;
        boolean hitFlag = false;
        // 添え字計算
        if (ball.x[i] >= block.xOffset) {
            oj = (int) ((ball.x[i] - block.xOffset) / block.width);
        }
        if (ball.y[i] >= block.yOffset) {
            oi = (int) ((ball.y[i] - block.yOffset) / block.height);
        }
        if (ball.nx[i] >= block.xOffset) {
            nj = (int) ((ball.nx[i] - block.xOffset) / block.width);
        }
        if (ball.ny[i] >= block.yOffset) {
            ni = (int) ((ball.ny[i] - block.yOffset) / block.height);
        }
        // 横方向との衝突
        try {
            if (block.data[oi][nj] != 0) {
                if (block.data[oi][nj] > 0) {
                    block.data[oi][nj] = 0;
                    block.num--;
                } else if(block.data[oi][nj]<0){
                    block.effectData[oi][nj] = 0xff;
                }
                // The grid's current velocity is added to the reflected speed, so a shaking grid
                // can speed the ball up; the result is clamped below.
                ball.vx[i] = -ball.vx[i] + block.vx;
                ball.nx[i] = ball.x[i];
                hitFlag = true;
            }
        } catch (Exception e) {
        }
        // 縦方向との衝突
        try {
            if (block.data[ni][oj] != 0) {
                if (block.data[ni][oj] > 0) {
                    block.data[ni][oj] = 0;
                    block.num--;
                } else if(block.data[ni][oj]<0){
                    block.effectData[ni][oj] = 0xff;
                }
                ball.vy[i] = -ball.vy[i] + block.vy;
                ball.ny[i] = ball.y[i];
                hitFlag = true;
            }
        } catch (Exception e) {
        }
        // 横方向、縦方向共に衝突(角を当てたとき)
        try {
            // The corner cell is tested only when neither the side test nor the vertical test hit,
            // and then both components reflect.
            if (!hitFlag && block.data[ni][nj] != 0) {
                if (block.data[ni][nj] > 0) {
                    block.data[ni][nj] = 0;
                    block.num--;
                } else if(block.data[ni][nj]<0){
                    block.effectData[ni][nj] = 0xff;
                }
                ball.vx[i] = -ball.vx[i] + block.vx;
                ball.nx[i] = ball.x[i];
                ball.vy[i] = -ball.vy[i] + block.vy;
                ball.ny[i] = ball.y[i];
            }
        } catch (Exception e) {
        }
        if (ball.vx[i] < -ball.maxSpeed) {
            ball.vx[i] = -ball.maxSpeed;
        } else if (ball.vx[i] > ball.maxSpeed) {
            ball.vx[i] = ball.maxSpeed;
        }
        if (ball.vy[i] < -ball.maxSpeed) {
            ball.vy[i] = -ball.maxSpeed;
        } else if (ball.vy[i] > ball.maxSpeed) {
            ball.vy[i] = ball.maxSpeed;
        }
    }

    //
    // 文字列を中央に表示
    //
    private void drawTextCentering(Graphics g, String s) {
        // フォント設定
        g.setFont(new Font("SansSerif", Font.BOLD, 20));
        FontMetrics fm = g.getFontMetrics();
        // 中央に表示
        g.setColor(Color.black);
        g.fillRect(d.width / 2 - fm.stringWidth(s) / 2,
                d.height / 2 - fm.getAscent(),
                fm.stringWidth(s),
                fm.getHeight());
        g.setColor(Color.white);
        // The baseline sits one descent below the centre, while the black box behind it starts one
        // ascent above the centre and is one font height tall.
        g.drawString(s,
                d.width / 2 - fm.stringWidth(s) / 2,
                d.height / 2 + fm.getDescent());
    }
}
