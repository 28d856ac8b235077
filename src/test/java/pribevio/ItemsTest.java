/*
 * The item effects are tested on one paused game from LivesAndLevelsTest, driving ItemSpawner,
 * Ball, Paddle and Board by hand instead of through the frame loop. Before each test, level 0 is
 * restarted with score 0, the items and their pending timer ends are reset, the gun is off, and
 * the paddle and ball are back at their starts. catchItem drops an item just in front of the
 * paddle's centre and steps the spawner's clock until the item is caught; end runs an effect's
 * ActionTask at once instead of waiting for the timer.
 */
package pribevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.pribevio.ui.Phone;

public class ItemsTest {
    static PribeVio game;
    ItemSpawner items;
    Paddle paddle;
    Ball ball;
    Board board;

    @BeforeClass
    public static void newGame() throws InterruptedException {
        game = LivesAndLevelsTest.newGamePaused();
    }

    @Before
    public void level0() {
        game.getState().setLevel(0);
        game.getState().score = 0;
        board = game.getBoard();
        board.restartLevel();
        items = game.getItemSpawner();
        items.reset();
        game.getGun().disable();
        paddle = game.getPaddle();
        paddle.reset(null);
        ball = game.getBall();
        ball.reset();
    }

    /** The item falls the last bit onto the paddle. */
    private void catchItem(int item) {
        items.spawn(item, new float[]{0, 0, -0.01f});
        // The first update only moves lastTime on, since a gap over 200 ms counts as a pause and
        // moves nothing; the second, 20 ms later, moves the item by 0.012 from -0.01 to 0.002,
        // past z 0, so it is caught and its slot is cleared.
        items.update(items.lastTime + 1000);
        items.update(items.lastTime + 20);
        assertNull(items.getSlots()[0]);
    }

    private float speed(int axis) {
        float[] v = new float[3];
        ball.getVelocity(v);
        return Math.abs(v[axis]);
    }

    @Test
    public void spawnBrickDropsAnItemThatFallsToThePaddle() {
        // One 60 ms step moves the ball to z -2.81 and into a brick; on level 0 the brick it hits
        // drops an item at x -0.25, y 0.125 and z -2.8.
        ball.setPosition(new float[]{-0.25f, 0.125f, -2.75f});
        ball.setVelocity(new float[]{0, 0, -0.001f});
        ball.update(60);
        Coin coin = items.getSlots()[0];
        assertNotNull(coin);
        float[] p = new float[3];
        coin.getPosition(p);
        assertEquals(-0.25f, p[0], 0.001f);
        assertEquals(0.125f, p[1], 0.001f);
        assertEquals(-2.8f, p[2], 0.001f);
        int t = items.lastTime;
        int start = t;
        // The item falls in 20 ms steps until its slot is cleared; from z -2.8 this takes about
        // 4670 ms, hence the 4000 ms bound below, and the 10000 ms limit stops the loop.
        while (items.getSlots()[0] == coin && t - start < 10000) {
            items.update(t += 20);
        }
        assertNull(items.getSlots()[0]);
        assertTrue(t - start > 4000);
    }

    @Test
    public void caughtItemLastsItsTimeAndAMissedOneDoesNothing() throws InterruptedException {
        // Dropped at the corner, 0.9 and 0.9, the item lands outside the paddle and is removed
        // with no effect, so the level stays 1.
        items.spawn(0, new float[]{0.9f, 0.9f, -0.01f});
        items.update(items.lastTime + 1000);
        items.update(items.lastTime + 20);
        assertNull(items.getSlots()[0]);
        assertEquals(1, paddle.level);

        catchItem(0);
        assertEquals(0, paddle.level);
        // Item 0 lowers the paddle's level from 1 to 0, and its end task runs on the real timer
        // after EFFECT_TIME, so the test sleeps that long plus a margin.
        Thread.sleep(ItemSpawner.EFFECT_TIME + 500);
        assertEquals(1, paddle.level);
    }

