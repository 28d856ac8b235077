/*
 * Checks single moments of play on one game held paused for the whole class: a brick hit and its
 * score, wall and paddle bounces, paddle movement, tough and bomb bricks, and draw order. Before
 * each test, level0 puts back level 0 with score 0, difficulty 1, a rebuilt board, paddle and
 * ball, so each test starts from the same position. A test then places the ball with fly, lets one
 * update run and reads velocity, hits and score.
 */
package pribevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.pribevio.ui.Phone;

/**
 * A new game, then the game held in its pause menu while a test plays its parts.
 */
public class PlayTest {
    static PribeVio game;
    Ball ball;
    Board board;

    @BeforeClass
    public static void newGame() throws InterruptedException {
        Phone.newGame();
        Phone.canvas.pauseGame();
        Phone.frames(100);
        game = Phone.game;
    }

    @Before
    public void level0() {
        game.getState().setLevel(0);
        game.getState().score = 0;
        game.getState().difficulty = 1;
        board = game.getBoard();
        board.restartLevel();
        game.getPaddle().reset(null);
        ball = game.getBall();
        ball.reset();
    }

    /**
     * Sets position and velocity, then runs exactly one ball update of ms, so a test sees the
     * result of a single step.
     */
    private void fly(float x, float y, float z, float vx, float vy, float vz, int ms) {
        ball.setPosition(new float[]{x, y, z});
        ball.setVelocity(new float[]{vx, vy, vz});
        ball.update(ms);
    }

    private float velocity(int axis) {
        float[] v = new float[3];
        ball.getVelocity(v);
        return v[axis];
    }

    @Test
    public void newGameLoadsLevelZeroAndPlays() {
        assertEquals(PribeVio.PLAYING, game.state);
        assertEquals(0, game.getState().getLevel());
        assertTrue(board.bricks[0][0][0] instanceof PlainBrick);
        assertTrue(board.bricks[0][1][3] instanceof SpawnBrick);
        assertTrue(board.remainingBricks > 0);
    }

    @Test
    public void ballBreaksABrickThatScoresAndGoes() {
        Brick brick = board.bricks[0][0][0];
        int bricks = board.remainingBricks;
        // One 60 update moving in -z from just in front of brick [0][0][0] must hit it: hits drop
        // to 0, its points are scored and z velocity turns positive.
        fly(-0.75f, 0.875f, -2.75f, 0, 0, -0.001f, 60);
        assertEquals(0, brick.getHits());
        assertEquals(brick.getPoints(), game.getState().getScore());
        assertTrue(velocity(2) > 0);

        Image screen = Image.createImage(176, 220);
        // The brick must still be in its slot at the start of each of brick.points + 1 renders and
        // gone after the last, so removal and the drop in remainingBricks happen during rendering,
        // not at the hit.
        int frames = brick.points;
        for (int i = 0; i <= frames; i++) {
            assertSame(brick, board.bricks[0][0][0]);
            board.render(screen.getGraphics());
        }
        assertNull(board.bricks[0][0][0]);
        assertEquals(bricks - 1, board.remainingBricks);
    }

    @Test
    public void easyHalvesTheScore() {
        game.getState().difficulty = 0;
        // On difficulty 0 the same hit scores half the brick's points, rounded down by integer
        // division.
        fly(-0.75f, 0.875f, -2.75f, 0, 0, -0.001f, 60);
        assertEquals(board.bricks[0][0][0].getPoints() / 2, game.getState().getScore());
    }

    @Test
    public void ballBehindABrickIsDrawnUnderIt() {
        // Fills every slot with 100 except [3][1][3] and rebuilds the board from that layout at
        // level 0.
        int[][][] layout = new int[Board.NUM_LAYERS][Board.NUM_ROWS][Board.NUM_COLUMNS];
        for (int i = 0; i < Board.NUM_LAYERS; i++) {
            for (int j = 0; j < Board.NUM_ROWS; j++) {
                java.util.Arrays.fill(layout[i][j], 100);
            }
        }
        layout[3][1][3] = 0;
        board.reset();
        board.buildBricks(0, layout);
        ball.setPosition(new float[]{-0.25f, 0.125f, -2.7f});
        ball.updateTransform();
        Image screen = Image.createImage(176, 220);
        board.render(screen.getGraphics());
        int[] pixel = new int[1];
        // Samples the screen at the ball's first corner offset by half of projX on both axes; it
        // must equal the first pixel of brickTypes[0]'s frame [0][3], so a brick covers the ball
        // there.
        screen.getRGB(pixel, 0, 1, ball.corners[0][0] + ball.projX / 2, ball.corners[0][1] + ball.projX / 2, 1, 1);
        int[] brick = new int[1];
        board.brickTypes[0].frames[0][3].getRGB(brick, 0, 1, 0, 0, 1, 1);
        assertEquals(brick[0], pixel[0]);
    }

