/*
 * Hosts the game as a MIDlet: the constructor starts a thread running the repaint loop, startApp
 * makes the canvas current, and destroyApp stops that loop by clearing gameThread. quit drives
 * shutdown through destroyApp and notifyDestroyed, then drops the static instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable {
	private static short frameDelay = 100;
	public static int frameCount=0;
    static GameMIDlet instance;
    private GameCanvas gameCanvas = new GameCanvas();
    /**
     * Volatile so the loop thread sees the null that destroyApp writes and leaves its while
     * condition.
     */
    private volatile Thread gameThread;

    public GameMIDlet() {
        instance = this;
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void startApp() {
        Display.getDisplay(this).setCurrent(this.gameCanvas);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean b) {
        gameThread = null;
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    /**
     * Repaints roughly every frameDelay ms until destroyApp. frameCount cycles 0 to 19, and any
     * exception is swallowed so the loop goes on.
     */
    public void run() {
        while (gameThread != null) {
            try {
                Thread.sleep(GameMIDlet.frameDelay);
                this.gameCanvas.repaint();
                if(++frameCount>=20){
                	frameCount=0;
                }
            } catch (Exception e) {
            }
        }
    }
}