    @Test
    public void resetDropsTheItemsAndTheirEnds() throws InterruptedException {
        catchItem(0);
        items.spawn(1, new float[]{0, 0, -2});
        // reset cancels the timer, so the pending end of item 0 never runs and the level stays 0;
        // it also removes the item 1 that is still falling.
        items.reset();
        assertNull(items.getSlots()[0]);
        Thread.sleep(ItemSpawner.EFFECT_TIME + 500);
        assertEquals(0, paddle.level);
    }

    @Test
    public void aLifeLostDuringItem2sSmallestPaddleLetsTheNextItem2Work() throws InterruptedException {
        // Item 2 saves the paddle and raises its level as far as it goes, to 4. A life lost before
        // its end task runs must bring the paddle back to level 1, so that a second item 2, whose
        // effect only starts when save succeeds, again reaches 4.
        catchItem(2);
        assertEquals(4, paddle.level);
        LivesAndLevelsTest.miss(game);
        Phone.resume();
        for (int i = 0; i < 100 && game.state != PribeVio.PLAYING; i++) {
            Phone.frames(100);
        }
        // Pausing stops the frame loop so that the test alone drives the spawner again.
        Phone.canvas.pauseGame();
        Phone.frames(100);
        assertEquals(1, paddle.level);
        catchItem(2);
        assertEquals(4, paddle.level);
    }

    private void end(int action) {
        // The task runs on the test thread, so the effect ends at once, in step with the asserts.
        new ActionTask(items, action).run();
    }

    @Test
    public void eachEffectIsUndoneByItsTask() {
        // Items pair with their end actions as start schedules them: 1 with 8, 2 with 13, 4 with
        // 15, 5 with 16, 6 with 4, 7 with 10, 9 with 7, 10 with 14, 11 with 9, 8 with 5, 14 with 3
        // and 13 with 11.
        catchItem(1);
        assertEquals(2, paddle.level);
        end(8);
        assertEquals(1, paddle.level);

        catchItem(2);
        assertEquals(4, paddle.level);
        end(13);
        assertEquals(1, paddle.level);

        catchItem(4);
        assertEquals(1, paddle.skinIndex);
        end(15);
        catchItem(5);
        assertEquals(3, paddle.skinIndex);
        end(16);
        assertEquals(0, paddle.skinIndex);

        // Item 6 halves the velocity and action 4 restores it; item 7 doubles it, and action 10
        // sets the z speed back to the table's start value for difficulty 1, not to the speed
        // before the doubling.
        float vz = speed(2);
        catchItem(6);
        assertEquals(vz / 2, speed(2), 1e-6f);
        end(4);
        assertEquals(vz, speed(2), 1e-6f);
        catchItem(7);
        assertEquals(vz * 2, speed(2), 1e-6f);
        end(10);
        assertEquals(GameState.accelerationTable[1][2], speed(2), 1e-6f);

        catchItem(9);
        // Damping 5 gives 1 - 5 × 0.1 = 0.5 and damping 3 gives 0.7; after action 14 the damping
        // is 0 again, so the factor is 1.0.
        assertEquals(0.5f, ball.getDamping(), 1e-6f);
        end(7);
        catchItem(10);
        assertEquals(0.7f, ball.getDamping(), 1e-6f);
        end(14);
        assertEquals(1.0f, ball.getDamping(), 1e-6f);

        catchItem(11);
        assertEquals(0, ball.level);
        end(9);
        assertEquals(1, ball.level);

        catchItem(8);
        assertTrue(ball.isPaused());
        end(5);
        assertFalse(ball.isPaused());
        assertFalse(ball.blinking);

        catchItem(14);
        assertTrue(ball.stuck);
        end(3);
        assertFalse(ball.stuck);

        // Item 13 only schedules action 11, which moves the game from level 0 to level 1.
        catchItem(13);
        end(11);
        assertEquals(1, game.getState().getLevel());
    }

