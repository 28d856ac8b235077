/*
 * Draws the in-game pause overlay offering Save, Resume and Exit, and persists game state in a
 * named record store. drawPauseMenu runs once per frame: it copies a cached tiled overlay, shows
 * either the Saving animation or the menu, and reads and clears key state through MenuScreens.
 * Game state is produced by menus.saveState and consumed by menus.loadState. It lives in a single
 * record, ID 1, of the store named through setStoreName.
 */
package app.pribevio.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class PauseMenu {

    public Image overlayImage;
    /**
     * Fixed 176x220 off-screen image holding the tiled overlay. It is built once and rebuilt only
     * after backgroundDrawn is reset.
     */
    public Image buffer;
    public boolean backgroundDrawn = false;

    /**
     * Highlighted entry, kept within 0 (Save), 1 (Resume) and 2 (Exit).
     */
    public int selection = 0;

    public boolean startSave = false;
    /**
     * Remaining ticks of the Saving animation; while nonzero the menu is hidden and keys are not
     * read.
     */
    public int saveTicks = 0;
    public long lastTickMillis = 0;

    public String storeName;

    public MenuScreens menus;

    public PauseMenu(MenuScreens menus) {
        this.menus = menus;

        buffer = Image.createImage(176, 220);

        try {
            overlayImage = Image.createImage("/gfx/overlay.png");
        } catch (Exception e) {
        }
    }

    /**
     * Draws the text four times in black at one-pixel diagonal offsets, then once in the given
     * colour on top. When centered, px is ignored and x is half the canvas width minus half the
     * text width; for example, a width of 176 and a 60-pixel string start at 58. Selected text is
     * bold.
     */
    private void drawText(Graphics g, String text, int px, int py, int r, int gn, int b, boolean centered, boolean selected) {
        int fontStyle = selected ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
        Font f = Font.getFont(Font.FACE_MONOSPACE, fontStyle, Font.SIZE_MEDIUM);
        g.setFont(f);

        int fw2 = f.stringWidth(text) / 2;

        // black outline first, then the text in the requested colour
        g.setColor(0x000000);
        if (centered) {
            int x = menus.gameHost.getWidth() / 2;

            g.drawString(text, x - fw2 - 1, py - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x - fw2 - 1, py + 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x - fw2 + 1, py - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x - fw2 + 1, py + 1, Graphics.TOP | Graphics.LEFT);

            g.setColor(r, gn, b);
            g.drawString(text, x - fw2, py, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawString(text, px - 1, py - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, px - 1, py + 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, px + 1, py - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, px + 1, py + 1, Graphics.TOP | Graphics.LEFT);

            g.setColor(r, gn, b);
            g.drawString(text, px, py, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the pause menu and handles its keys.
     * Returns -1 while the menu stays open, otherwise the chosen entry (0 save, 1 resume, 2 exit).
     */
    public final int drawPauseMenu(Graphics g) {
        // Save runs on the frame after Save is chosen, then shows an animated "Saving" for seven
        // ticks when it succeeded; a failed save goes straight back to the menu.
        if (startSave) {
            int saved = saveState();
            startSave = false;
            saveTicks = saved == 0 ? 7 : 0;
            lastTickMillis = System.currentTimeMillis();
        }

        if (!backgroundDrawn) {
            Graphics bg = buffer.getGraphics();

            // Tiles the overlay in 48-pixel steps from 0 to 288 in both directions, past the
            // buffer's 176x220 size.
            for (int i = 0; i < 300; i = i + 48) {
                for (int c = 0; c < 300; c = c + 48) {
                    bg.drawImage(overlayImage, c, i, 0);
                }
            }
            backgroundDrawn = true;
        }

        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);

        if (saveTicks != 0) {
            drawText(g, "Saving", 0, menus.gameHost.getHeight() / 2 - 5, 255, 255, 255, true, true);
            int pointStartX = menus.gameHost.getWidth() / 2 - 20;
            // Draws 7 minus saveTicks dots, so none on the first tick and six on the last. Each
            // tick lasts just over 500 ms, about 3.5 seconds in total.
            for (int i = 0; i < (7 - saveTicks); i++) {
                drawText(g, ".", pointStartX + 7 * i, menus.gameHost.getHeight() / 2, 255, 255, 255, false, true);
            }

            if ((System.currentTimeMillis() - lastTickMillis) > 500) {
                saveTicks--;
                lastTickMillis = System.currentTimeMillis();
            }

            return -1;
        } else {
            drawText(g, "PAUSED", 0, menus.gameHost.getHeight() / 2 - 22, 255, 255, 255, true, true);
            drawText(g, "Save", 0, menus.gameHost.getHeight() / 2 - 7, 255, 255, 255, true, 0 == selection);
            drawText(g, "Resume", 0, menus.gameHost.getHeight() / 2 + 8, 255, 255, 255, true, 1 == selection);
            drawText(g, "Exit", 0, menus.gameHost.getHeight() / 2 + 23, 255, 255, 255, true, 2 == selection);

            // Rows sit 15 pixels apart to match the Save, Resume and Exit lines, so the marker
            // stays beside the selected one.
            drawText(g, ">", menus.gameHost.getWidth() / 2 - 32, menus.gameHost.getHeight() / 2 - 7 + 15 * selection,
                    255, 255, 255, false, false);

            // Up and down wrap through 0 to 2. Key states are cleared after a move so the same
            // press is not acted on again next frame.
            if (menus.isKeyPressed(Canvas.UP) || menus.isKeyPressed(Canvas.KEY_NUM2)) {
                selection--;
                if (selection < 0) {
                    selection = 2;
                }
                menus.clearKeyStates();
            } else if (menus.isKeyPressed(Canvas.DOWN) || menus.isKeyPressed(Canvas.KEY_NUM8)) {
                selection++;
                if (selection > 2) {
                    selection = 0;
                }
                menus.clearKeyStates();
            } else if (menus.isKeyPressed(Canvas.FIRE) || menus.isKeyPressed(Canvas.KEY_NUM5)) {
                switch (selection) {
                    case 0:
                        // backgroundDrawn stays set, so the cached overlay is reused when the menu
                        // reappears after saving.
                        startSave = true;
                        return 0;
                    case 1:
                        // Resume and Exit clear the cache flag so the overlay is retiled the next
                        // time the menu opens.
                        backgroundDrawn = false;
                        return 1;
                    case 2:
                        backgroundDrawn = false;
                        return 2;
                    default:
                        menus.clearKeyStates();
                }
            }

            return -1;
        }
    }

    /**
     * Image.getGraphics returns a new Graphics object on each call, drawing into the same buffer.
     */
    public final Graphics getBufferGraphics() {
        return buffer.getGraphics();
    }

    /** Returns 0 on success, 2 on any record store failure. */
    public final int loadState() {
        RecordStore recStore = null;
        try {
            recStore = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException rse) {
            return 2;
        }

        try {
            // A next record ID of 2 means exactly one record was ever added, with ID 1. Any other
            // store state loads nothing and still returns 0.
            if (recStore.getNextRecordID() == 2) {
                byte[] recordData = recStore.getRecord(1);

                ByteArrayInputStream bais = null;
                DataInputStream dis = null;

                if (recordData != null) {
                    bais = new ByteArrayInputStream(recordData);
                    dis = new DataInputStream(bais);
                }

                try {
                    // Errors thrown while menus reads the data are ignored, so a partial load
                    // still reports success.
                    menus.loadState(dis);
                } catch (Exception e) {
                }
                dis = null;
                bais = null;
                recordData = null;
            }
        } catch (RecordStoreException rse) {
            return 2;
        }

        try {
            recStore.closeRecordStore();
        } catch (RecordStoreException rse) {
            return 2;
        }

        return 0;
    }

    /** Returns 0 on success, 2 on any failure. */
    public final int saveState() {
        RecordStore recStore = null;

        try {
            recStore = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException rse) {
            return 2;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        DataOutputStream dos = new DataOutputStream(baos);

        try {
            // menus serialises into memory first, so a failure here leaves the store untouched.
            menus.saveState(dos);
        } catch (Exception e) {
            return 2;
        }

        byte[] b = baos.toByteArray();

        try {
            // Overwrites record 1 when it is the only record ever added, otherwise adds one, so a
            // fresh store gains record 1.
            if (recStore.getNextRecordID() == 2) {
                recStore.setRecord(1, b, 0, b.length);
            } else {
                recStore.addRecord(b, 0, b.length);
            }
        } catch (RecordStoreException rse) {
            return 2;
        }

        try {
            recStore.closeRecordStore();
        } catch (RecordStoreException rse) {
            return 2;
        }

        baos = null;
        recStore = null;
        dos = null;
        b = null;

        return 0;
    }

    /**
     * Resets the selection, any pending save and the overlay cache; the name set here is the store
     * used by both loadState and saveState.
     */
    public final void setStoreName(String name) {
        selection = 0;
        startSave = false;

        storeName = name;
        backgroundDrawn = false;

        buffer.getGraphics().setColor(0x000000);
    }
}
