/*
 * The tests run in name order, so the splash check runs before the quit, which ends the MIDlet.
 * From the splash, key 1 first sets loading state 1 with the game running, and a second key 1
 * reaches the main menu.
 */
package app.pribevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartAndQuitTest {

    @Test
    public void test1SplashThenMainMenu() throws InterruptedException {
        Phone.start();
        assertEquals(Phone.menus.sceneSplash, Phone.scene());
        Phone.press(Canvas.KEY_NUM1);
        assertEquals(1, Phone.menus.loadingState);
        assertTrue(Phone.canvas.isGameRunning());
        Phone.press(Canvas.KEY_NUM1);
        assertEquals(Phone.menus.sceneMainMenu, Phone.scene());
    }

    @Test
    public void test2QuitEndsTheMidlet() throws InterruptedException {
        Phone.toMainMenu();
        // Five steps down reach the sixth main-menu entry; confirming it ends the MIDlet, after
        // which getState returns null.
        for (int i = 0; i < 5; i++) {
            Phone.press(Canvas.KEY_NUM8);
        }
        Phone.press(Canvas.KEY_NUM5);
        assertNull(Phone.game.getState());
    }
}