    @Test
    public void pulsingAndBlinkingRunOnTheTimer() throws InterruptedException {
        catchItem(12);
        assertTrue(ball.pulsing);
        catchItem(8);
        // The pulsing and blinking tasks first run 1000 ms after they start, so by 1300 ms the
        // ball is at level 2 and its colour is dimmed; after both end actions, a further second
        // lets the last runs leave level 1 and the base colour.
        Thread.sleep(1300);
        assertEquals(2, ball.level);
        assertTrue(ball.color != ball.baseColor);
        end(12);
        end(5);
        Thread.sleep(1000);
        assertEquals(1, ball.level);
        assertEquals(ball.baseColor, ball.color);
    }

    @Test
    public void gunFiresBulletsThatBreakBricksAndStopsWithoutClearingThem() {
        catchItem(3);
        assertEquals(2, paddle.skinIndex);
        // Pressing key 5, running one frame and then releasing the key fires one bullet into the
        // gun's first slot.
        game.onKey(1, Canvas.KEY_NUM5);
        game.resetTiming = true;
        game.updateFrame();
        game.onKey(2, Canvas.KEY_NUM5);
        Ball2 bullet = game.getGun().balls[0];
        assertNotNull(bullet);
        // The bullet is stepped 20 ms at a time on its own clock until it leaves its slot; it must
        // break brick [0][1][3] and add exactly that brick's points to a score of 0.
        for (int t = 20; t < 5000 && game.getGun().balls[0] == bullet; t += 20) {
            game.getGun().update(bullet.lastTime + 20);
        }
        assertNull(game.getGun().balls[0]);
        assertEquals(0, board.bricks[0][1][3].getHits());
        assertEquals(board.bricks[0][1][3].getPoints(), game.getState().getScore());

        int bricks = board.remainingBricks;
        // Ending the gun turns it off and puts back skin 0, but leaves the count of remaining
        // bricks and brick [0][0][0] as they were.
        end(6);
        assertFalse(game.getGun().isEnabled());
        assertEquals(0, paddle.skinIndex);
        assertEquals(bricks, board.remainingBricks);
        assertNotNull(board.bricks[0][0][0]);
    }

    @Test
    public void splitBallFliesApartAndCostsNoLifeWhenLost() {
        int lives = game.getState().lives;
        // Item 15 falls to the default case and makes a second ball, which is not primary,
        // registers itself in Balls and has a z velocity opposite to the first ball's.
        catchItem(15);
        Ball second = game.getSecondBall();
        assertNotNull(second);
        assertFalse(second.primary);
        assertSame(second, Balls.getSecond());
        assertNotNull(game.secondBallSprites[3]);
        float[] v = new float[3];
        second.getVelocity(v);
        assertEquals(-v[2], speedSigned(), 1e-6f);

        // One 60 ms step takes the second ball from z 0.45 to 0.51, past 0.5, so it is removed and
        // no life is lost.
        second.setPosition(new float[]{0.9f, 0.9f, 0.45f});
        second.setVelocity(new float[]{0, 0, 0.001f});
        second.update(60);
        assertNull(game.getSecondBall());
        assertEquals(lives, game.getState().lives);
    }

    private float speedSigned() {
        float[] v = new float[3];
        ball.getVelocity(v);
        return v[2];
    }

    @Test
    public void movingBrickSlidesAndBreaks() {
        // Level 3 has a moving brick at [0][0][6]; between board updates at 0 and 1000 ms it
        // slides 0.3 along x.
        game.getState().setLevel(3);
        board.restartLevel();
        MovingBrick moving = (MovingBrick) board.bricks[0][0][6];
        float x = moving.position[0];
        board.update(0);
        board.update(1000);
        assertEquals(x + 0.3f, moving.position[0], 0.001f);

        // findBrickAt must find the brick at its new x, and a ball placed there and moving back
        // breaks it in a single 1 ms step.
        float[] p = {moving.position[0], moving.position[1], -2.85f};
        assertSame(moving, board.findBrickAt(p));
        ball.setPosition(p);
        ball.setVelocity(new float[]{0, 0, -0.001f});
        ball.update(1);
        assertEquals(0, moving.getHits());
    }
}
