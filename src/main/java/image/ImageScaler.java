/*
 * Bilinearly scales one Bitmap into a w by h rectangle of another, optionally blending by alpha
 * over what is already there; draw fills a given bitmap and scaledCopy fills a new one. Each
 * target pixel mixes a 2x2 source block using 8-bit weights taken from the fractional sample
 * position. The 0xff00ff mask lets each multiply handle two channels at once.
 */
package image;

public class ImageScaler {
	public static final boolean drawBilinear(Bitmap src, Bitmap dst, int x, int y, int w, int h,
			boolean blend)
	{
		// Returns false when the source is too small to sample or there is no destination.
		if (!isValid(src) || dst == null) return false;
		
		int p00a, p00b, p01a, p01b, p10a, p10b, p11a, p11b;
		// The steps use size minus 1.001 so the sample and its right and lower neighbours stay
		// inside the source; nothing is clipped, so the rectangle must fit inside dst.
		float yr = (float)(src.height - 1.001)/h;
		// horizontal step in 16.16 fixed point
		int xr = (int)(((float)(src.width - 1.001)/w) * 65536f);
		float fy = 0f;
		int[] srcpix = src.pixels;
		int[] dstpix = dst.pixels;
		int srcw = src.width;
		int ash, ash2;
		
		int dy = h;
		int dx = w;
		
		for (int i = 0; i < dy; i++) {
			int fx = 0;
			int spix = ((int)fy)*srcw;
			int dpix = ((i + y) * dst.width) + x;
			ash2 = (int) (fy*256) & 0xff;
			ash = 255 - ash2;
			for (int j = 0; j < dx; j++)	{
				p00b = p00a = srcpix[spix + (fx>>16)];
				p01b = p01a = srcpix[spix + (fx>>16) + 1];
				p10b = p10a = srcpix[spix + (fx>>16) + srcw];
				p11b = p11a = srcpix[spix + (fx>>16) + srcw + 1];

				// red/blue channels
				int asf = (fx>>8) & 0xff;
				int asf2 = 255 - asf;
				p00a = (((p00a & 0xff00ff) * asf2)>>8) & 0xff00ff;
				p01a = (((p01a & 0xff00ff) * asf)>>8) & 0xff00ff;
				p00a = (((p00a + p01a) * ash) >> 8) & 0xff00ff;

				p10a = (((p10a & 0xff00ff) * asf2)>>8) & 0xff00ff;
				p11a = (((p11a & 0xff00ff) * asf)>>8) & 0xff00ff;
				p10a = (((p10a + p11a) * ash2) >> 8) & 0xff00ff;

				// alpha/green channels
				p00b = ((((p00b >> 8)& 0xff00ff) * asf2)>>8) & 0xff00ff;
				p01b = ((((p01b >> 8)& 0xff00ff) * asf)>>8) & 0xff00ff;
				// Leaving out the final >>8 here puts alpha and green back in their own bytes.
				p00b = (((p00b + p01b) * ash) & 0xff00ff00);

				p10b = ((((p10b >> 8)& 0xff00ff) * asf2)>>8) & 0xff00ff;
				p11b = ((((p11b >> 8)& 0xff00ff) * asf)>>8) & 0xff00ff;
				p10b = (((p10b + p11b) * ash2) & 0xff00ff00);
				
				p00a = p00a + p00b + p10a + p10b;
				
				if (blend) {
					int pa = p00a >>> 24;
					
					// Alpha 0 leaves the destination as it is, 255 overwrites it, and any other
					// value mixes both by alpha and makes the result opaque.
					if (pa == 0) dpix++;
					else if(pa == 255) dstpix[dpix++] = p00a;
					else {
						int pa1 = 255 - pa;
						int old = dstpix[dpix];
						dstpix[dpix++] = AlphaScaler.scaleAlpha(p00a, pa) + AlphaScaler.scaleAlpha(old, pa1) | 0xff000000; 
					}
				} else dstpix[dpix++] = p00a;
				fx += xr;
			}
			fy += yr;
		}
		return true;
	}
	
	public static final boolean draw(Bitmap src, Bitmap dst) {
		return drawBilinear(src, dst, 0, 0, dst.width, dst.height, false);
	}
	
	public static final Bitmap scaledCopy(Bitmap src, int w, int h) {
		if (!isValid(src)) return src;
		Bitmap img = new Bitmap(w, h);
		draw(src, img);
		return img;
	}
	
	private static boolean isValid(Bitmap img) {
		if (img == null) return false;
		// At least 2x2 pixels are needed because each sample reads a 2x2 block.
		if (img.width <= 1 || img.height <= 1) return false;
		return true;
	}
}
