/*
 * The tests build opaque white bitmaps and check two scaler results: area scaling from 4 by 4 to 2
 * by 4 keeps every pixel 0xffffffff, and drawBilinear returns false for a 1-pixel-wide bitmap in
 * its first place and for null in its second.
 */
package image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * The scalers on plain bitmaps, as the game's textures and markers go through them.
 */
public class ScalingTest {

    private static Bitmap white(int width, int height) {
        Bitmap b = new Bitmap(width, height);
        java.util.Arrays.fill(b.pixels, 0xffffffff);
        return b;
    }

    @Test
    public void areaScalingKeepsAFlatColour() {
        Bitmap halved = AreaScaler.resize(white(4, 4), 2, 4);
        for (int i = 0; i < halved.pixels.length; i++) {
            assertEquals(0xffffffff, halved.pixels[i]);
        }
    }

    @Test
    public void bilinearRefusesWhatItCannotSample() {
        assertFalse(ImageScaler.drawBilinear(white(1, 4), white(4, 4), 0, 0, 4, 4, false));
        assertFalse(ImageScaler.drawBilinear(white(4, 4), null, 0, 0, 4, 4, false));
    }
}
