/*
 * Saves a game, starts a new one, loads the save and starts fresh again, then checks that a paused
 * or hidden game holds the ball still and resumes without a jump. Assertions read through the game
 * and state references taken before Phone.newGame, so they rely on those objects being reused.
 */
package pribevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import app.pribevio.ui.Phone;

public class SaveLoadTest {

    private static float[] ballAt(PribeVio game) {
        float[] p = new float[3];
        game.getBall().getPosition(p);
        return p;
    }

    private static void aimBall(PribeVio game) {
        game.getBall().setPosition(new float[]{0, 0, -1});
        game.getBall().setVelocity(new float[]{0, 0, -0.001f});
    }

    /**
     * Counts occupied slots over all layers, rows and columns so the board can be compared after
     * loading.
     */
    private static int bricks(Board board) {
        int count = 0;
        for (int i = 0; i < Board.NUM_LAYERS; i++) {
            for (int j = 0; j < Board.NUM_ROWS; j++) {
                for (int k = 0; k < Board.NUM_COLUMNS; k++) {
                    count += board.bricks[i][j][k] == null ? 0 : 1;
                }
            }
        }
        return count;
    }

    @Test
    public void savedGameLoadsBackAndANewGameStartsFresh() throws InterruptedException {
        PribeVio game = LivesAndLevelsTest.newGamePaused();
        GameState state = game.getState();
        state.difficulty = 2;
        state.setLevel(4);
        game.getBoard().restartLevel();
        // The removed brick and these values set the save apart from a new game, which must show
        // score 0 and brick [0][0][0] back.
        game.getBoard().removeBrick(game.getBoard().bricks[0][0][0]);
        state.score = 12345;
        state.lives = 2;
        int bricks = bricks(game.getBoard());

        Phone.press(Canvas.KEY_NUM5);
        Phone.frames(4000);
        Phone.toMainMenu();

        Phone.newGame();
        assertEquals(0, state.getScore());
        assertNotNull(game.getBoard().bricks[0][0][0]);
        Phone.toMainMenu();
        // These presses from the main menu are expected to load the save: difficulty, level,
        // score, lives, the gap at [0][0][0] and the brick count all return; another new game then
        // resets level to 0 and lives to 3.
        Phone.press(Canvas.KEY_NUM5);
        Phone.press(Canvas.KEY_NUM8);
        Phone.press(Canvas.KEY_NUM5);
        assertEquals(2, state.getDifficulty());
        assertEquals(4, state.getLevel());
        assertEquals(12345, state.getScore());
        assertEquals(2, state.lives);
        assertNull(game.getBoard().bricks[0][0][0]);
        assertEquals(bricks, bricks(game.getBoard()));

        Phone.newGame();
        assertEquals(0, state.getLevel());
        assertEquals(3, state.lives);
        assertNotNull(game.getBoard().bricks[0][0][0]);
    }

    @Test
    public void resumedBallGoesOnWithoutJumping() throws InterruptedException {
        PribeVio game = LivesAndLevelsTest.newGamePaused();
        aimBall(game);
        // While paused, 1500 frames must leave z at -1; after resume it must have moved past -1
        // but stay above -1.5, so resuming takes no large step.
        Phone.frames(1500);
        assertEquals(-1, ballAt(game)[2], 0);
        Phone.resume();
        float z = ballAt(game)[2];
        assertTrue("moved " + z, z < -1 && z > -1.5f);
    }

    @Test
    public void hidingTheCanvasPausesTheGame() throws InterruptedException {
        Phone.newGame();
        PribeVio game = Phone.game;
        // Showing another screen must set resetTiming; after the canvas returns, 500 frames still
        // leave the ball at -1, so play waits for resume.
        Display.getDisplay(game).setCurrent(new Form("Call"));
        Phone.frames(200);
        assertTrue(game.resetTiming);
        aimBall(game);
        Display.getDisplay(game).setCurrent(Phone.canvas);
        Phone.frames(500);
        assertEquals(-1, ballAt(game)[2], 0);
        Phone.resume();
        assertTrue(ballAt(game)[2] < -1);
    }
}
