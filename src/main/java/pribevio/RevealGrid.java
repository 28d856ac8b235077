/*
 * Covers an image with black 16-pixel squares in random order, one square per reveal call, and
 * writes a centered message once every cell is covered. paint and paintClear run one step and draw
 * the canvas image, returning true while cells remain so callers know to keep repainting.
 */
package pribevio;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RevealGrid {
	
	public int cellSize = 16;
	protected int cellCount;
	protected int columns;
	protected int rows;
	protected Image canvasImage;
	protected Image cover;
	protected int revealedCount;
	protected Random random = new Random();
	protected int width;
	protected int height;
	public String message = "";
	protected boolean[] revealed;

	public RevealGrid(Image canvasImage, Image cover, String message, int width, int height) {
		this.canvasImage = canvasImage;
		this.cover = cover;
		this.message = message;
		this.width = width;
		this.height = height;

		// E.g. a width of 100 gives 6 full columns plus one for the 4 leftover pixels, 7 in all.
		columns = this.width / cellSize;
		// Adds a column for a partial cell at the right edge, and a row for one at the bottom.
		if (this.width % cellSize > 0) ++columns;
		rows = this.height / cellSize;
		if (this.height % cellSize > 0) ++rows;

		cellCount = rows * columns;
		revealedCount = 0;
		revealed = new boolean[cellCount];
		for (int i = 0; i < cellCount; ++i) {
			revealed[i] = false;
		}
	}

	public final boolean paintClear(Graphics g, boolean clear) {
		boolean stillPainting = reveal(clear);
		g.drawImage(canvasImage, 0, 0, 0);
		return stillPainting;
	}

	public final boolean paint(Graphics g) {
		boolean stillPainting = reveal(false);
		g.drawImage(canvasImage, 0, 0, 0);
		return stillPainting;
	}

	// Blacks out one random unrevealed cell per call; once all are done, draws the centered message.
	public final boolean reveal(boolean reset) {
		if ((revealedCount != cellCount) && !reset) {
			Graphics g = canvasImage.getGraphics();
			// The remainder can be negative, so abs keeps the index in 0..cellCount-1.
			int cellIndex = Math.abs(random.nextInt() % cellCount);
			// A covered pick is replaced after a coin flip: either scan down to the nearest
			// uncovered cell, wrapping from the last cell, or scan up, wrapping from cell 0. E.g.
			// with 10 cells, a covered pick of 3 and an even flip try cells 2, 1 and 0, then 9
			// down to 4.
			if (revealed[cellIndex]) {
				if (random.nextInt() % 2 == 0) {
					boolean reset1 = false;
					for (int i = cellIndex - 1; i >= 0; --i) {
						if (!revealed[i]) { 
							cellIndex = i; 
							reset1 = true;
							break;
						}
					}

					if (!reset1) {
						for (int i = cellCount - 1; i > cellIndex; --i) {
							if (revealed[i]) {
								continue;
							}
							cellIndex = i;
							break;
						}
					}
				} else {
					boolean reset1 = false;
					for (int i = cellIndex + 1; i < cellCount; ++i) {
						if (!revealed[i]) { 
							cellIndex = i; 
							reset1 = true;
							break;
						}
					}
					if (!reset1) {
						for (int i = 0; i < cellIndex; ++i) {
							if (revealed[i]) {
								continue;
							}
							cellIndex = i;
							break;
						}
					}
				}
			}

			int x = cellIndex % columns;
			int y = cellIndex / columns;
			g.setColor(0);
			g.fillRect(x * cellSize, y * cellSize, cellSize, cellSize);
			if (!revealed[cellIndex]) {
				revealed[cellIndex] = true;
				++revealedCount;
			} else {
				++revealedCount;
			}
			return true;
		} else {
			try {
				Graphics g = canvasImage.getGraphics();
				// A reset skips the remaining cells and blacks out the whole area at once before
				// the message is drawn.
				if (reset) {
					g.setColor(0);
					g.fillRect(0, 0, width, height);
				}
				Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
				g.setFont(f);
				g.setColor(0xffffffff);
				// Anchor 0 is top-left, so these coordinates center the text's box on the canvas.
				g.drawString(message, (width - f.stringWidth(message)) / 2, (height - f.getHeight()) / 2, 0);
			} catch(Exception re) { re.printStackTrace(); }
		}
		return false;
	}
}
