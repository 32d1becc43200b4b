/*
 * Base applet that runs a fixed-delay game loop on its own thread and draws each frame off screen
 * before copying it to the window. init sets up the off-screen image before calling gameInit.
 * start launches the loop, which calls gameMain and then requests a repaint about every 30 ms, and
 * paint renders through gamePaint into the image. Subclasses supply the three abstract hooks and
 * override the mouse handlers they need.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

abstract class GameApplet extends Applet implements MouseListener,
        MouseMotionListener, Runnable {

    private volatile Thread thread;
    private Image image;
    protected Graphics graphics;
    protected volatile boolean threadEnabled;
    protected Dimension appletSize;

    // アプレットの初期化
    public final void init() {
        appletSize = getSize();
        image = createImage(appletSize.width, appletSize.height);
        graphics = image.getGraphics();
        gameInit();
        addMouseListener(this);
        addMouseMotionListener(this);
    }

    // アプレットの開始
    public final void start() {
        threadEnabled = true;
        thread = new Thread(this);
        thread.start();
    }

    // アプレットの停止
    public final void stop() {
        // Only clears the flag. The thread exits at its next loop check, as does a thread that a
        // later start has replaced.
        threadEnabled = false;
    }

    public final void run() {
        while (threadEnabled && thread == Thread.currentThread()) {
            gameMain();
            repaint();
            try {
                Thread.sleep(30);
            } // インターバルを空ける
            catch (InterruptedException e) {
            }
        }
    }

    // 背景を消去せずに描画
    public final void update(Graphics g) {
        // Calling paint directly skips the default clearing of the background, so frames do not
        // flicker.
        paint(g);
    }

    // オフスクリーン画像に描画してから転送
    public final void paint(Graphics g) {
        // gamePaint always draws into the off-screen graphics, never into g.
        gamePaint(graphics);
        g.drawImage(image, 0, 0, this);
    }

    // マウス関係のイベント
    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
    }

    abstract void gameInit();

    abstract void gameMain();

    abstract void gamePaint(Graphics g);
}
