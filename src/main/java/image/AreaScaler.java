/*
 * Shrinks a Bitmap by area averaging. Each target pixel is the weighted mean of the source pixels
 * it covers, and a partly covered edge pixel is weighted by the fraction it covers. A horizontal
 * pass writes into a bitmap of target width and source height, then a vertical pass reads from it;
 * both passes use positions with seven fraction bits. If the target is larger in either dimension,
 * the source is first enlarged with ImageScaler's bilinear copy.
 */
package image;

import math.Vector4i;

public class AreaScaler {
	/**
	 * One whole source pixel weighs unit (128); shift and mask split a position into pixel index
	 * and fraction.
	 */
	private static int unit  = 1 << 7;
	private static int shift = 7;
	private static int mask  = unit - 1;

	/**
	 * Adds each channel of c, times m, into a: alpha to w, red to x, green to y, blue to z.
	 */
	private static final void accumulate(Vector4i a, int c, int m) {
		a.w += ((c >>> 24) & 0xff) * m;
		a.x += ((c >>> 16) & 0xff) * m;
		a.y += ((c >>>  8) & 0xff) * m;
		a.z += ((c >>>  0) & 0xff) * m;
	}

	public static final Bitmap resizeOpaque(Bitmap src, int targetWidth,
	                                    int targetHeight) {
		Bitmap dst = resize(src, targetWidth, targetHeight);
		int tmpPixels[] = dst.getPixels();
		for (int i=0; i < tmpPixels.length; i++)
			tmpPixels[i] |= 0xff000000;
		return dst;
	}

	public static final Bitmap resize(Bitmap src, int targetWidth, int targetHeight) {
		
		if (targetWidth > src.getWidth() || targetHeight > src.getHeight()) {
			src = ImageScaler.scaledCopy(src, Math.max(targetWidth, src.getWidth()), Math.max(targetHeight, src.getHeight()));
			// When no target dimension is below the source, the enlarged copy already has the
			// target size and is returned.
			if (src.getWidth() <= targetWidth && src.getHeight() <= targetHeight)
				return src;
		}
		Vector4i	a = new Vector4i ();
		
		int 	tmpIndex = 0;
		Bitmap 	tmp = new Bitmap (targetWidth, src.getHeight() );
		
		float 	xScale = (float) src.getWidth()  / tmp.getWidth();
		
		// horizontal pass: average source columns into each target column
		for (int y = 0; y < tmp.getHeight(); ++y) {
			for (int x = 0; x < tmp.getWidth(); ++x, ++tmpIndex) {
				a.set(0, 0, 0, 0);

				// Example: 10 columns shrunk to 4 give xScale 2.5. For x = 1, startPos 320 is
				// column 2 with fraction 64, columns 3 and 4 weigh 128, and endPos 640 has no
				// fraction, so column 5 is skipped; the total weight is 320.
				int startPos    = (int) (        x * xScale * unit);
				int startWeight = 	  unit - (startPos & mask);

				int startIndex  =
						y * src.getWidth() + (startPos >> shift);
				accumulate(a, src.pixels[startIndex], startWeight);
				
				int endPos    = (int) ((x + 1) * xScale * unit);
				int endWeight =       (endPos   & mask);
				int endIndex  =
						y * src.getWidth() + (endPos >> shift);
				if (endWeight != 0)
					accumulate(a, src.pixels[endIndex], endWeight);
				
				for (int i = startIndex + 1; i < endIndex; ++i)
					accumulate(a, src.pixels[i], unit);
				
				tmp.pixels[tmpIndex] = toPixel(a, endPos - startPos);
			}
		}
		Bitmap dst = new Bitmap(targetWidth, targetHeight);
		float yScale = (float) tmp.getHeight() / dst.getHeight();
		
		// vertical pass: average rows of the intermediate image
		int     dstIndex = 0;
		for (int y = 0; y < dst.getHeight(); ++y) {
			for (int x = 0; x < dst.getWidth();  ++x, ++dstIndex) {
				a.set(0, 0, 0, 0);
				
				int startPos    = (int) (        y * yScale * unit);
				int startWeight =       unit - (startPos   & mask );
				int startIndex  =
						(startPos >> shift) * tmp.getWidth() + x;
				accumulate(a, tmp.pixels[startIndex], startWeight);

				int endPos    = (int) ((y + 1) * yScale * unit);
				int endWeight =       (endPos   & mask);
				int endIndex  =
						(endPos >> shift) * tmp.getWidth() + x;
				if (endWeight != 0)
					accumulate(a, tmp.pixels[endIndex], endWeight);
				
				for (int i = startIndex + tmp.getWidth();
				i < endIndex; i += tmp.getWidth())
					accumulate(a, tmp.pixels[i], unit);
				
				dst.pixels[dstIndex] = toPixel(a, endPos - startPos);
			}
		}
		return dst;
	}

	// Divides the accumulated channels by the total weight and packs them as ARGB.
	private static final int toPixel(Vector4i a, int weight) {
		if (weight != 0) {
			// Multiplying by inv = 65536 / weight leaves each average shifted up by 16, and the
			// shifts then move it to its byte; e.g. weight 128 gives inv 512, so a red sum of 255
			// * 128 becomes 0xFF0000.
			int inv = 0x10000 /  weight;
			a.x    *= inv;
			a.y     = (a.y * inv) >>      8;
			a.z     = (a.z * inv) >>     16;
			a.w     = (a.w * inv) >>     16 << 24;
		}
		return
		(a.w & 0xff000000) |
		(a.x & 0x00ff0000) |
		(a.y & 0x0000ff00) |
		(a.z & 0x000000ff);
	}
}