    @Test
    public void ballBouncesOffTheWallsAndThePaddle() {
        // Each fly starts the ball near one boundary moving toward it, at x 0.95, y -0.95, z -2.95
        // and then the paddle at z -0.05, and checks that axis's velocity reversed; the paddle hit
        // at x 0.2 must also give positive x, and no points are scored.
        board.reset();
        fly(0.95f, 0, -1, 0.001f, 0, 0, 10);
        assertTrue(velocity(0) < 0);
        fly(0, -0.95f, -1, 0, -0.001f, 0, 10);
        assertTrue(velocity(1) > 0);
        fly(0, 0, -2.95f, 0, 0, -0.001f, 10);
        assertTrue(velocity(2) > 0);
        fly(0.2f, 0, -0.05f, 0, 0, 0.001f, 10);
        assertTrue(velocity(2) < 0);
        assertTrue("steered toward the side it hit", velocity(0) > 0);
        assertEquals(0, game.getState().getScore());
    }

    @Test
    public void paddleFollowsTheKeysAndStopsAtTheEdge() {
        Paddle paddle = game.getPaddle();
        // Holds KEY_NUM9 through 151 updates 20 apart; the paddle must stop exactly at x 1, y 1
        // and stay at x 1 after onKey(2, ...) and one more update.
        game.onKey(1, Canvas.KEY_NUM9);
        for (int t = 0; t <= 3000; t += 20) {
            paddle.update(t, game.keyMask);
        }
        float[] p = new float[3];
        paddle.getPosition(p);
        assertEquals(1.0f, p[0], 0);
        assertEquals(1.0f, p[1], 0);
        game.onKey(2, Canvas.KEY_NUM9);
        paddle.update(3020, game.keyMask);
        paddle.getPosition(p);
        assertEquals(1.0f, p[0], 0);
    }

    @Test
    public void toughBrickTakesFourHitsAndDampsTheBall() {
        game.getState().setLevel(1);
        board.restartLevel();
        // Three hits on level 1's ToughBrick leave one hit and damping 0.5; the fourth takes it to
        // 0, and the score expected is 500 for each earlier hit plus 1000 for the last.
        Brick tough = board.bricks[0][0][0];
        assertTrue(tough instanceof ToughBrick);
        for (int i = 0; i < 3; i++) {
            fly(-0.75f, 0.875f, -2.75f, 0, 0, -0.001f, 60);
        }
        assertEquals(1, tough.getHits());
        assertEquals(0.5f, ball.getDamping(), 0.001f);
        fly(-0.75f, 0.875f, -2.75f, 0, 0, -0.001f, 60);
        assertEquals(0, tough.getHits());
        assertEquals(3 * 500 + 1000, game.getState().getScore());
    }

    @Test
    public void bombHitsItsNeighboursInItsLayer() {
        game.getState().setLevel(2);
        board.restartLevel();
        Brick bomb = board.bricks[0][2][2];
        assertTrue(bomb instanceof BombBrick);
        // Expected score is 500 plus the bomb's points plus those of every other brick in rows and
        // columns 1 to 3 of layer 0, the 3 by 3 square around the bomb at [0][2][2].
        int points = 500 + bomb.getPoints();
        int neighbours = 0;
        for (int row = 1; row <= 3; row++) {
            for (int col = 1; col <= 3; col++) {
                if (board.bricks[0][row][col] != null && board.bricks[0][row][col] != bomb) {
                    points += board.bricks[0][row][col].getPoints();
                    neighbours++;
                }
            }
        }
        assertTrue(neighbours > 0);
        // One hit on the bomb must take every remaining brick in that square to 0 hits while
        // [0][0][0], two columns away, keeps 1.
        fly(0.25f, 0.375f, -2.75f, 0, 0, -0.001f, 60);
        for (int row = 1; row <= 3; row++) {
            for (int col = 1; col <= 3; col++) {
                if (board.bricks[0][row][col] != null) {
                    assertEquals(0, board.bricks[0][row][col].getHits());
                }
            }
        }
        assertEquals("two columns away", 1, board.bricks[0][0][0].getHits());
        assertEquals(points, game.getState().getScore());
    }
}
