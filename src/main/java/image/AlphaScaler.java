/*
 * Scales a pixel's red, green and blue by alpha/256 and clears its alpha byte.
 */
package image;

public class AlphaScaler {
	public static final int scaleAlpha(int rgb, int alpha) {
		return ((((rgb & 0xff00ff) * alpha) >>> 8) & 0xff00ff) 
		| ((((rgb & 0x00ff00) * alpha) >>> 8) & 0xff00);
	}
}
