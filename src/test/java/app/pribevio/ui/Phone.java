package app.pribevio.ui;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import pribevio.PribeVio;

/**
 * The MIDlet started in MicroEmulator's Headless phone, which paints its canvas; keys go to the canvas.
 */
public class Phone {
    public static PribeVio game;
    public static GameCanvas canvas;
    public static MenuScreens menus;

    public static synchronized void start() throws InterruptedException {
        if (game != null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[]{"--appclassloader", "system", "pribevio.PribeVio"});
            }
        }).start();
        while (!(MIDletBridge.getCurrentMIDlet() instanceof PribeVio) || !((PribeVio) MIDletBridge.getCurrentMIDlet()).started) {
            Thread.sleep(50);
        }
        game = (PribeVio) MIDletBridge.getCurrentMIDlet();
        canvas = (GameCanvas) javax.microedition.lcdui.Display.getDisplay(game).getCurrent();
        menus = canvas.controller;
    }

    /** Waits the given time while the phone paints its frames, 20 ms apart. */
    public static void frames(long ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /** A key pressed and released, then the frames that take it. */
    public static void press(int keyCode) throws InterruptedException {
        hold(keyCode, 40);
        frames(100);
    }

    public static void hold(int keyCode, long ms) throws InterruptedException {
        canvas.keyPressed(keyCode);
        frames(ms);
        canvas.keyReleased(keyCode);
    }

    public static int scene() {
        return menus.sceneId;
    }

    /** Resume from the pause menu. */
    public static void resume() throws InterruptedException {
        press(Canvas.KEY_NUM8);
        press(Canvas.KEY_NUM5);
    }

    /** From the splash, a menu or the game (through the pause menu's Exit) to the main menu. */
    public static void toMainMenu() throws InterruptedException {
        start();
        for (int i = 0; scene() != menus.sceneMainMenu; i++) {
            if (i == 100) {
                throw new AssertionError("no main menu from scene " + scene());
            }
            if (scene() == menus.sceneGame) {
                canvas.pauseGame();
                press(Canvas.KEY_NUM8);
                press(Canvas.KEY_NUM8);
                press(Canvas.KEY_NUM5);
            } else {
                press(Canvas.KEY_NUM1);
            }
        }
    }

    /** Main menu, Play, New Game, then the frames until the ball is in play. */
    public static void newGame() throws InterruptedException {
        toMainMenu();
        press(Canvas.KEY_NUM5);
        press(Canvas.KEY_NUM5);
        for (int i = 0; game.state != PribeVio.PLAYING; i++) {
            if (i == 100) {
                throw new AssertionError("no play from state " + game.state);
            }
            frames(100);
        }
    }
}
