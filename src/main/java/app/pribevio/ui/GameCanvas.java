/*
 * Full-screen canvas that hosts the game and its menus. The constructor links a new MenuScreens
 * controller back to this canvas, has it initialise the game, and schedules a RepaintTask every 20
 * ms so paint runs continuously. Keys reach game.onKey while the game scene is active and
 * unpaused, and go to the controller otherwise. paint starts or restores the game on entry and
 * hands the score to the hiscore check at game over.
 */
package app.pribevio.ui;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import pribevio.PribeVio;

public class GameCanvas extends Canvas {
    /**
     * Not set here; it must be non-null before hideNotify runs, before the game scene is painted,
     * and before keys reach it in play.
     */
    public PribeVio game;

    public MenuScreens controller;

    Timer timer;

    public RepaintTask repaintTask;

    Display display;

    /**
     * Starts true, so the game itself is not drawn until resumeGame clears it.
     */
    boolean paused;

    public GameCanvas(Display d) {
        setFullScreenMode(true);

        display = d;

        controller = new MenuScreens();

        controller.gameHost = this;

        timer = new Timer();

        controller.initGame();

        repaintTask = new RepaintTask(this);

        timer.schedule(repaintTask, 0, 20);

        paused = true;
    }

    /**
     * Runs when the canvas leaves the screen: it flags game timing for reset, then pauses.
     */
    protected final void hideNotify() {
        controller.resumeGraphics();
        game.resetTiming = true;

        pauseGame();
    }

    final boolean isGameRunning() {
        return game.started;
    }

    public final void keyPressed(int keyCode) {
        if ((controller.sceneId == controller.sceneGame) && !controller.paused) {
            // Key code -7 always goes to the controller as 120, even in play. Other keys in play
            // reach the game as event 1 on press and event 2 on release.
            if (keyCode == -7) {
                controller.setKeyDown(120);
            } else {
                game.onKey(1, keyCode);
            }
        } else if (keyCode == -7) {
            controller.setKeyDown(120);
        } else {
            // Outside play, mapped game actions take priority, unmapped positive codes pass
            // through raw, and unmapped negative codes are dropped.
            if (getGameAction(keyCode) != 0) {
                controller.setKeyDown(getGameAction(keyCode));
            } else if (keyCode > 0) {
                controller.setKeyDown(keyCode);
            }
        }
    }

    public final void keyReleased(int keyCode) {
        if ((controller.sceneId == controller.sceneGame) && !controller.paused) {
            if (keyCode == -7) {
                controller.setKeyUp(120);
            } else {
                game.onKey(2, keyCode);
            }
        } else if (keyCode == -7) {
            controller.setKeyUp(120);
        } else {
            if (getGameAction(keyCode) != 0) {
                controller.setKeyUp(getGameAction(keyCode));
            } else if (keyCode > 0) {
                controller.setKeyUp(keyCode);
            }
        }
    }

    protected final void pointerPressed(int x, int y) {
    }

    protected final void pointerDragged(int x, int y) {
    }

    protected final void pointerReleased(int x, int y) {
    }

    final void setLevel(int level) {
        game.getState().difficulty = level;
    }

    protected final void paint(Graphics g) {
        if (controller.sceneId == controller.sceneGame) {
            // Entry is handled once. A save is restored through the pause menu's loadState before
            // reloadLevel, otherwise a new game starts. State then goes to MAIN_MENU so the next
            // frame sets READY.
            if (controller.gameEntered) {
                if (controller.loadSavedGame) {
                    controller.loadSavedGame = false;
                    game.ensureLevel();
                    controller.pauseMenu.loadState();
                    game.reloadLevel();
                } else {
                    game.ensureLevel();
                    game.startNewGame(0);
                }
                controller.gameEntered = false;
                game.state = PribeVio.MAIN_MENU;
            } else if (game.state == PribeVio.MAIN_MENU) {
                game.state = PribeVio.READY;
            }

            // Game over hands the score to the controller and switches to the hiscore check for
            // one frame.
            if (game.returnToMenu) {
                controller.score = game.getState().getScore();
                controller.setScene(controller.sceneCheckHiscore);

                game.returnToMenu = false;
                game.state = PribeVio.MAIN_MENU;
            } else {

                if (!paused) {
                    game.paint(g);
                }
                controller.paint(g);
            }
        } else {
            // Menu scenes clear only the current clip rectangle to black before the controller
            // draws.
            int curX = g.getClipX();
            int curY = g.getClipY();
            int curWidth = g.getClipWidth();
            int curHeight = g.getClipHeight();

            g.setColor(0x000000);
            g.fillRect(curX, curY, curWidth, curHeight);

            controller.paint(g);
        }
    }

    /**
     * Acts only while running, so repeated calls do nothing; resumeGame likewise acts only when
     * paused and then makes this canvas current.
     */
    public final void pauseGame() {
        if (!paused) {
            controller.resumeGraphics();
            paused = true;
            controller.paused = true;
        }
    }

    public final void resumeGame() {
        if (paused) {
            paused = false;
            controller.paused = false;
            display.setCurrent(this);
        }
    }
}
