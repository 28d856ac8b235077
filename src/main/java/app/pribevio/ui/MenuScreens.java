/*
 * Drives the menu side of the game as a scene machine. setScene runs the leave method of the
 * current scene and then the enter method of the new one, and paint calls the current scene's draw
 * or update method once per frame. Each draw method both renders and reads input, so screen
 * changes happen from inside paint by calling setScene. Keys reach a shared 128-slot table through
 * setKeyDown and setKeyUp; isKeyPressed reports released keys, and paint clears those after every
 * frame. Enter methods load the images a scene needs and leave methods drop them; options go to a
 * record store and high scores through HiscoreStore.
 */
package app.pribevio.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MenuScreens {
    /**
     * Scene IDs. setScene, paint and drawFrame switch on the literal numbers rather than these
     * names, so changing a value here does not move a scene's handlers. The Reserved entries have
     * no case in any of those switches.
     */
    final int sceneSplash = 0;
    final int sceneMainMenu = 1;
    final int sceneReserved2 = 2;
    final int sceneOptions = 3;
    final int sceneReserved4 = 4;
    final int sceneGame = 5;
    final int sceneReserved6 = 6;
    final int sceneReserved7 = 7;
    final int sceneCheckHiscore = 8;
    final int sceneHiscore = 9;
    final int sceneHelp = 10;
    final int sceneCredits = 11;
    final int sceneReserved12 = 12;
    final int sceneNameEntry = 13;
    final int sceneGameMenu = 14;
    final int sceneReserved15 = 15;
    final int sceneNone = -1;
    /**
     * Corner selectors for drawMascot: 1 and 3 pick the right half of the mascot sheet, 2 and 3
     * the bottom half.
     */
    final int originTopLeft = 0;
    final int originTopRight = 1;
    final int originBottomLeft = 2;
    final int originBottomRight = 3;
    /**
     * Pseudo key code that makes isKeyPressed scan the whole key table instead of one slot.
     */
    final int anyKey = 999;
    final int textLeft = 10;
    final int lineSpacing = 15;
    final int keyNum2 = 50;
    final int frameLeft = 2;
    final int frameTopOffset = 0;
    final int frameTop = 2;
    final int bottomMargin = 2;
    /**
     * An RMS store's next record ID is 2 once a single record, ID 1, has been added, so
     * loadOptions and saveOptions compare against this to tell whether the options record exists.
     */
    final int optionsNextRecordId = 2;
    /**
     * Height in pixels of one band in the menu image strip; drawFrame offsets the strip by
     * multiples of this to pick a scene's header.
     */
    final int bannerHeight = 33;

    // Key states: 1 while held, -1 once released until consumed, 0 otherwise.
    private int[] keyStates = new int[128];
    /**
     * initGame sets this to sceneNone so that the first setScene runs no leave method.
     */
    int sceneId;
    int previousSceneId;
    /**
     * True from an entered change until the next paint; while it is set, setScene runs no enter
     * method.
     */
    boolean sceneChanging;
    /**
     * Set when setScene starts a leave step and cleared only after an enter step completes; while
     * it is set, further setScene calls skip the leave step.
     */
    boolean exitingScene;
    /**
     * setScene always leaves this false.
     */
    boolean sceneDirty;
    /**
     * Selected row in the main, options and game menus; in the help scene it is the index of the
     * first visible line instead.
     */
    int menuCursor;
    /**
     * Difficulty 0 to 2, used directly as an index into optionLabels.
     */
    int levelIndex = 1;
    /**
     * Sound setting 0 or 1; optionLabels[3 + soundIndex] gives OFF or ON.
     */
    int soundIndex = 1;
    Image mascotImage;
    Image preloadImage;
    Image menuImage;
    Image selectIcon;
    Image splashImage;
    String[] helpLines;
    Image titleImage;
    Font titleFont;
    Graphics graphics;
    /**
     * Splash phase: 0 shows the mascot and preload art, 1 shows the splash image.
     */
    int loadingState;
    Random random = new Random(0L);
    boolean paused;
    /**
     * Timestamp shared by the credits rotation and the splash timeout; enterCredits and
     * enterSplash each reset it.
     */
    long lastCreditTime;
    int creditIndex;
    Image creditImage;
    boolean loadSavedGame;
    boolean gameEntered = false;
    /**
     * Position on the name entry screen: 0 to 7 select a letter column, 8 the Clear button, 9 the
     * End button.
     */
    int nameCursor;
    GameCanvas gameHost;
    PauseMenu pauseMenu;
    int score;
    Image scrollImage;
    HiscoreStore hiscoreTable;
    /**
     * Row of hiscoreNames and hiscoreScores that holds the name being entered.
     */
    int entryIndex;
    /**
     * Working copy of the five-entry table, filled by enterNameEntry with the new score already
     * inserted.
     */
    String[] hiscoreNames = new String[5];
    int[] hiscoreScores = new int[5];
    final String storeName = "PRIBEVIO";
    /**
     * Indices 0 to 2 are level names, 3 and 4 the off and on labels for sound and vibration.
     */
    final String[] optionLabels = {"<EASY>", "<MEDIUM>", "<HARD>", "<OFF>", "<ON>", "", "", "", ""};

    final String playLabel = "Play";
    final String optionsLabel = "Options";
    final String manualLabel = "Manual";
    final String hiscoreLabel = "Hiscore";
    final String creditsLabel = "Credits";
    final String quitLabel = "Quit";
    final String newGameLabel = "New Game";
    final String loadGameLabel = "Load Game";
    final String backLabel = "Back";
    final String levelLabel = "Level    ";
    final String soundLabel = "Sound    ";
    final String vibrateLabel = "Vibrate  ";
    final String developedLabel = "Developed By";
    final String codingLabel = "Coding By";
    final String artworkLabel = "Artwork By";
    final String pressAnyKeyLabel = "Press Any Key";
    final String loadingLabel = "Loading....";
    final String mascotImagePath = "/gfx/maxies.png";
    final String preloadImagePath = "/gfx/maxpre.png";
    final String scrollImagePath = "/gfx/scrollgfx.png";
    final String creditImagePath = "/gfx/creditscreen.png";
    final String menuImagePath = "/gfx/menu.png";
    final String titleImagePath = "/gfx/title.png";
    final String splashImagePath = "/gfx/splash.jpg";
    final String selectIconPath = "/gfx/selecticon.png";

    public MenuScreens() {
    }

    /**
     * The enter step runs only while sceneChanging is false, and that flag stays true until the
     * next paint. So a setScene issued from inside an enter method, or a second one before a
     * paint, enters nothing.
     */
    public final void setScene(int newSceneId) {
        int oldSceneId;
        // The first call after initGame finds sceneNone and skips the leave step. exitingScene
        // stops a setScene nested inside a leave method from running a leave method again.
        if (sceneId != sceneNone && !exitingScene) {
            exitingScene = true;
            oldSceneId = sceneId;
            switch (oldSceneId) {
                case 0: {
                    leaveSplash();
                    break;
                }
                case 1: {
                    leaveMainMenu();
                    break;
                }
                case 9: {
                    leaveHiscore();
                    break;
                }
                case 10: {
                    leaveHelp();
                    break;
                }
                case 11: {
                    leaveCredits();
                    break;
                }
                case 13: {
                    leaveNameEntry();
                    break;
                }
                case 14: {
                    leaveGameMenu();
                    break;
                }
                case 5: {
                    leaveGame();
                    break;
                }
                case 8: {
                    leaveCheckHiscore();
                    break;
                }
                case 3: {
                    leaveOptions();
                    break;
                }
            }
        }
        if (!sceneChanging) {
            previousSceneId = sceneId;
            oldSceneId = newSceneId;
            sceneId = oldSceneId;
            // The temporary carries the new ID into sceneId and is then zeroed, so sceneDirty is
            // always set false here.
            oldSceneId = 0;
            sceneDirty = (oldSceneId != 0);
            // Set before the enter method runs, so a setScene from inside that method enters
            // nothing until paint clears the flag.
            sceneChanging = true;
            switch (newSceneId) {
                case 0: {
                    enterSplash();
                    break;
                }
                case 1: {
                    enterMainMenu();
                    break;
                }
                case 9: {
                    enterHiscore();
                    break;
                }
                case 10: {
                    enterHelp();
                    break;
                }
                case 11: {
                    enterCredits();
                    break;
                }
                case 13: {
                    enterNameEntry();
                    break;
                }
                case 14: {
                    enterGameMenu();
                    break;
                }
                case 5: {
                    enterGame();
                    break;
                }
                case 8: {
                    enterCheckHiscore();
                    break;
                }
                case 3: {
                    enterOptions();
                    break;
                }
            }
            // exitingScene is cleared only here. If the enter step is skipped it stays set, and
            // the next setScene skips its leave step.
            exitingScene = false;
        }
    }

    /**
     * Most enter methods call this so that a key released on the previous screen is not seen by
     * the new one.
     */
    public final void clearKeyStates() {
        for (int i = 0; i < 128; i++) {
            keyStates[i] = 0;
        }
    }

    /**
     * Drops the four shared images that loadImages creates and requests a collection. drawFrame
     * and drawMascot need them, so every scene that draws the frame calls loadImages in its enter
     * method.
     */
    public final void releaseImages() {
        mascotImage = null;
        menuImage = null;
        titleImage = null;
        selectIcon = null;
        System.gc();
    }

    public final void showSplash() {
        setScene(sceneSplash);
    }

    /**
     * Centres the credit image 10 px below the screen's middle and shows one of three heading and
     * name pages over it, rotating every 1.5 s. Any released key returns to the main menu.
     */
    public final void drawCredits() {
        Font font = Font.getFont(32, 1, 0);
        graphics.setFont(font);
        drawFrame();
        // Anchor 20 is Graphics.TOP | LEFT throughout, so centring is done by subtracting half of
        // each width.
        graphics.drawImage(creditImage, gameHost.getWidth() / 2 - creditImage.getWidth() / 2, gameHost.getHeight() / 2 - creditImage.getHeight() / 2 + 10, 20);
        graphics.setColor(255, 255, 255);
        // Checked every frame: once more than 1500 ms have passed, the page index advances 0, 1, 2
        // and wraps back to 0.
        if (System.currentTimeMillis() - lastCreditTime > 1500L) {
            creditIndex++;
            if (creditIndex > 2) {
                creditIndex = 0;
            }
            lastCreditTime = System.currentTimeMillis();
        }
        switch (creditIndex) {
            case 0: {
                // Heading and name are placed from the unshifted centre, so they sit 18 px and 32
                // px below the image's top edge, which is drawn 10 px lower.
                graphics.drawString(developedLabel, gameHost.getWidth() / 2 - font.stringWidth(developedLabel) / 2, gameHost.getHeight() / 2 - creditImage.getHeight() / 2 + 28, 20);
                graphics.drawString("Pixel Forge", gameHost.getWidth() / 2 - font.stringWidth("Pixel Forge") / 2, gameHost.getHeight() / 2 - creditImage.getHeight() / 2 + 42, 20);
                break;
            }
            case 1: {
                graphics.drawString(artworkLabel, gameHost.getWidth() / 2 - font.stringWidth(artworkLabel) / 2, gameHost.getHeight() / 2 - creditImage.getHeight() / 2 + 28, 20);
                graphics.drawString("Jordan", gameHost.getWidth() / 2 - font.stringWidth("Jordan") / 2, gameHost.getHeight() / 2 - creditImage.getHeight() / 2 + 42, 20);
                break;
            }
            case 2: {
                graphics.drawString(codingLabel, gameHost.getWidth() / 2 - font.stringWidth(codingLabel) / 2, gameHost.getHeight() / 2 - creditImage.getHeight() / 2 + 28, 20);
                graphics.drawString("Casey", gameHost.getWidth() / 2 - font.stringWidth("Casey") / 2, gameHost.getHeight() / 2 - creditImage.getHeight() / 2 + 42, 20);
                break;
            }
        }
        graphics.setColor(0, 0, 0);
        graphics.drawString(pressAnyKeyLabel, gameHost.getWidth() / 2 - font.stringWidth(pressAnyKeyLabel) / 2, 170, 20);
        if (isKeyPressed(anyKey)) {
            setScene(sceneMainMenu);
        }
    }

    /**
     * Lets the player spell an eight-letter name in row entryIndex of hiscoreNames, then press
     * Clear or End. Rendering and input share nameCursor, whose ten positions wrap at both ends.
     * End stores the name and score through a fresh HiscoreStore and goes to the main menu.
     */
    public final void drawNameEntry() {
        Font font = Font.getFont(32, 1, 0);
        graphics.setFont(font);
        drawFrame();
        graphics.setColor(0, 0, 0);
        graphics.drawString("You Have A High Score", 10, gameHost.getHeight() / 2 - font.getHeight() * 2 - 5, 20);
        graphics.drawString("Enter Your Name", 10, gameHost.getHeight() / 2 - font.getHeight() * 1, 20);
        // Both buttons form one string whose right edge lands 37 px from the screen's right edge;
        // the selection boxes are placed by measuring "Clear" and "Clear   " within it.
        int buttonsWidth = font.stringWidth("Clear   End");
        graphics.drawString("Clear   End", gameHost.getWidth() - 5 - 32 - buttonsWidth, gameHost.getHeight() / 2 + font.getHeight() * 3, 20);
        if (nameCursor == 8) {
            graphics.drawRect(gameHost.getWidth() - 8 - 32 - buttonsWidth, gameHost.getHeight() / 2 + font.getHeight() * 3 - 2,
                    font.stringWidth("Clear") + 4, font.getHeight() + 1);
        } else if (nameCursor == 9) {
            graphics.drawRect(gameHost.getWidth() - 8 - 32 - buttonsWidth + font.stringWidth("Clear   "),
                    gameHost.getHeight() / 2 + font.getHeight() * 3 - 2, font.stringWidth("End") + 4, font.getHeight() + 1);
        }
        // Columns are spaced by the width of 'W' plus 'I', and eight slots of that pitch are
        // centred on the screen. Example: width 176, W 10 px and I 4 px give a 14 px pitch, the
        // first slot at 88 - 56 = 32 and the last at 130.
        int wideWidth = font.charWidth('W');
        int narrowWidth = font.charWidth('I');
        // underline each of the eight name slots
        for (int i = 0; i < 8; i++) {
            int x = gameHost.getWidth() / 2 - (wideWidth + narrowWidth) * 4 + i * (wideWidth + narrowWidth);
            graphics.drawLine(x, gameHost.getHeight() / 2 + font.getHeight() * 2 + 3, x + wideWidth,
                    gameHost.getHeight() / 2 + font.getHeight() * 2 + 3);
            graphics.drawLine(x, gameHost.getHeight() / 2 + font.getHeight() * 2 + 4, x + wideWidth,
                    gameHost.getHeight() / 2 + font.getHeight() * 2 + 4);
        }
        // Each character is centred in its slot by shifting it by half the difference between its
        // width and that of 'W'. The name must be at least eight characters long, as
        // enterNameEntry makes it, because the edits below index it by nameCursor.
        for (int i = 0; i < hiscoreNames[entryIndex].length(); i++) {
            int x = gameHost.getWidth() / 2 - (wideWidth + narrowWidth) * 4 + i * (wideWidth + narrowWidth)
                    - (font.charWidth(hiscoreNames[entryIndex].charAt(i)) - wideWidth) / 2;
            graphics.drawString(String.valueOf(hiscoreNames[entryIndex].charAt(i)), x, gameHost.getHeight() / 2 + font.getHeight(), 20);
            if (i == nameCursor) {
                // arrows above and below the selected letter
                int middleX = gameHost.getWidth() / 2 - (wideWidth + narrowWidth) * 4 + i * (wideWidth + narrowWidth) + wideWidth / 2;
                int leftX = gameHost.getWidth() / 2 - (wideWidth + narrowWidth) * 4 + i * (wideWidth + narrowWidth);
                int rightX = gameHost.getWidth() / 2 - (wideWidth + narrowWidth) * 4 + i * (wideWidth + narrowWidth) + wideWidth;
                graphics.drawLine(leftX, gameHost.getHeight() / 2 + 5 + 9, middleX, gameHost.getHeight() / 2 - 2 + 9);
                graphics.drawLine(middleX, gameHost.getHeight() / 2 - 2 + 9, rightX, gameHost.getHeight() / 2 + 5 + 9);
                graphics.drawLine(leftX, gameHost.getHeight() / 2 + 5 + 9, rightX, gameHost.getHeight() / 2 + 5 + 9);
                graphics.drawLine(leftX, gameHost.getHeight() / 2 + font.getHeight() * 2 + 6, middleX,
                        gameHost.getHeight() / 2 + font.getHeight() * 2 + 13);
                graphics.drawLine(middleX, gameHost.getHeight() / 2 + font.getHeight() * 2 + 13, rightX,
                        gameHost.getHeight() / 2 + font.getHeight() * 2 + 6);
                graphics.drawLine(leftX, gameHost.getHeight() / 2 + font.getHeight() * 2 + 6, rightX,
                        gameHost.getHeight() / 2 + font.getHeight() * 2 + 6);
            }
        }
        // Letter edits apply only on columns 0 to 7, never on the buttons.
        if ((isKeyPressed(1) || isKeyPressed(50)) && nameCursor < 8) {
            char[] chars = hiscoreNames[entryIndex].toCharArray();
            // A space (the initial blank) incremented falls below 'A', so it wraps to 'A' as a
            // letter past 'Z' does.
            chars[nameCursor]++;
            if (chars[nameCursor] > 'Z' || chars[nameCursor] < 'A') {
                chars[nameCursor] = 'A';
            }
            hiscoreNames[entryIndex] = String.valueOf(chars);
        }
        // Stepping below 'A' wraps to 'Z'. This includes a blank, since a space is below 'A'; for
        // example, 'A' - 1 gives '@' and becomes 'Z'.
        if ((isKeyPressed(6) || isKeyPressed(56)) && nameCursor < 8) {
            char[] chars = hiscoreNames[entryIndex].toCharArray();
            chars[nameCursor]--;
            if (chars[nameCursor] < 'A') {
                chars[nameCursor] = 'Z';
            }
            hiscoreNames[entryIndex] = String.valueOf(chars);
        }
        // Sideways steps wrap through all ten positions, for example from 9 to 0 and from 0 to 9.
        if (isKeyPressed(5) || isKeyPressed(54)) {
            nameCursor++;
            if (nameCursor > 9) {
                nameCursor = 0;
            }
        }
        if (isKeyPressed(2) || isKeyPressed(52)) {
            nameCursor--;
            if (nameCursor < 0) {
                nameCursor = 9;
            }
        }
        // Confirm acts only on the two buttons; on a letter column it does nothing.
        if (isKeyPressed(8) || isKeyPressed(53)) {
            if (nameCursor == 8) {
                char[] chars = hiscoreNames[entryIndex].toCharArray();
                // Clear blanks the last non-space character, scanning from the end, so each press
                // removes one letter.
                for (int i = chars.length - 1; i >= 0; i--) {
                    if (chars[i] != ' ') {
                        chars[i] = ' ';
                        break;
                    }
                }
                hiscoreNames[entryIndex] = String.valueOf(chars);
                return;
            }
            if (nameCursor == 9) {
                // A new store is loaded and given the score, which updates the stored table apart
                // from the hiscoreNames copy. Any failure is swallowed and the main menu follows
                // regardless.
                try {
                    HiscoreStore hiscoreStore = new HiscoreStore();
                    hiscoreStore.loadRecords();
                    hiscoreStore.addHiscore(hiscoreScores[entryIndex], hiscoreNames[entryIndex]);
                } catch (Exception e) {
                }
                setScene(sceneMainMenu);
            }
        }
    }

    /**
     * Overlay step for the game scene. While paused it draws the pause menu and acts on its
     * choice; otherwise it only watches key code 120 to toggle pause. It keeps paused and
     * gameHost.paused in step.
     */
    public final void updateGame() {
        if (paused) {
            int choice = pauseMenu.drawPauseMenu(graphics);
            // Choice 1 resumes and sets the game's resetTiming flag, choice 2 goes to the main
            // menu, and any other value keeps the pause menu up.
            if (choice == 1) {
                paused = !paused;
                gameHost.paused = paused;
                gameHost.game.resetTiming = true;
            }
            if (choice == 2) {
                setScene(sceneMainMenu);
            }
            return;
        }
        if (isKeyPressed(120)) {
            paused = !paused;
            gameHost.paused = paused;
            // On entering pause, resumeGraphics switches drawing to the pause menu's buffer
            // graphics.
            if (paused) {
                resumeGraphics();
            }
        }
    }

    /**
     * Runs as the paint step of scene 8. It goes to name entry only if score is strictly greater
     * than the value loadScores returns, so a tie goes to the main menu.
     */
    public final void checkHiscore() {
        int lowestScore = new HiscoreStore().loadScores();
        if (score > lowestScore) {
            setScene(sceneNameEntry);
            return;
        }
        setScene(sceneMainMenu);
    }

    /**
     * Shows seven help lines at a time from menuCursor and a scroll bar made from pieces of one
     * strip image. Each press pages by seven lines, and code 120 returns to the main menu.
     */
    public final void drawHelp() {
        Font font = Font.getFont(32, 1, 0);
        graphics.setFont(font);
        drawFrame();
        graphics.setColor(0, 0, 0);
        graphics.setClip(0, 0, gameHost.getWidth(), gameHost.getHeight());
        int pageLines = 7;
        int lastLine = menuCursor + pageLines;
        if (lastLine >= helpLines.length) {
            lastLine = helpLines.length;
        }
        // Rows are 15 px apart from y 64. lastLine is clamped, so the final page may be short.
        for (int i = menuCursor; i < lastLine; i++) {
            graphics.drawString(helpLines[i], 5, 64 + (i - menuCursor) * 15, 20);
        }
        int topY = 80;
        int bottomY = 150;
        // Each setClip opens an 11 x 8 window and offsets the strip so a different 8-pixel row
        // shows: rows 0 to 7 for the top arrow, 8 to 15 for the bottom arrow (drawn 8 px higher)
        // and 16 to 23 for the thumb.
        graphics.setClip(gameHost.getWidth() - scrollImage.getWidth() - 4, topY, 11, 8);
        graphics.drawImage(scrollImage, gameHost.getWidth() - scrollImage.getWidth() - 4, topY, 20);
        graphics.setClip(gameHost.getWidth() - scrollImage.getWidth() - 4, bottomY, 11, 8);
        graphics.drawImage(scrollImage, gameHost.getWidth() - scrollImage.getWidth() - 4, bottomY - 8, 20);
        // scroll bar thumb position between the two arrows
        int thumbY = (bottomY - 10 - (topY + 10)) * menuCursor / (helpLines.length - pageLines) + 8;
        graphics.setClip(gameHost.getWidth() - scrollImage.getWidth() - 4, topY + thumbY, 11, 8);
        graphics.drawImage(scrollImage, gameHost.getWidth() - scrollImage.getWidth() - 4, topY + thumbY - 16, 20);
        // Paging down wins if both directions are released in one frame. Down clamps to the last
        // full page and up clamps to 0.
        if (!isKeyPressed(6) && !isKeyPressed(56)) {
            if (isKeyPressed(1) || isKeyPressed(50)) {
                menuCursor -= pageLines;
                if (menuCursor < 0) {
                    menuCursor = 0;
                }
            }
        } else {
            menuCursor += pageLines;
            if (menuCursor > helpLines.length - pageLines) {
                menuCursor = helpLines.length - pageLines;
            }
        }
        graphics.setClip(0, 0, gameHost.getWidth(), gameHost.getHeight());
        // Anchor 24 is TOP | RIGHT, so Back is right-aligned against the screen edge.
        graphics.drawString(backLabel, gameHost.getWidth() - 1, 169, 24);
        if (isKeyPressed(120)) {
            setScene(sceneMainMenu);
        }
    }

    /**
     * Lists the table that enterHiscore loaded: names at x 10 and scores right-aligned 10 px from
     * the right edge, rows 15 px apart from y 80. An exception while drawing, such as a null
     * table, ends the list, but the prompt and key check still run.
     */
    public final void drawHiscore() {
        Font font = Font.getFont(32, 1, 0);
        graphics.setFont(font);
        drawFrame();
        graphics.setColor(0, 0, 0);
        try {
            int y = 80;
            for (int i = 0; i < hiscoreTable.scores.length; i++) {
                graphics.drawString(hiscoreTable.names[i], 10, y, 20);
                graphics.drawString(Integer.toString(hiscoreTable.scores[i]),
                        gameHost.getWidth() - 10 - font.stringWidth(Integer.toString(hiscoreTable.scores[i])), y, 20);
                y += 15;
            }
        } catch (Exception e) {
        }
        graphics.drawString(pressAnyKeyLabel, gameHost.getWidth() / 2 - font.stringWidth(pressAnyKeyLabel) / 2, 170, 20);
        if (isKeyPressed(anyKey)) {
            setScene(sceneMainMenu);
        }
    }

    /**
     * paint calls this after each frame's draw, so isKeyPressed reports a release (-1) during
     * exactly one frame; held keys (1) are untouched. The constant return value is ignored by
     * paint.
     */
    private int consumePressedKeys() {
        for (int i = 0; i < 128; i++) {
            if (keyStates[i] == -1) {
                keyStates[i] = 0;
            }
        }
        return 1;
    }

    /**
     * Six rows 15 px apart from y 70, with the select icon 30 px left of the cursor row. Codes 6
     * or 56 move the cursor down and 1 or 50 move it up, wrapping at both ends; 53 or 8 opens the
     * chosen entry.
     */
    public final void drawMainMenu() {
        Font font = Font.getFont(32, 1, 0);
        graphics.setFont(font);
        drawFrame();
        int x = 60;
        int y = 70;
        graphics.drawImage(selectIcon, x - 30, y + menuCursor * 15, 20);
        graphics.setColor(0, 0, 0);
        graphics.drawString(playLabel, x, y + 0, 20);
        graphics.drawString(optionsLabel, x, y + 15, 20);
        graphics.drawString(manualLabel, x, y + 30, 20);
        graphics.drawString(hiscoreLabel, x, y + 45, 20);
        graphics.drawString(creditsLabel, x, y + 60, 20);
        graphics.drawString(quitLabel, x, y + 75, 20);
        if (isKeyPressed(6) || isKeyPressed(56)) {
            menuCursor++;
            if (menuCursor > 5) {
                menuCursor = 0;
            }
        }
        if (isKeyPressed(1) || isKeyPressed(50)) {
            menuCursor--;
            if (menuCursor < 0) {
                menuCursor = 5;
            }
        }
        // Play leads to the New/Load submenu rather than straight into the game. Quit calls
        // destroyApp(false) and then notifyDestroyed on gameHost.game, and only prints any
        // exception.
        if (isKeyPressed(53) || isKeyPressed(8)) {
            switch (menuCursor) {
                case 0:
                    setScene(sceneGameMenu);
                    break;
                case 1:
                    setScene(sceneOptions);
                    break;
                case 2:
                    setScene(sceneHelp);
                    break;
                case 3:
                    setScene(sceneHiscore);
                    break;
                case 4:
                    setScene(sceneCredits);
                    break;
                case 5:
                    try {
                        gameHost.game.destroyApp(false);
                        gameHost.game.notifyDestroyed();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    /**
     * Each confirm on a row changes its setting at once. Nothing is stored until leaveOptions
     * calls saveOptions.
     */
    public final void drawOptions() {
        Font font = Font.getFont(32, 1, 0);
        graphics.setFont(font);
        drawFrame();
        int x = 40;
        int y = 80;
        graphics.drawImage(selectIcon, 10, y + menuCursor * 15, 20);
        graphics.setColor(0, 0, 0);
        // Labels join fixed-width prefixes to optionLabels entries. Vibration must be 0 or 1 for
        // index 3 + vibration to land on OFF or ON.
        graphics.drawString(new StringBuffer().append(levelLabel).append(optionLabels[levelIndex]).toString(), x, y + 0, 20);
        graphics.drawString(new StringBuffer().append(soundLabel).append(optionLabels[3 + soundIndex]).toString(), x, y + 17, 20);
        graphics.drawString(new StringBuffer().append(vibrateLabel).append(optionLabels[3 + gameHost.game.vibration]).toString(), x, y + 34, 20);
        graphics.drawString(backLabel, x, y + 51, 20);
        if (isKeyPressed(6) || isKeyPressed(56)) {
            menuCursor++;
            if (menuCursor > 3) {
                menuCursor = 0;
            }
        }
        if (isKeyPressed(1) || isKeyPressed(50)) {
            menuCursor--;
            if (menuCursor < 0) {
                menuCursor = 3;
            }
        }
        if (isKeyPressed(53) || isKeyPressed(8)) {
            if (menuCursor == 0) {
                // Level cycles 0, 1, 2, 0 and is passed to gameHost immediately.
                levelIndex++;
                if (levelIndex > 2) {
                    levelIndex = 0;
                }
                gameHost.setLevel(levelIndex);
            }
            if (menuCursor == 1) {
                // Sound toggles between 0 and 1, and the sound object's enabled flag follows it.
                if (soundIndex == 1) {
                    soundIndex = 0;
                } else {
                    soundIndex = 1;
                }
                if (soundIndex == 1) {
                    gameHost.game.sound.enabled = true;
                } else {
                    gameHost.game.sound.enabled = false;
                }
            }
            if (menuCursor == 2) {
                if (gameHost.game.vibration == 1) {
                    gameHost.game.vibration = 0;
                } else {
                    gameHost.game.vibration = 1;
                }
            }
            if (menuCursor == 3) {
                setScene(sceneMainMenu);
            }
        }
        // Code 120 also backs out without moving to the Back row.
        if (isKeyPressed(120)) {
            setScene(sceneMainMenu);
        }
    }

    /**
     * Three entries. loadSavedGame records whether the game scene should start fresh or from saved
     * state. It is set before setScene so enterGame can see it.
     */
    public final void drawGameMenu() {
        Font font = Font.getFont(32, 1, 0);
        graphics.setFont(font);
        drawFrame();
        graphics.setColor(0, 0, 0);
        int x = 60;
        int y = 90;
        graphics.drawImage(selectIcon, x - 30, y + menuCursor * 15, 20);
        graphics.drawString(newGameLabel, x, y + 0, 20);
        graphics.drawString(loadGameLabel, x, y + 15, 20);
        graphics.drawString(backLabel, x, y + 30, 20);
        // The three rows wrap the same way as the main menu, over 0 to 2.
        if (isKeyPressed(6) || isKeyPressed(56)) {
            menuCursor++;
            if (menuCursor > 2) {
                menuCursor = 0;
            }
        }
        if (isKeyPressed(1) || isKeyPressed(50)) {
            menuCursor--;
            if (menuCursor < 0) {
                menuCursor = 2;
            }
        }
        if (isKeyPressed(53) || isKeyPressed(8)) {
            switch (menuCursor) {
                case 0:
                    loadSavedGame = false;
                    setScene(sceneGame);
                    break;
                case 1:
                    loadSavedGame = true;
                    setScene(sceneGame);
                    break;
                case 2:
                    setScene(sceneMainMenu);
                    break;
            }
        }
    }

    /**
     * Two-phase splash. Phase 0 shows the mascot and preload art until 2 s have passed since
     * enterSplash or a key is released; then it drops those images, loads the splash image and
     * enters phase 1. Phase 1 shows Loading.... while gameHost reports the game is not running,
     * then Press Any Key, and a released key goes to the main menu.
     */
    public final void drawSplash() {
        graphics.setColor(191, 174, 217);
        // The background covers a fixed 176 x 220 area rather than the canvas size.
        graphics.fillRect(0, 0, 176, 220);
        if (loadingState == 0) {
            // x is half the screen width less a quarter of the mascot sheet's height; drawMascot
            // shows only the sheet's top-left quarter.
            drawMascot(0, gameHost.getWidth() / 2 - mascotImage.getHeight() / 4, 50);
            graphics.drawImage(preloadImage, (gameHost.getWidth() - preloadImage.getWidth()) / 2, gameHost.getHeight() - preloadImage.getHeight() - 15, 20);
        }
        if (loadingState == 1 && !gameHost.isGameRunning()) {
            graphics.drawImage(splashImage, 0, 0, 20);
            Font font = Font.getFont(32, 1, 0);
            graphics.setFont(font);
            graphics.setColor(0, 0, 0);
            int x = gameHost.getWidth() / 2 - font.stringWidth(loadingLabel) / 2;
            int y = gameHost.getHeight() - font.getHeight() - 10;
            // The label is drawn four times in black, offset diagonally by one pixel to form an
            // outline, then once on top in a grey whose level is the current time modulo 255, so
            // its shade shifts over time.
            graphics.drawString(loadingLabel, x - 1, y - 1, 20);
            graphics.drawString(loadingLabel, x - 1, y + 1, 20);
            graphics.drawString(loadingLabel, x + 1, y - 1, 20);
            graphics.drawString(loadingLabel, x + 1, y + 1, 20);
            graphics.setColor((int) (System.currentTimeMillis() % 255L), (int) (System.currentTimeMillis() % 255L),
                    (int) (System.currentTimeMillis() % 255L));
            graphics.drawString(loadingLabel, x, y, 20);
        }
        if (loadingState == 1 && gameHost.isGameRunning()) {
            graphics.drawImage(splashImage, 0, 0, 20);
            Font font = Font.getFont(32, 1, 0);
            graphics.setFont(font);
            graphics.setColor(0, 0, 0);
            int x = gameHost.getWidth() / 2 - font.stringWidth(pressAnyKeyLabel) / 2;
            int y = gameHost.getHeight() - font.getHeight() - 10;
            graphics.drawString(pressAnyKeyLabel, x - 1, y - 1, 20);
            graphics.drawString(pressAnyKeyLabel, x - 1, y + 1, 20);
            graphics.drawString(pressAnyKeyLabel, x + 1, y - 1, 20);
            graphics.drawString(pressAnyKeyLabel, x + 1, y + 1, 20);
            graphics.setColor((int) (System.currentTimeMillis() % 255L), (int) (System.currentTimeMillis() % 255L),
                    (int) (System.currentTimeMillis() % 255L));
            graphics.drawString(pressAnyKeyLabel, x, y, 20);
        }
        // && binds tighter than ||, so the else branch runs on timeout in phase 0 or on any
        // released key that fails the first test. That includes phase 1 while the game is not
        // running, where it loads the splash image again and stays in phase 1.
        if (loadingState == 1 && isKeyPressed(anyKey) && gameHost.isGameRunning()) {
            setScene(sceneMainMenu);
        } else if (loadingState != 1 && System.currentTimeMillis() - lastCreditTime > 2000L || isKeyPressed(anyKey)) {
            try {
                preloadImage = null;
                mascotImage = null;
                System.gc();
                // The phase-0 images are dropped and a collection requested before the splash
                // image is created. A load failure is only printed, and phase 1 is still entered.
                splashImage = Image.createImage(splashImagePath);
            } catch (IOException e) {
                System.out.println(new StringBuffer().append("exception:").append(e).toString());
            }
            loadingState = 1;
        }
    }

    public final void leaveCredits() {
        releaseImages();
        creditImage = null;
    }

    public final void leaveNameEntry() {
        releaseImages();
    }

    public final void leaveGame() {
    }

    public final void leaveCheckHiscore() {
    }

    /**
     * Also drops the help text and scroll strip, which enterHelp reloads.
     */
    public final void leaveHelp() {
        scrollImage = null;
        helpLines = null;
        releaseImages();
    }

    public final void leaveHiscore() {
        releaseImages();
    }

    public final void leaveMainMenu() {
        releaseImages();
    }

    /**
     * Options are written on every exit from the options scene, by whichever key it is left.
     */
    public final void leaveOptions() {
        saveOptions();
        releaseImages();
    }

    public final void leaveGameMenu() {
        releaseImages();
    }

    /**
     * Only the splash image is dropped here; drawSplash clears the preload and mascot images when
     * it moves to phase 1.
     */
    public final void leaveSplash() {
        splashImage = null;
    }

    /**
     * Starts the rotation at the first page with a fresh 1.5 s timer. A failure to load the credit
     * image is ignored.
     */
    public final void enterCredits() {
        clearKeyStates();
        loadImages();
        try {
            creditImage = Image.createImage(creditImagePath);
        } catch (Exception e) {
        }
        menuCursor = 0;
        creditIndex = 0;
        lastCreditTime = System.currentTimeMillis();
    }

    /**
     * Copies the stored table into hiscoreNames and hiscoreScores, then inserts score at the first
     * position it beats, shifting lower entries down and dropping the fifth. Example: stored 500,
     * 400, 300, 200, 100 and score 350 give position 2 and 500, 400, 350, 300, 200, with a blank
     * name at position 2 for drawNameEntry to edit.
     */
    public final void enterNameEntry() {
        clearKeyStates();
        loadImages();
        try {
            HiscoreStore hiscoreStore = new HiscoreStore();
            hiscoreStore.loadRecords();
            for (int i = 0; i < hiscoreStore.scores.length; i++) {
                hiscoreNames[i] = hiscoreStore.names[i];
                hiscoreScores[i] = hiscoreStore.scores[i];
            }
        } catch (Exception e) {
        }
        int i;
        // The comparison is strict, so a score equal to an entry goes below it. If copying the
        // stored table fails, the arrays keep what they held before (zeros and nulls on first
        // use).
        for (i = 0; i < 5; i++) {
            if (score > hiscoreScores[i]) {
                for (int j = 4; j > i; j--) {
                    hiscoreNames[j] = hiscoreNames[j - 1];
                    hiscoreScores[j] = hiscoreScores[j - 1];
                }
                entryIndex = i;
                nameCursor = 0;
                // Eight spaces match the eight slots that drawNameEntry draws and edits.
                hiscoreNames[i] = "        ";
                hiscoreScores[i] = score;
                break;
            }
        }
        System.out.println(new StringBuffer().append("m_score=").append(score).toString());
        System.out.println(new StringBuffer().append("m_scoreEnterPos=").append(entryIndex).toString());
        System.out.println(new StringBuffer().append("n_scoreNames[i]=").append(hiscoreNames[entryIndex]).toString());
        // i reaches 5 only when no entry was beaten. This setScene runs inside setScene's enter
        // step, while sceneChanging is already set.
        if (i == 5) {
            System.out.println("not a hiscore");
            setScene(sceneMainMenu);
        }
    }

    /**
     * If the game's level is not loaded yet, paints an Initializing... notice straight onto the
     * current graphics, centred in a fixed 176 x 220 area; anchor 0 is treated as TOP | LEFT. It
     * then marks the game as entered and unpaused on this object and on gameHost.
     */
    public final void enterGame() {
        Font font = Font.getFont(32, 1, 0);
        graphics.setFont(font);
        String loadingLabel = "Initializing...";
        clearKeyStates();
        if (!gameHost.game.levelLoaded) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, 176, 220);
            graphics.setColor(255, 255, 255);
            graphics.drawString(loadingLabel, (176 - font.stringWidth(loadingLabel)) / 2, (220 - font.getHeight()) / 2, 0);
        }
        gameEntered = true;
        paused = false;
        gameHost.paused = paused;
    }

    public final void enterCheckHiscore() {
    }

    /**
     * Reads /gfx/help.txt twice, one byte at a time. The first pass counts newline bytes to size
     * helpLines; the second gathers each line's bytes and stores the line when its newline
     * arrives. The byte before the newline is cut, such as the \r of a CRLF line: bytes A, b, \r,
     * \n store "Ab". Text after the final newline is not stored, and an empty line makes substring
     * throw, which stops reading and prints the exception.
     */
    public final void enterHelp() {
        clearKeyStates();
        loadImages();
        menuCursor = 0;
        try {
            scrollImage = Image.createImage(scrollImagePath);
        } catch (Exception e) {
        }
        String s1 = "";
        String s2 = "";
        try {
            InputStream inputStream = getClass().getResourceAsStream("/gfx/help.txt");
            byte[] data = new byte[1];
            int numLines = 0;
            while (inputStream.read(data) != -1) {
                if (data[0] == '\n') {
                    numLines++;
                }
            }
            inputStream.close();
            inputStream = null;
            helpLines = new String[numLines];
            inputStream = getClass().getResourceAsStream("/gfx/help.txt");
            int index = 0;
            while (inputStream.read(data) != -1) {
                // Each byte becomes a one-character String, so bytes are decoded singly with the
                // platform default encoding.
                s1 = new String(data);
                if (!s1.endsWith(String.valueOf('\n'))) {
                    s2 = new StringBuffer().append(s2).append(s1).toString();
                } else {
                    String line = s2.substring(0, s2.length() - 1);
                    helpLines[index++] = line;
                    s2 = "";
                }
            }
            inputStream.close();
            inputStream = null;
            data = null;
            s2 = null;
            s1 = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a fresh table for drawHiscore. Unlike the other menu scenes, it neither clears key
     * states nor resets menuCursor.
     */
    public final void enterHiscore() {
        loadImages();
        hiscoreTable = new HiscoreStore();
        hiscoreTable.loadRecords();
    }

    public final void enterMainMenu() {
        clearKeyStates();
        loadImages();
        menuCursor = 0;
    }

    public final void enterOptions() {
        clearKeyStates();
        loadImages();
        menuCursor = 0;
    }

    public final void enterGameMenu() {
        clearKeyStates();
        loadImages();
        menuCursor = 0;
    }

    /**
     * Starts phase 0 and its 2 s timeout; lastCreditTime serves as that timer.
     */
    public final void enterSplash() {
        clearKeyStates();
        loadingState = 0;
        try {
            preloadImage = Image.createImage(preloadImagePath);
            mascotImage = Image.createImage(mascotImagePath);
        } catch (IOException e) {
            System.out.println(new StringBuffer().append("exception: ").append(e).toString());
        }
        lastCreditTime = System.currentTimeMillis();
    }

    /**
     * Must run before any other scene change. It sets sceneNone so the first setScene skips the
     * leave step, clears both change flags, creates the pause menu and opens the splash.
     */
    public final void initGame() {
        sceneId = sceneNone;
        exitingScene = false;
        sceneChanging = false;
        titleFont = Font.getFont(0, 0, 8);
        pauseMenu = new PauseMenu(this);
        pauseMenu.setStoreName(storeName);
        showSplash();
    }

    /**
     * True only for a key whose last event was a release not yet cleared by paint; a held key
     * reads false. 999 checks every slot by calling itself once per code. Other codes must lie in
     * 0 to 127, the table's range.
     */
    public final boolean isKeyPressed(int keyCode) {
        if (keyCode == 999) {
            for (int i = 0; i < 128; i++) {
                if (isKeyPressed(i)) {
                    return true;
                }
            }
            return false;
        }
        if (keyStates[keyCode] == -1) {
            return true;
        }
        return false;
    }

    /**
     * Pass-throughs to the game's own state format; nothing here reads or writes the stream
     * itself.
     */
    public final void loadState(DataInputStream dataInputStream) {
        gameHost.game.readState(dataInputStream);
    }

    /**
     * Creates the four shared images anew on each call. A failure stops the remaining loads and is
     * ignored, so later fields keep their previous values.
     */
    public final void loadImages() {
        try {
            mascotImage = Image.createImage(mascotImagePath);
            menuImage = Image.createImage(menuImagePath);
            titleImage = Image.createImage(titleImagePath);
            selectIcon = Image.createImage(selectIconPath);
        } catch (Exception e) {
        }
    }

    /**
     * When the WALLBALLOPTIONS store holds the single options record, reads record 1 into the
     * game's settings, then copies the game's difficulty and sound flag into levelIndex and
     * soundIndex. A fresh store (next ID 1) leaves every setting as it is. Returns 0 when the
     * store opens and 2 on a store error.
     */
    public final int loadOptions() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("WALLBALLOPTIONS", true);
            if (recordStore.getNextRecordID() == optionsNextRecordId) {
                byte[] bytes = recordStore.getRecord(1);
                DataInputStream dataInputStream = null;
                // A null record passes a null stream to readSettings. Any exception from
                // readSettings is swallowed, and levelIndex and soundIndex are still updated.
                if (bytes != null) {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
                    dataInputStream = new DataInputStream(byteArrayInputStream);
                }
                try {
                    gameHost.game.readSettings(dataInputStream);
                } catch (Exception e) {
                }
                bytes = null;
                dataInputStream = null;
                levelIndex = gameHost.game.getState().getDifficulty();
                if (gameHost.game.sound.enabled) {
                    soundIndex = 1;
                } else {
                    soundIndex = 0;
                }
            }
            recordStore.closeRecordStore();
            return 0;
        } catch (RecordStoreException e) {
            return 2;
        }
    }

    /**
     * Treats the mascot image as a 2 x 2 sheet of equal quarters. The clip is set to a
     * quarter-sized window at (x, y), and the sheet is shifted left by a quarter width for origin
     * 1 or 3 and up by a quarter height for 2 or 3. Example: a 64 x 64 sheet with origin 3 at
     * (100, 0) is drawn at (68, -32), showing its bottom-right 32 x 32 quarter.
     */
    public final void drawMascot(int origin, int x, int y) {
        int width = mascotImage.getWidth() / 2;
        int height = mascotImage.getHeight() / 2;
        graphics.setClip(x, y, width, height);
        int i = x;
        int j = y;
        if (origin == 1 || origin == 3) {
            i -= width;
        }
        if (origin == 2 || origin == 3) {
            j -= height;
        }
        graphics.drawImage(mascotImage, i, j, 20);
        graphics.setClip(0, 0, gameHost.getWidth(), gameHost.getHeight());
    }

    /**
     * Common backdrop for the menu scenes: a white fill, a scene-specific header band from the
     * menu strip, the title image, the strip centred at the bottom and a mascot quarter at the top
     * right. The scene ID chooses band i and mascot quarter j; scenes not listed use 0 for both.
     */
    public final void drawFrame() {
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, gameHost.getWidth(), gameHost.getHeight());
        int i = 0;
        int j = 0;
        switch (sceneId) {
            case 1: {
                i = 2;
                j = 3;
                break;
            }
            case 9: {
                i = 3;
                j = 2;
                break;
            }
            case 10: {
                i = 1;
                j = 1;
                break;
            }
            case 11: {
                i = 6;
                j = 2;
                break;
            }
            case 13: {
                i = 5;
                j = 2;
                break;
            }
            case 14: {
                i = 2;
                j = 3;
                break;
            }
            case 3: {
                i = 4;
                j = 1;
                break;
            }
        }
        // Drawing the strip at 2 - i * 33 brings band i into the 33 px clip. Example: the main
        // menu's i = 2 puts the strip's top at y -64, so strip rows 66 to 98 show.
        graphics.setClip(2, 2, menuImage.getWidth(), bannerHeight);
        graphics.drawImage(menuImage, 2, 2 - i * bannerHeight, 20);
        graphics.setClip(2, bannerHeight, menuImage.getWidth(), bannerHeight);
        graphics.drawImage(titleImage, 2, bannerHeight, 20);
        graphics.setClip(0, gameHost.getHeight() - bannerHeight - 2, gameHost.getHeight(), bannerHeight);
        // Anchor 17 is TOP | HCENTER, so the strip is centred; only its top band fits in the clip.
        graphics.drawImage(menuImage, gameHost.getWidth() / 2, gameHost.getHeight() - bannerHeight - 2, 17);
        // x places a half-width mascot quarter flush with the right edge at y 0.
        drawMascot(j, gameHost.getWidth() - mascotImage.getWidth() / 2, 0);
        graphics.setClip(0, 0, gameHost.getWidth(), gameHost.getHeight());
    }

    public final void saveState(DataOutputStream dataOutputStream) {
        gameHost.game.writeState(dataOutputStream);
    }

    /**
     * Serialises the settings into memory through writeSettings, then replaces record 1 if it
     * exists or adds it otherwise. Returns 0 on success and 2 if serialising or the store fails.
     */
    public final int saveOptions() {
        try {
            RecordStore recordStore = RecordStore.openRecordStore("WALLBALLOPTIONS", true);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            try {
                gameHost.game.writeSettings(dataOutputStream);
            } catch (Exception e) {
                return 2;
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            if (recordStore.getNextRecordID() == optionsNextRecordId) {
                recordStore.setRecord(1, byteArray, 0, byteArray.length);
            } else {
                recordStore.addRecord(byteArray, 0, byteArray.length);
            }
            recordStore.closeRecordStore();
            byteArrayOutputStream = null;
            dataOutputStream = null;
        } catch (RecordStoreException e) {
            return 2;
        }
        return 0;
    }

    /**
     * Switches drawing to the pause menu's buffer graphics, opens the clip to the full canvas and
     * hands the same graphics to the game.
     */
    public final void resumeGraphics() {
        graphics = pauseMenu.getBufferGraphics();
        pauseMenu.setStoreName(storeName);
        graphics.setClip(0, 0, gameHost.getWidth(), gameHost.getHeight());
        gameHost.game.setGraphics(graphics);
    }

    /**
     * A press marks the key held (1); only the later release (-1) is visible to isKeyPressed.
     * Codes must be 0 to 127.
     */
    public final void setKeyDown(int keyCode) {
        keyStates[keyCode] = 1;
    }

    public final void setKeyUp(int keyCode) {
        keyStates[keyCode] = -1;
    }

    /**
     * Runs one frame. With non-null graphics, or null graphics in the game scene, it stores the
     * graphics, clears sceneChanging, calls the current scene's draw or update method and then
     * clears released keys. Clearing sceneChanging first lets a setScene made during the draw
     * enter its new scene at once. It returns true on every path.
     */
    public final boolean paint(Graphics graphics2) {
        if (graphics2 == null && sceneId == sceneGame || graphics2 != null) {
            graphics = graphics2;
            sceneChanging = false;
            switch (sceneId) {
                case 0: {
                    drawSplash();
                    break;
                }
                case 1: {
                    drawMainMenu();
                    break;
                }
                case 9: {
                    drawHiscore();
                    break;
                }
                case 10: {
                    drawHelp();
                    break;
                }
                case 11: {
                    drawCredits();
                    break;
                }
                case 13: {
                    drawNameEntry();
                    break;
                }
                case 14: {
                    drawGameMenu();
                    break;
                }
                case 5: {
                    updateGame();
                    break;
                }
                case 8: {
                    checkHiscore();
                    break;
                }
                case 3: {
                    drawOptions();
                    break;
                }
            }
            consumePressedKeys();
            return true;
        }
        return true;
    }
}
