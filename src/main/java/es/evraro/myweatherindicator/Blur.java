package es.evraro.myweatherindicator;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a photo for the detail screen's background.
 */
public class Blur {

	/**
	 * Returns a blurred copy: a box blur of the given radius, run horizontally and then
	 * vertically. The source bitmap is left unchanged; a radius below 1 gives a plain copy.
	 */
	public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
		Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		pixels = boxBlur(boxBlur(pixels, w, h, radius, 1, w), h, w, radius, w, 1);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * Averages each pixel with its neighbours along one direction: 'count' lines of 'length'
	 * pixels, 'step' apart within a line and 'lineStep' apart between lines.
	 */
	private static int[] boxBlur(int[] in, int length, int count, int radius, int step, int lineStep) {
		int[] out = new int[in.length];
		for (int line = 0; line < count; line++) {
			int base = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int p = in[base + k * step];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				out[base + i * step] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		return out;
	}
}
