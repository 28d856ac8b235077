/*
 * Drives whole games through Phone to check what losing the ball, clearing a level and finishing
 * the last level do to lives, level, score and the scene shown. Each test writes the game's state
 * directly, forces one event with miss or a board update, then runs frames until a scene or state
 * is reached. Tests run in name order, and test6 and test7 use Phone.game as earlier tests leave
 * it.
 */
package pribevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.pribevio.ui.HiscoreStore;
import app.pribevio.ui.Phone;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LivesAndLevelsTest {
    static final int MAIN_MENU = 1;
    static final int NAME_ENTRY = 13;

    /**
     * Pauses the new game and runs 100 frames so a test can set up its position while nothing
     * moves on its own.
     */
    static PribeVio newGamePaused() throws InterruptedException {
        Phone.newGame();
        Phone.canvas.pauseGame();
        Phone.frames(100);
        return Phone.game;
    }

    /** The ball passes the paddle, which waits in the far corner. */
    static void miss(PribeVio game) {
        game.getPaddle().reset(new float[]{-1, -1, 0});
        Ball ball = game.getBall();
        // The ball sits on the corner opposite the paddle, and the tests expect this one update of
        // 60 with a small +z velocity to count as a miss.
        ball.setPosition(new float[]{0.9f, 0.9f, 0.45f});
        ball.setVelocity(new float[]{0, 0, 0.001f});
        ball.update(60);
    }

    /**
     * Runs up to 100 rounds of frames(100) until the scene matches; the assertion after the loop
     * fails a run that never gets there.
     */
    static void playUntil(int scene) throws InterruptedException {
        Phone.resume();
        for (int i = 0; i < 100 && Phone.scene() != scene; i++) {
            Phone.frames(100);
        }
        assertEquals(scene, Phone.scene());
    }

    @Test
    public void test1LostBallCostsALifeThenPlayGoesOn() throws InterruptedException {
        PribeVio game = newGamePaused();
        miss(game);
        // One miss from a new game is expected to leave two lives; the loop then waits for
        // LIFE_LOST to give way to PLAYING with no further life taken.
        assertEquals(2, game.getState().lives);
        assertEquals(PribeVio.LIFE_LOST, game.state);
        Phone.resume();
        for (int i = 0; i < 100 && game.state != PribeVio.PLAYING; i++) {
            Phone.frames(100);
        }
        assertEquals(PribeVio.PLAYING, game.state);
        assertEquals(2, game.getState().lives);
    }

    @Test
    public void test2GameOverWithATieIsNoHiscore() throws InterruptedException {
        PribeVio game = newGamePaused();
        // With no lives left the miss ends the game, and score 200 is expected to earn no place,
        // so the run returns straight to the main menu.
        game.getState().lives = 0;
        game.getState().score = 200;
        miss(game);
        assertEquals(PribeVio.GAME_OVER, game.state);
        playUntil(MAIN_MENU);
    }

    @Test
    public void test3GameOverWithAHiscoreStoresTheName() throws InterruptedException {
        PribeVio game = newGamePaused();
        game.getState().lives = 0;
        // 5000 is expected to head the table; after the three presses, a fresh HiscoreStore loaded
        // from storage must show 5000 and the padded name first.
        game.getState().score = 5000;
        miss(game);
        playUntil(NAME_ENTRY);
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM4);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(MAIN_MENU, Phone.scene());
        HiscoreStore table = new HiscoreStore();
        table.loadScores();
        assertEquals(5000, table.scores[0]);
        assertEquals("Z       ", table.names[0]);
    }

    @Test
    public void test4ClearedLevelGivesPointsAndTheNextLevel() throws InterruptedException {
        PribeVio game = newGamePaused();
        // Zeroing the brick count and updating once clears level 0: level 1, a 10000 bonus on a
        // score of 0, and a ToughBrick in level 1's first slot.
        game.getBoard().remainingBricks = 0;
        game.getBoard().update(0);
        assertEquals(1, game.getState().getLevel());
        assertEquals(10000, game.getState().getScore());
        assertEquals(PribeVio.LEVEL_COMPLETE, game.state);
        assertTrue(game.getBoard().bricks[0][0][0] instanceof ToughBrick);
        Phone.resume();
        for (int i = 0; i < 80 && game.state != PribeVio.PLAYING; i++) {
            Phone.frames(100);
        }
        assertEquals(PribeVio.PLAYING, game.state);
    }

    @Test
    public void test5LastLevelEndsTheGameWithTheEndScreen() throws InterruptedException {
        PribeVio game = newGamePaused();
        // Clearing level 29 wraps the level to 0 and gives LEVEL_FINISHED rather than
        // LEVEL_COMPLETE.
        game.getState().setLevel(29);
        game.getBoard().remainingBricks = 0;
        game.getBoard().update(0);
        assertEquals(0, game.getState().getLevel());
        assertEquals(PribeVio.LEVEL_FINISHED, game.state);
        playUntil(NAME_ENTRY);
        Phone.press(Canvas.KEY_NUM4);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(MAIN_MENU, Phone.scene());
    }

    @Test
    public void test6EndScreenSpellsTheEndInBalls() {
        Image screen = Image.createImage(176, 220);
        Graphics g = screen.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        Phone.game.drawTheEnd(g, 7);
        int[] rgb = new int[1];
        // Each lit point must be non-black and its paired dark point black; the mask drops the
        // alpha byte so only colour is compared.
        int[][] lit = {{44, 54}, {74, 54}, {124, 84}, {44, 124}, {104, 154}};
        int[][] dark = {{44, 59}, {79, 64}, {129, 64}, {49, 129}, {119, 129}};
        for (int i = 0; i < lit.length; i++) {
            screen.getRGB(rgb, 0, 1, lit[i][0], lit[i][1], 1, 1);
            assertTrue(i + " lit", (rgb[0] & 0xffffff) != 0);
            screen.getRGB(rgb, 0, 1, dark[i][0], dark[i][1], 1, 1);
            assertEquals(i + " dark", 0, rgb[0] & 0xffffff);
        }
    }

    @Test
    public void test7ScorePastTheThresholdGivesALife() {
        GameState state = Phone.game.getState();
        // With score and checkpoint at 0, one point short of scoreThresholds[1] gives no life and
        // the point that reaches it gives exactly one.
        state.difficulty = 1;
        state.score = 0;
        state.scoreCheckpoint = 0;
        int lives = state.lives;
        state.addScore(GameState.scoreThresholds[1] - 1);
        assertEquals(lives, state.lives);
        state.addScore(1);
        assertEquals(lives + 1, state.lives);
    }
}
