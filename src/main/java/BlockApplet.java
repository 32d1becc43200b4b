/*
 * Applet that builds a stage from a list of stage files named in applet parameters, runs it
 * through the game object, and maps mouse input onto it. gameInit reads the parameters on its
 * first call only, then loads stage number stageNo from the code base. If anything fails, it
 * builds a fixed two-row test stage instead and remembers the failure for painting. Mouse presses
 * fire balls during play and rebuild the stage after game over or clear, while mouse motion moves
 * the paddle.
 */
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.Vector;

public class BlockApplet extends GameApplet {

    BlockGame blockGame;
    int stageNo = 0, stageNum = 0;
    boolean firstInit = true;
    boolean stageDataReadResult = true;
    Vector stageFilename = new Vector();

    private void readParameter() {
        try {
            stageNo = 0;
            int i = 1;
            // Reads StageName1, StageName2 and so on until an empty value; an exception, such as a
            // null from a missing parameter, also ends the loop, leaving stageNum as the count of
            // names read.
            while (true) {
                String parameterName = "StageName" + i;
                String stageName = getParameter(parameterName);
                System.out.println(parameterName);
                System.out.println(stageName);
                if (stageName.length() <= 0) {
                    break;
                }
                stageFilename.addElement(stageName);
                System.out.println(stageName);
                stageNum = i++;
            }
        } catch (Exception e) {
        }
    }

    void gameInit() {
        if (firstInit) {
            graphics.setFont(new Font("SansSerif", Font.BOLD, 20));    // フォントの設定
            readParameter();
            firstInit = false;
        }
        // ステージ生成
        URL url = null;
        // An empty name list makes elementAt throw, which also falls through to the built-in test
        // stage.
        try {
            // try to stage data Read 
            System.out.println(getCodeBase().toString() + stageFilename.elementAt(stageNo));
            url = new URL(getCodeBase().toString() + stageFilename.elementAt(stageNo));
            // ステージ読み込み
            StageDataReader stageReader = new StageDataReader(url);
            // Paddle
            Paddle paddle = new Paddle(appletSize.width / 2, appletSize.height - 32,
                    StageDataReader.paddleRange, StageDataReader.paddleHeight);
            // Ball
            Ball ball = new Ball(StageDataReader.ballMaxNum);
            // Block
            Block block = new Block(stageReader.blockdata,
                    StageDataReader.blockWidth, StageDataReader.blockHeight,
                    StageDataReader.blockXOffset, StageDataReader.blockYOffset);
            blockGame = new BlockGame(ball, block, paddle, appletSize);
            stageDataReadResult = true;
        } catch (Exception e) {
            // stage data read failed
            // make alt test block
            int dummyData[][] = {{1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
                {10, 9, 8, 7, 6, 5, 4, 3, 2, 1}
            };
            // Paddle
            Paddle paddle = new Paddle(appletSize.width / 2, appletSize.height - 32, 16, 24);
            // Ball
            Ball ball = new Ball(10);
            // Block
            Block block = new Block(dummyData, 32, 16, 0, 100);
            blockGame = new BlockGame(ball, block, paddle, appletSize);
            stageDataReadResult = false;
        }
    }

    void gameMain() {
        blockGame.gameMain();
    }

    void gamePaint(Graphics g) {
        try {
            blockGame.paint(g);
            if (!stageDataReadResult) {
                g.drawString("ステージデータ読みこみ失敗", 0, 40);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void mousePressed(MouseEvent e) {
        System.out.println("Mouse Pressed");
        try {
            switch (blockGame.gameflag) {
                case BlockGame.GAME_PLAY:
                    blockGame.ball.shot(blockGame.paddle.x,
                            blockGame.paddle.y,
                            6.0 + blockGame.ball.nextindex / 2);
                    break;
                case BlockGame.GAME_OVER:
                    // ゲーム再スタートのための処理
                    stageNo = 0;
                    System.out.println("Restart");
                    gameInit();
                    System.out.println("Restart OK");
                    break;
                case BlockGame.GAME_CLEAR:
                    // 次のステージへ
                    System.out.println("stageNo = " + stageNo + " stageNum = " + stageNum);
                    // Advances and wraps: with three stages, clearing stage index 2 returns to
                    // index 0.
                    if (++stageNo >= stageNum) {
                        stageNo = 0;
                    }
                    System.out.println("Restart");
                    gameInit();
                    System.out.println("Restart OK");
                    break;
            }
        } catch (Exception e1) {
        }
    }

    public void mouseMoved(MouseEvent e) {
        try {
            // The paddle's centre follows the cursor's x; its y never changes here.
            blockGame.paddle.setX(e.getX());
        } catch (Exception e1) {
        }
    }

    public void mouseDragged(MouseEvent e) {
        try {
            blockGame.paddle.setX(e.getX());
        } catch (Exception e1) {
        }
    }
}
