/*
 * Checks single rules of BlockGame, Ball, Paddle and StageDataReader directly, without the applet.
 * play() builds a game on a 320x400 area with the grid at y 100 and runs one frame. launch() puts
 * a ball at a chosen point with a chosen velocity. Each test then runs one more gameMain and
 * compares positions, velocities, grid cells or the game flag. StageDataReader's static
 * construction count is set by hand, so its fallback is exercised from a known turn.
 */
import static org.junit.Assert.*;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The rules the jobs rest on, one path each. */
public class RulesTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * One off-screen 320x400 graphics context, shared by every paint in a test.
     */
    private final Graphics graphics = new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB).getGraphics();

    @Test
    public void readerFallsBackToTheBuiltInStageOfTheTurn() throws Exception {
        File bad = dir.newFile("bad.txt");
        Files.write(bad.toPath(), "beginblockdata rows -1 cols 3 blockdata end".getBytes("UTF-8"));
        // Starting from turn 1: the missing file falls back to built-in stage 1 and leaves
        // paddleRange at -32. The unbuildable file falls back to stage 2 with -16. A third
        // construction brings the count back to 0.
        StageDataReader.constructionCount = 1;
        StageDataReader missing = new StageDataReader(new File(dir.getRoot(), "missing.txt").toURI().toURL());
        assertSame(missing.defaultBlockData[1], missing.blockdata);
        assertEquals(-32, StageDataReader.paddleRange);
        StageDataReader unbuildable = new StageDataReader(bad.toURI().toURL());
        assertSame(unbuildable.defaultBlockData[2], unbuildable.blockdata);
        assertEquals(-16, StageDataReader.paddleRange);
        new StageDataReader(bad.toURI().toURL());
        assertEquals(0, StageDataReader.constructionCount);
    }

    // A game on a 320x400 screen, already playing, with the block grid at y 100.
    private BlockGame play(Ball ball, int[][] grid, Paddle paddle) {
        BlockGame game = new BlockGame(ball, new Block(grid, 32, 16, 0, 100), paddle, new Dimension(320, 400));
        game.gameMain();
        game.paint(graphics);
        return game;
    }

    private static void launch(Ball ball, double x, double y, double vx, double vy) {
        // Launches at speed 1, then overwrites the velocity of the ball just launched, which sits
        // at nextindex - 1.
        ball.shot(x, y, 1);
        ball.vx[ball.nextindex - 1] = vx;
        ball.vy[ball.nextindex - 1] = vy;
    }

    @Test
    public void paddleBounceAngleFollowsTheHitPoint() {
        Ball ball = new Ball(1);
        BlockGame game = play(ball, new int[][] {{0}}, new Paddle(100, 300, 16, 24));
        // The paddle is centred at 100 with range 16, and the ball hits at 108. The offset 8/16 =
        // 0.5 becomes a bounce angle of 0.5 radians, the speed stays 10, and the ball is set back
        // to y 300.
        launch(ball, 108, 295, 0, 10);
        game.gameMain();
        assertEquals(10 * Math.sin(0.5), ball.vx[0], 1e-9);
        assertEquals(-10 * Math.cos(0.5), ball.vy[0], 1e-9);
        assertEquals(300, ball.y[0], 0);
    }

    @Test
    public void sideWallsClampAndReflectTopWallReflects() {
        Ball ball = new Ball(3);
        BlockGame game = play(ball, new int[][] {{0}}, new Paddle(160, 368, 16, 24));
        // The first ball would reach x -3, so it is clamped to 0 and vx is flipped. The second is
        // clamped to 320. The top-wall ball keeps y 2 and has vy flipped to 5.
        launch(ball, 2, 200, -5, 0);
        launch(ball, 318, 200, 5, 0);
        launch(ball, 160, 2, 0, -5);
        game.gameMain();
        assertEquals(0, ball.x[0], 0);
        assertEquals(5, ball.vx[0], 0);
        assertEquals(320, ball.x[1], 0);
        assertEquals(-5, ball.vx[1], 0);
        assertEquals(2, ball.y[2], 0);
        assertEquals(5, ball.vy[2], 0);
    }

    @Test
    public void breakableBlockBreaksUnbreakableFlashes() {
        Ball ball = new Ball(2);
        BlockGame game = play(ball, new int[][] {{1, -1, 1}}, new Paddle(160, 368, 16, 24));
        // Both balls rise into row 100 to 116 from y 120. At x 16 they hit column 0, which breaks
        // and leaves 1 block. At x 48 they hit column 1, the -1 cell, which stays and gets effect
        // value 0xff. Both balls bounce back down.
        launch(ball, 16, 120, 0, -5);
        launch(ball, 48, 120, 0, -5);
        game.gameMain();
        assertEquals(0, game.block.data[0][0]);
        assertEquals(1, game.block.num);
        assertEquals(-1, game.block.data[0][1]);
        assertEquals(0xff, game.block.effectData[0][1]);
        assertEquals(5, ball.vy[0], 0);
        assertEquals(5, ball.vy[1], 0);
    }

    @Test
    public void gameOverOnlyWhenEveryBallIsLaunchedAndLost() {
        Ball ball = new Ball(2);
        BlockGame game = play(ball, new int[][] {{1}}, new Paddle(160, 368, 16, 24));
        // The first ball is lost off the bottom while the second is still unlaunched, so play
        // continues. Losing the second ball ends the game.
        launch(ball, 300, 398, 0, 5);
        game.gameMain();
        game.paint(graphics);
        assertEquals(BlockGame.GAME_PLAY, game.gameflag);
        launch(ball, 300, 398, 0, 5);
        game.gameMain();
        game.paint(graphics);
        assertEquals(BlockGame.GAME_OVER, game.gameflag);
    }

    @Test
    public void paddleOverhangOnlyOnTheFrameItLeaves() {
        Paddle paddle = new Paddle(10, 368, 16, 24);
        // Paddle x 10 minus range 16 gives -6, so the first call returns 6 and the next call at
        // the same spot returns 0. At x 315, 315 + 16 = 331, which gives 320 - 331 = -11.
        assertEquals(6, paddle.outCheck(320));
        assertEquals(0, paddle.outCheck(320));
        paddle.setX(160);
        assertEquals(0, paddle.outCheck(320));
        paddle.setX(315);
        assertEquals(-11, paddle.outCheck(320));
    }

    @Test
    public void shotCapsSpeedAndStopsAtTheBallCount() {
        Ball ball = new Ball(1);
        // Speed 20 is capped at 16, and the second shot is refused because the only ball is
        // already launched.
        ball.shot(0, 0, 20);
        ball.shot(0, 0, 6);
        assertEquals(1, ball.nextindex);
        assertEquals(16 * 0.7071, ball.vx[0], 1e-9);
    }
}
