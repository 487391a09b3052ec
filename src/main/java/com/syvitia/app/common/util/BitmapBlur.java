/*
 * Blurs a bitmap into a bitmap the caller supplies. blurBitmap draws the source at half size into
 * an RGB_565 scratch bitmap, runs blurPixels over its pixel array, then stretches the result over
 * all of dest. blurPixels is a two-pass stack blur: a pass along each row fills separate red,
 * green and blue arrays, and a pass down each column writes the result back into the pixel array.
 * Any exception in these steps is caught and reported as false.
 */
package com.syvitia.app.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.syvitia.util.Logger;

public final class BitmapBlur {

	/**
	 * 模糊化图片
	 * @param source  原图
	 * @param dest    输出
	 * @param radius  使用模糊半径
	 * @param scale   未使用（源图固定缩小一半）
	 * @param recycle 未使用
	 * @return true＝成功
	 */
	public static boolean blurBitmap(Bitmap source, Bitmap dest,
									 int radius, float scale, boolean recycle) {
		// dest must be non-null and mutable; otherwise the exception is caught and false is
		// returned.
		if (source == null || source.isRecycled()) {
			return false;
		}

		if (radius <= 0) {
			return false;
		}

		try {
			int width = source.getWidth(), height = source.getHeight();
			int shortLen = Math.min(width, height);
			// Half size is rounded per side; a 101x50 source gives a 51x25 scratch area.
			final Rect overScale = new Rect(0, 0, Math.round(width / 2f), Math.round(height / 2f)); 	// 缩放大小.

			int overWidth = overScale.width();
			int overHeight = overScale.height();

			// RGB_565 keeps no alpha, so the blurred image is opaque.
			Bitmap overBitmap = Bitmap.createBitmap(overWidth, overHeight, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(overBitmap);
			canvas.drawBitmap(source, null, overScale, null);
			int[] pix = new int[overWidth * overHeight];
			overBitmap.getPixels(pix, 0, overWidth, 0, 0, overWidth, overHeight);
			pix = blurPixels(pix, overWidth, overHeight, radius);
			overBitmap.setPixels(pix, 0, overWidth, 0, 0, overWidth, overHeight);

			canvas.setBitmap(dest);  // 改为在输出图上绘制.
			int destWidth = dest.getWidth(),destHeight = dest.getHeight();
			// Stretches the half-size result to whatever size dest has, so dest need not match the
			// source size.
			canvas.drawBitmap(overBitmap, overScale, new Rect(0, 0, destWidth, destHeight), null);
			overBitmap.recycle();
		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	private static int[] blurPixels(int[] pixels, int width, int height, int radius) {
		int wm = width - 1;
		int hm = height - 1;
		int size = width * height;
		// Window width; radius 3 gives 7 pixels.
		int div = radius + radius + 1;

		int r[] = new int[size];
		int g[] = new int[size];
		int b[] = new int[size];
		// Caches each clamped index of the next incoming pixel; it is filled on the first row or
		// column and reused for the rest. It is sized for the longer side because both passes
		// share it.
		int[] vmin = new int[Math.max(width, height)];

		// The triangular weights 1..radius+1..1 sum to (radius+1)^2, which equals dvcount squared.
		// dv maps a weighted sum to its average; for radius 3 the weights are 1,2,3,4,3,2,1,
		// summing to 16, so dv[i] is i/16 and the largest sum, 255*16, stays inside the table.
		int dvcount = (div + 1) >> 1;
		int dv[] = new int[256 * dvcount * dvcount];
		for (int i = 0; i < dv.length; i++) {
			dv[i] = i / (dvcount * dvcount);
		}

		// Ring buffer holding the RGB values of the pixels in the current window; sp points at the
		// centre slot.
		int[][] sirs = new int[div][3];
		int r1 = radius + 1;
		int sp;
		for (int y = 0, yi = 0, yw = 0; y < height; y++) {
			int rsum = 0;
			int gsum = 0;
			int bsum = 0;
			int rinsum = 0;
			int ginsum = 0;
			int binsum = 0;
			int routsum = 0;
			int goutsum = 0;
			int boutsum = 0;
			// Builds the window for the first column. Offsets left of the edge repeat pixel 0, and
			// the cap at wm keeps narrow rows in range.
			for (int i = -radius; i <= radius; i++) {
				int p = pixels[yi + Math.min(wm, Math.max(i, 0))];
				int[] sir = sirs[i + radius];
				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0xff00) >> 8;
				sir[2] = (p & 0xff);
				int rbs = r1 - Math.abs(i);
				rsum += sir[0] * rbs;
				gsum += sir[1] * rbs;
				bsum += sir[2] * rbs;
				// The in sums hold pixels right of centre; the out sums hold the centre and pixels
				// left of it. Each step, every out pixel loses one weight and every in pixel gains
				// one.
				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}
			}
			sp = radius;

			for (int x = 0; x < width; x++) {
				r[yi] = dv[rsum];
				g[yi] = dv[gsum];
				b[yi] = dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				// The oldest slot, radius pixels left of centre, leaves the out sums and is reused
				// for the pixel entering on the right.
				int[] sir = sirs[(sp - radius + div) % div];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if (y == 0) {
					// Clamps to the last column; with width 10 and radius 3, x=8 reads column 9.
					vmin[x] = Math.min(x + radius + 1, wm);
				}
				int p = pixels[yw + vmin[x]];

				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0xff00) >> 8;
				sir[2] = (p & 0xff);

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				// The pixel that becomes the new centre moves from the in sums to the out sums.
				sp = (sp + 1) % div;
				sir = sirs[sp % div];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi++;
			}
			yw += width;
		}

		for (int x = 0, yi, yp, p, rbs, stackend; x < width; x++) {
			int rsum = 0;
			int gsum = 0;
			int bsum = 0;
			int rinsum = 0;
			int ginsum = 0;
			int binsum = 0;
			int routsum = 0;
			int goutsum = 0;
			int boutsum = 0;
			// Starts radius rows above the top; Math.max(0, yp) makes those offsets read row 0.
			yp = -radius * width;

			for (int i = -radius; i <= radius; i++) {
				yi = Math.max(0, yp) + x;

				int[] sir = sirs[i + radius];

				sir[0] = r[yi];
				sir[1] = g[yi];
				sir[2] = b[yi];

				rbs = r1 - Math.abs(i);

				rsum += r[yi] * rbs;
				gsum += g[yi] * rbs;
				bsum += b[yi] * rbs;

				if (i > 0) {
					rinsum += sir[0];
					ginsum += sir[1];
					binsum += sir[2];
				} else {
					routsum += sir[0];
					goutsum += sir[1];
					boutsum += sir[2];
				}

				// Stops advancing at the last row. With height 2 and radius 3, offsets 1 to 3 all
				// read row 1.
				if (i < hm) {
					yp += width;
				}
			}
			yi = x;

			sp = radius;

			for (int y = 0; y < height; y++) {
				// Keeps the pixel's alpha and replaces only its colour channels.
				pixels[yi] = (0xff000000 & pixels[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];

				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;

				stackend = (sp - radius + div) % div;
				int[] sir = sirs[stackend];

				routsum -= sir[0];
				goutsum -= sir[1];
				boutsum -= sir[2];

				if (x == 0) {
					// Stored as a row offset already multiplied by width.
					vmin[y] = Math.min(y + r1, hm) * width;
				}
				p = x + vmin[y];

				sir[0] = r[p];
				sir[1] = g[p];
				sir[2] = b[p];

				rinsum += sir[0];
				ginsum += sir[1];
				binsum += sir[2];

				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;

				sp = (sp + 1) % div;
				sir = sirs[sp];

				routsum += sir[0];
				goutsum += sir[1];
				boutsum += sir[2];

				rinsum -= sir[0];
				ginsum -= sir[1];
				binsum -= sir[2];

				yi += width;
			}
		}

		Logger.errorLog("pix", width + " " + height + " " + pixels.length);
		return pixels;
	}

}
