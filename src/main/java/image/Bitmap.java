/*
 * Holds an image as width, height and a row-major array of packed ARGB ints, filled from an LCDUI
 * Image by getRGB or left zeroed for a new size. getPixels returns the live array, which the
 * scalers read and write directly, and createImage wraps it back into an Image.
 */
package image;

import javax.microedition.lcdui.Image;

public class Bitmap {

    int width;
    int height;

    int[] pixels;

    public Bitmap(Image image) {
        width  = image.getWidth();
        height = image.getHeight();
        createRGBImage();
        image.getRGB(pixels, 0, width, 0, 0, width, height);
    }

    public Bitmap(int width, int height) {
        this.width  = width;
        this.height = height;
        createRGBImage();
    }

    private void createRGBImage() {
        int size = width * height;
        pixels = new int[size];
    }

    public final int getHeight() { return height; }

    public final Image createImage(boolean processAlpha) {
        return Image.createRGBImage(getPixels(), width, height, processAlpha);
    }

    public final Image toImage() {
        return createImage(false);
    }
    public final int[] getPixels() { return pixels; }
    public final int getWidth() { return width; }
}
