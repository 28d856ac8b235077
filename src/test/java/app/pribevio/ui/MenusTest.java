/*
 * Each test starts on the main menu and drives one of its entries with the keypad through Phone,
 * checking the menus' scene and fields after the presses. choose moves the cursor down with key 8
 * the given number of times from where it stands, then confirms with key 5. From the top, as the
 * asserted scenes show, entry 0 is Play, 1 the options, 2 the help, 3 the hiscores and 4 the
 * credits.
 */
package app.pribevio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

public class MenusTest {

    @Before
    public void mainMenu() throws InterruptedException {
        Phone.toMainMenu();
    }

    private static void choose(int entry) throws InterruptedException {
        for (int i = 0; i < entry; i++) {
            Phone.press(Canvas.KEY_NUM8);
        }
        Phone.press(Canvas.KEY_NUM5);
    }

    @Test
    public void optionsAreSavedAndLoadedBack() throws InterruptedException {
        choose(1);
        assertEquals(Phone.menus.sceneOptions, Phone.scene());
        // The test depends on this exact key order, which leaves difficulty 2, sound off and
        // vibration 1 and ends back on the main menu.
        Phone.press(Canvas.KEY_NUM5);
        choose(1);
        choose(1);
        choose(1);
        assertEquals(Phone.menus.sceneMainMenu, Phone.scene());
        assertEquals(2, Phone.game.getState().getDifficulty());
        assertFalse(Phone.game.sound.enabled);
        assertEquals(1, Phone.game.vibration);

        // what the next start finds: the defaults, then the stored options
        Phone.game.getState().difficulty = 1;
        Phone.game.sound.enabled = true;
        Phone.game.vibration = 0;
        Phone.menus.levelIndex = 1;
        // loadOptions returns 0 here and overwrites every field set just above, so the stored
        // options win over the defaults; levelIndex 2 and soundIndex 0 are the menu rows that
        // mirror difficulty 2 and sound off.
        assertEquals(0, Phone.menus.loadOptions());
        assertEquals(2, Phone.game.getState().getDifficulty());
        assertEquals(2, Phone.menus.levelIndex);
        assertFalse(Phone.game.sound.enabled);
        assertEquals(0, Phone.menus.soundIndex);
        assertEquals(1, Phone.game.vibration);
    }

    @Test
    public void manualPagesSevenLinesAndGoesBack() throws InterruptedException {
        choose(2);
        assertEquals(Phone.menus.sceneHelp, Phone.scene());
        // The help holds 14 lines, 7 to a page: key 8 moves the cursor to 7 and stops there, key 2
        // goes back to 0, and key code -7 returns to the main menu.
        assertEquals(14, Phone.menus.helpLines.length);
        assertEquals("How to play", Phone.menus.helpLines[0]);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(7, Phone.menus.menuCursor);
        Phone.press(Canvas.KEY_NUM8);
        assertEquals(7, Phone.menus.menuCursor);
        Phone.press(Canvas.KEY_NUM2);
        assertEquals(0, Phone.menus.menuCursor);
        Phone.press(-7);
        assertEquals(Phone.menus.sceneMainMenu, Phone.scene());
    }

    @Test
    public void hiscoreShowsFiveEntries() throws InterruptedException {
        choose(3);
        assertEquals(Phone.menus.sceneHiscore, Phone.scene());
        assertEquals(5, Phone.menus.hiscoreTable.scores.length);
        assertEquals(1000, Phone.menus.hiscoreTable.scores[0]);
        Phone.press(Canvas.KEY_NUM0);
        assertEquals(Phone.menus.sceneMainMenu, Phone.scene());
    }

    @Test
    public void creditsCycle() throws InterruptedException {
        choose(4);
        assertEquals(Phone.menus.sceneCredits, Phone.scene());
        // After 1600 ms of frames the credits have moved on to their second entry; key 0 leaves
        // them, as it leaves the hiscores.
        Phone.frames(1600);
        assertEquals(1, Phone.menus.creditIndex);
        Phone.press(Canvas.KEY_NUM0);
        assertEquals(Phone.menus.sceneMainMenu, Phone.scene());
    }

    @Test
    public void playOpensTheGameMenu() throws InterruptedException {
        // Play opens the game menu, whose third entry leads back to the main menu; the MIDlet
        // stays started.
        choose(0);
        assertEquals(Phone.menus.sceneGameMenu, Phone.scene());
        choose(2);
        assertEquals(Phone.menus.sceneMainMenu, Phone.scene());
        assertTrue(Phone.game.started);
    }
}
