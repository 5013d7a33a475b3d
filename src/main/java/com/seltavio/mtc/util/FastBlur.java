/*
 * Blurs a bitmap with a stack blur, where each pixel becomes a triangle-weighted average of its
 * neighbours within radius. A horizontal pass over the rows fills separate r, g and b arrays. A
 * vertical pass over the columns then reads those arrays and writes back into the pixel array.
 * Both passes keep running sums over a ring buffer, so each step costs the same whatever the
 * radius, and each pixel keeps its own alpha.
 */
package com.seltavio.mtc.util;

import android.graphics.Bitmap;

public class FastBlur {

	/**
	 * 图片实际模糊方法
	 * 
	 * @param sentBitmap
	 *            原始的bitmap图片
	 * @param radius
	 *            模糊半径（图片的模糊程度）
	 * @param canReuseInBitmap
	 *            是否把模糊后的图片放在原始图片bitmap中
	 * @return 模糊后的图片，半径小于1时返回null
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius,
			boolean canReuseInBitmap) {

		// 不复用时给原始图片做一次备份
		Bitmap bitmap;
		if (canReuseInBitmap) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(sentBitmap.getConfig(), true);
		}

		// 半径《1时返回null
		if (radius < 1) {
			return (null);
		}

		// 取出图片的长、宽等数值
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		// 像素数组，大小为图片的平面大小（长x宽）
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);

		// 临时参数设置
		int wm = w - 1;
		int hm = h - 1;
		int wh = w * h;
		int div = radius + radius + 1;

		int rsum, gsum, bsum;
		int k;
		int y, x;

		int r[] = new int[wh];
		int g[] = new int[wh];
		int b[] = new int[wh];

		int p, i;
		int yp, yi, yw;

		int vmin[] = new int[Math.max(w, h)];
		// Weights run 1, 2, ..., radius+1, ..., 2, 1 and sum to (radius+1)^2; for radius 1, div is
		// 3, divsum is 4 and the weights are 1, 2, 1.
		int divsum = (div + 1) >> 1;
		divsum *= divsum;

		// dv replaces division by divsum with a table lookup; a weighted sum is at most 255 *
		// divsum, so 256 * divsum entries cover every index.
		int dv[] = new int[256 * divsum];

		for (i = 0; i < 256 * divsum; i++) {
			dv[i] = (i / divsum);
		}

		// 设置临时保存的矩阵大小 举例：当设置半径为1时 临时保存矩阵为[3][3],例如：
		// 0   1   2
		// 3   4   5
		// 6   7   8
		int[][] stack = new int[div][3];

		int stackpointer;
		int stackstart;
		int rbs;
		int r1 = radius + 1;

		// 滑动窗口中移出和移入部分的颜色之和
		int routsum, goutsum, boutsum;
		int rinsum, ginsum, binsum;

		// 大循环1控制是y轴
		y = 0;
		yw = yi = 0;
		while (y < h) {
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			for (i = -radius; i <= radius; i++) {

				// 取出颜色值
				p = pix[yi + Math.min(wm, Math.max(i, 0))];
				// 将颜色值拆解为rgb
				stack[i + radius][0] = (p & 0xff0000) >> 16;
				stack[i + radius][1] = (p & 0xff00) >> 8;
				stack[i + radius][2] = (p & 0xff);

				// 求当前临时矩阵中的RGB加权之和
				rbs = r1 - Math.abs(i);
				rsum += stack[i + radius][0] * rbs;
				gsum += stack[i + radius][1] * rbs;
				bsum += stack[i + radius][2] * rbs;
				// 分别求当前临时矩阵中三通道内颜色各自之和
				if (i > 0) {
					rinsum += stack[i + radius][0];
					ginsum += stack[i + radius][1];
					binsum += stack[i + radius][2];
				} else {
					routsum += stack[i + radius][0];
					goutsum += stack[i + radius][1];
					boutsum += stack[i + radius][2];
				}
			}
			stackpointer = radius;
			// 小循环：控制x轴
			x = 0;
			while (x < w) {
				r[yi] = dv[rsum];
				g[yi] = dv[gsum];
				b[yi] = dv[bsum];
				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;
				// k is the oldest ring slot, which is leaving the window; it is refilled with the
				// pixel entering at x + radius + 1.
				stackstart = stackpointer - radius + div;
				k = stackstart % div;
				routsum -= stack[k][0];
				goutsum -= stack[k][1];
				boutsum -= stack[k][2];
				if (y == 0) {
					// vmin depends only on x, so it is filled during the first row and reused for
					// every later row.
					vmin[x] = Math.min(x + radius + 1, wm);
				}
				p = pix[yw + vmin[x]];
				stack[k][0] = (p & 0xff0000) >> 16;
				stack[k][1] = (p & 0xff00) >> 8;
				stack[k][2] = (p & 0xff);
				rinsum += stack[k][0];
				ginsum += stack[k][1];
				binsum += stack[k][2];
				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;
				// After the pointer advances, its slot is the new centre, so that colour moves
				// from the ahead sums to the behind sums.
				stackpointer = (stackpointer + 1) % div;
				k = stackpointer % div;
				routsum += stack[k][0];
				goutsum += stack[k][1];
				boutsum += stack[k][2];
				rinsum -= stack[k][0];
				ginsum -= stack[k][1];
				binsum -= stack[k][2];
				yi++;
				++x;
			}
			yw += w;
			y++;
		}
		// 大循环2：按列做纵向模糊，y为列号，x为像素下标
		y = 0;
		while (y < w) {
			rinsum = ginsum = binsum = routsum = goutsum = boutsum = rsum = gsum = bsum = 0;
			yp = -radius * w;
			for (i = -radius; i <= radius; i++) {
				// yp starts radius rows above the column and is clamped to row 0; it stops
				// advancing once i reaches hm, which keeps reads of short images inside the last
				// row.
				k = Math.max(0, yp) + y;
				stack[i + radius][0] = r[k];
				stack[i + radius][1] = g[k];
				stack[i + radius][2] = b[k];
				
				rbs = r1 - Math.abs(i);
				rsum += r[k] * rbs;
				gsum += g[k] * rbs;
				bsum += b[k] * rbs;
				if (i > 0) {
					rinsum += stack[i + radius][0];
					ginsum += stack[i + radius][1];
					binsum += stack[i + radius][2];
				} else {
					routsum += stack[i + radius][0];
					goutsum += stack[i + radius][1];
					boutsum += stack[i + radius][2];
				}
				
				if (i < hm) {
					yp += w;
				}
			}
			stackpointer = radius;
			x = y;
			i = 0;
			while (i < h) {
				// The blurred channels replace the colour bytes while the original alpha byte is
				// kept.
				pix[x] = (0xff000000 & pix[x]) | (dv[rsum] << 16)
						| (dv[gsum] << 8) | (dv[bsum]);
				rsum -= routsum;
				gsum -= goutsum;
				bsum -= boutsum;
				stackstart = stackpointer - radius + div;
				k = stackstart % div;
				routsum -= stack[k][0];
				goutsum -= stack[k][1];
				boutsum -= stack[k][2];
				if (y == 0) {
					// Stores the offset of the row entering below, clamped to the last row.
					vmin[i] = Math.min(i + r1, hm) * w;
				}
				p = y + (vmin[i]);
				stack[k][0] = r[p];
				stack[k][1] = g[p];
				stack[k][2] = b[p];
				
				rinsum += stack[k][0];
				ginsum += stack[k][1];
				binsum += stack[k][2];
				rsum += rinsum;
				gsum += ginsum;
				bsum += binsum;
				stackpointer = (stackpointer + 1) % div;
				k = stackpointer;
				routsum += stack[k][0];
				goutsum += stack[k][1];
				boutsum += stack[k][2];
				rinsum -= stack[k][0];
				ginsum -= stack[k][1];
				binsum -= stack[k][2];
				x += w;
				++i;
			}
			y++;
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return (bitmap);
	}
	
}
