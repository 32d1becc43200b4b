/*
 * Drives BlockApplet the way its host would. open() gives the applet a stub whose parameters name
 * stage files, packs it into a frame and calls init. step() then runs one gameMain and one
 * gamePaint by hand, so a test advances frame by frame and feeds player input through click,
 * pointer and the mouse handlers. Only the first test starts the applet's own loop. Stage texts
 * are written to a temporary folder and read back through the code base URL, and shows() judges
 * the result from painted pixels.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** One test a job of ../shared/JOBS.md, through BlockApplet as its host drives it. */
public class BlockAppletTest {

    /**
     * A fresh folder for each test, so stage files written by one test are never read by another.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    /**
     * Holds every frame that open() creates, so closeFrames can dispose each one after the test,
     * even when the test failed.
     */
    private final List<Frame> frames = new ArrayList<Frame>();

    @After
    public void closeFrames() {
        for (Frame frame : frames) {
            frame.dispose();
        }
    }

    // The host's part: parameters StageName1.. from names, code base, a displayable frame, init.
    private BlockApplet open(final URL base, final String... names) {
        BlockApplet applet = new BlockApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() { return true; }
            public URL getDocumentBase() { return base; }
            public URL getCodeBase() { return base; }
            public AppletContext getAppletContext() { return null; }
            public void appletResize(int width, int height) { }
            public String getParameter(String name) {
                // Handles parameter names of the form StageNameN. For example, StageName3 maps to
                // names[2]; with only two names it returns null, which marks the end of the list.
                int i = Integer.parseInt(name.substring("StageName".length())) - 1;
                return i < names.length ? names[i] : null;
            }
        });
        // The 320x400 size becomes the applet's area when the frame is packed; the pixel rows and
        // paddle coordinates asserted below are measured in it.
        applet.setPreferredSize(new Dimension(320, 400));
        Frame frame = new Frame();
        frames.add(frame);
        frame.add(applet);
        // pack makes the frame and the applet displayable without showing the window, and it comes
        // before init.
        frame.pack();
        applet.init();
        return applet;
    }

    // Writes each text as s1.txt, s2.txt, ... and opens the applet on them.
    private BlockApplet openStages(String... texts) throws Exception {
        String[] names = new String[texts.length];
        for (int i = 0; i < texts.length; i++) {
            names[i] = "s" + (i + 1) + ".txt";
            // Written as UTF-8 because stage texts may carry Japanese comments.
            Files.write(new File(dir.getRoot(), names[i]).toPath(), texts[i].getBytes("UTF-8"));
        }
        // The folder's URL serves as both document base and code base, so the applet looks up
        // s1.txt and the other names inside it.
        return open(dir.getRoot().toURI().toURL(), names);
    }

    /**
     * For example, stage(3, 1, "1") gives one row of one cell with 3 balls; its 16-pixel-high
     * cells start at y 60, so blocks fill pixel rows 60 to 75.
     */
    private static String stage(int balls, int cols, String cells) {
        return "beginparameter paddlerange 24 paddleheight 24 ballmaxnum " + balls
                + " blockwidth 32 blockheight 16 blockxoffset 0 blockyoffset 60 end"
                + " beginblockdata rows 1 cols " + cols + " blockdata " + cells + " end";
    }

    private static void step(BlockApplet applet) {
        applet.gameMain();
        applet.gamePaint(applet.graphics);
    }

    /**
     * Capped at 2000 frames, so a game that never reaches the condition fails at the assert
     * instead of hanging.
     */
    private static void playUntil(BlockApplet applet, BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            step(applet);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(BlockApplet applet) {
        // A single press with click count 1 at point (10, 10).
        applet.mousePressed(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, false));
    }

    private static MouseEvent pointer(BlockApplet applet, int x) {
        // Only x varies and y stays fixed at 300; the same MOUSE_MOVED event is also passed to
        // mouseDragged.
        return new MouseEvent(applet, MouseEvent.MOUSE_MOVED, 0, 0, x, 300, 0, false);
    }

    // Paints one frame and tells whether anything but the black background stands in rows top..bottom.
    private static boolean shows(BlockApplet applet, int top, int bottom) {
        BufferedImage image = new BufferedImage(320, 400, BufferedImage.TYPE_INT_RGB);
        applet.gamePaint(image.getGraphics());
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < 320; x++) {
                // The mask drops the alpha byte, so any pixel whose RGB is not exactly black
                // counts as shown.
                if ((image.getRGB(x, y) & 0xffffff) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void startShowsTheFirstStageFromItsFileAndRunsTheLoop() throws Exception {
        // Resolves to the folder holding BlockApplet.html on the test classpath, where stage1.txt
        // and stage2.txt are read.
        URL base = new URL(getClass().getResource("/BlockApplet.html"), ".");
        BlockApplet applet = open(base, "stage1.txt", "stage2.txt");
        assertEquals(2, applet.stageNum);
        assertTrue(applet.stageDataReadResult);
        assertEquals(20, applet.graphics.getFont().getSize());
        assertEquals(5, applet.blockGame.ball.num);
        assertEquals(160, applet.blockGame.paddle.x);
        assertEquals(368, applet.blockGame.paddle.y);
        // Before any input, the first stage's blocks should be painted in rows 60 to 76, and rows
        // 24 to 50 should stay black.
        assertTrue(shows(applet, 60, 76));
        assertFalse(shows(applet, 24, 50));

        // The window is made visible before start is called.
        frames.get(0).setVisible(true);
        applet.start();
        try {
            // Polls every 30 ms, up to 100 times (about 3 seconds), for start() to bring the game
            // to GAME_PLAY. stop runs in finally, so the loop is halted even if the wait ends
            // early.
            for (int i = 0; i < 100 && applet.blockGame.gameflag != BlockGame.GAME_PLAY; i++) {
                Thread.sleep(30);
            }
        } finally {
            applet.stop();
        }
        assertEquals(BlockGame.GAME_PLAY, applet.blockGame.gameflag);
    }

    @Test
    public void stageFileSetsParametersAndGrid() throws Exception {
        // Mixes keyword case, puts the block section before the parameter section, and includes
        // both comment styles and a negative cell.
        BlockApplet applet = openStages("/* 順番は逆でもよい */ BEGINBLOCKDATA Rows 2 COLS 3 // 大きさ\n"
                + " BlockData 1 0 -2  4 5 0 End\n"
                + "BeginParameter PaddleRange 20 PaddleHeight 10 BallMaxNum 3 BlockWidth 40\n"
                + " BlockHeight 20 BlockXOffset 8 BlockYOffset 50 END\n");
        BlockGame game = applet.blockGame;
        assertTrue(applet.stageDataReadResult);
        assertEquals(20, game.paddle.range);
        assertEquals(10, game.paddle.height);
        assertEquals(3, game.ball.maxNum);
        assertEquals(40, game.block.width);
        assertEquals(20, game.block.height);
        assertEquals(8.0, game.block.xOffset, 0);
        assertEquals(50.0, game.block.yOffset, 0);
        assertArrayEquals(new int[][] {{1, 0, -2}, {4, 5, 0}}, game.block.data);
        // Expects 3, the number of positive cells (1, 4 and 5); the -2 and the zeros are not
        // counted.
        assertEquals(3, game.block.num);
    }

    @Test
    public void missingStageFileFallsBackToBuiltInStage() throws Exception {
        // The count is read before open, because which built-in stage the reader falls back to
        // depends on how many readers were constructed before. For example, turn 2 expects a
        // paddle range of 16 and 2 balls. Even with a missing file, the read result is true.
        int turn = StageDataReader.constructionCount;
        BlockApplet applet = open(dir.getRoot().toURI().toURL(), "missing.txt");
        assertTrue(applet.stageDataReadResult);
        assertEquals(new int[] {48, 32, 16, 48}[turn], applet.blockGame.paddle.range);
        assertEquals(new int[] {100, 10, 2, 10}[turn], applet.blockGame.ball.maxNum);
        assertTrue(shows(applet, 24, 50));
    }

    @Test
    public void noStageNamesOrAnUnbuildableStageGiveTheTwoRowStage() throws Exception {
        // One applet gets no StageName parameters at all; the other gets a stage whose grid has 0
        // rows.
        BlockApplet[] applets = {open(dir.getRoot().toURI().toURL()), openStages("beginblockdata rows 0 cols 3 blockdata end")};
        for (BlockApplet applet : applets) {
            assertFalse(applet.stageDataReadResult);
            assertEquals(2, applet.blockGame.block.data.length);
            assertEquals(10, applet.blockGame.ball.maxNum);
            assertTrue(shows(applet, 24, 50));
        }
    }

    @Test
    public void mouseMovesThePaddle() throws Exception {
        BlockApplet applet = openStages(stage(3, 1, "1"));
        // Both moving and dragging should set the paddle's x to the pointer's x.
        applet.mouseMoved(pointer(applet, 50));
        assertEquals(50, applet.blockGame.paddle.x);
        applet.mouseDragged(pointer(applet, 70));
        assertEquals(70, applet.blockGame.paddle.x);
    }

    @Test
    public void clickLaunchesBallsUpToTheStageCount() throws Exception {
        BlockApplet applet = openStages(stage(3, 1, "1"));
        step(applet);
        // Four clicks on a stage that allows 3 balls: the fourth click must launch nothing, so
        // nextindex stops at 3.
        for (int i = 0; i < 4; i++) {
            click(applet);
        }
        Ball ball = applet.blockGame.ball;
        assertEquals(3, ball.nextindex);
        assertEquals(160, ball.x[0], 0);
        assertEquals(368, ball.y[0], 0);
        // Each speed is scaled by 0.7071, so every ball leaves up and to the right at 45 degrees;
        // for example 6 × 0.7071 = 4.2426 for both vx and -vy.
        double[] speeds = {6, 6, 7};
        for (int i = 0; i < 3; i++) {
            assertEquals(speeds[i] * 0.7071, ball.vx[i], 1e-9);
            assertEquals(-speeds[i] * 0.7071, ball.vy[i], 1e-9);
        }
    }

    @Test
    public void ballBreaksABlock() throws Exception {
        // Ten 32-pixel cells span the full 320-pixel width, so a rising ball cannot pass the row
        // without hitting a block.
        final BlockApplet applet = openStages(stage(1, 10, "1 1 1 1 1 1 1 1 1 1"));
        step(applet);
        click(applet);
        playUntil(applet, () -> applet.blockGame.block.num < 10);
        // Exactly 9 blocks remain on the frame the first block breaks, and the game keeps playing.
        assertEquals(9, applet.blockGame.block.num);
        assertEquals(BlockGame.GAME_PLAY, applet.blockGame.gameflag);
    }

    @Test
    public void paddleLeavingTheScreenShakesTheBlocks() throws Exception {
        final BlockApplet applet = openStages(stage(1, 1, "1"));
        final Block block = applet.blockGame.block;
        step(applet);
        // At pointer x 0 the paddle hangs past the left edge. The next frame should push the block
        // offset right of x0, and once the shake's velocity reaches zero, both offsets should be
        // back within a pixel of x0 and y0.
        applet.mouseMoved(pointer(applet, 0));
        step(applet);
        assertTrue(block.xOffset > block.x0);
        playUntil(applet, () -> block.vx == 0 && block.vy == 0);
        assertEquals(block.x0, block.xOffset, 1);
        assertEquals(block.y0, block.yOffset, 1);
    }

    // Clearing the first stage goes to the second; losing there and clicking restarts the first.
    @Test
    public void gameOverWhenEveryBallIsLostAndClickRestarts() throws Exception {
        // The first stage's only cell is -1, so it holds no breakable block and is expected to
        // clear. The second stage has one breakable cell and one gap; its single ball is launched
        // from x 40 and is expected to be lost. The click after GAME_OVER should reload the first
        // stage with its one column and one ball.
        final BlockApplet applet = openStages(stage(1, 1, "-1"), stage(1, 2, "1 0"));
        step(applet);
        click(applet);
        playUntil(applet, () -> applet.blockGame.gameflag == BlockGame.GAME_CLEAR);
        click(applet);
        step(applet);
        applet.mouseMoved(pointer(applet, 40));
        click(applet);
        playUntil(applet, () -> applet.blockGame.gameflag == BlockGame.GAME_OVER);
        assertEquals(0, applet.blockGame.ball.num);
        click(applet);
        assertEquals(0, applet.stageNo);
        assertEquals(1, applet.blockGame.block.data[0].length);
        assertEquals(1, applet.blockGame.ball.num);
    }

    @Test
    public void clearGoesToTheNextStageAndWraps() throws Exception {
        final BlockApplet applet = openStages(stage(1, 1, "-1"), stage(1, 2, "-1 0"));
        // Expected column counts after each clear: 2 after the first stage (the second stage
        // loaded), then 1 as play wraps back to the first stage.
        int[] columns = {2, 1};
        for (int stage = 0; stage < 2; stage++) {
            step(applet);
            click(applet);
            playUntil(applet, () -> applet.blockGame.gameflag == BlockGame.GAME_CLEAR);
            click(applet);
            assertEquals(columns[stage], applet.blockGame.block.data[0].length);
        }
        assertEquals(0, applet.stageNo);
    }
}
