/*
 * Fills the connected region of one color around a start point with another color, using a
 * queue-based scanline fill on a copy of the bitmap's pixels that is written back at the end. The
 * fields hold the size and pixel array of the current call, so an instance serves one fill at a
 * time.
 */
package com.CyriVel.coloringbarbie;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {
    private int width;
    private int height;
    private int[] pixels;

    private int getPixel(int x, int y) {
        // Row-major index; with width 600, (10, 2) maps to 1210.
        return pixels[(y * width) + x];
    }

    private void setPixel(int x, int y, int color) {
        pixels[(y * width) + x] = color;
    }

    public void floodFill(Bitmap image, Point node, int target, int replacement) {
        width = image.getWidth();
        height = image.getHeight();
 
        pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);

        // Without this the fill would not end, since filled pixels would still match the target
        // and be queued again.
        if (target == replacement) return;

        // scanline fill: each row span is filled, the rows above and below are queued
        Queue<Point> queue = new LinkedList<Point>();
        do {
            int x = node.x;
            int y = node.y;
            while (x > 0 && getPixel(x - 1, y) == target) x--;
            boolean spanUp = false;
            boolean spanDown = false;
            // spanUp and spanDown queue one point per run of target pixels above and below; when a
            // run breaks the flag resets, so a later run is queued too.
            while (x < width && getPixel(x, y) == target) {
                setPixel(x, y, replacement);
                if (!spanUp && y > 0 && getPixel(x, y - 1) == target) {
                    queue.add(new Point(x, y - 1));
                    spanUp = true;
                } else if (spanUp && y > 0 && getPixel(x, y - 1) != target) {
                    spanUp = false;
                }
                if (!spanDown && y < height - 1 && getPixel(x, y + 1) == target) {
                    queue.add(new Point(x, y + 1));
                    spanDown = true;
                } else if (spanDown && y < height - 1 && getPixel(x, y + 1) != target) {
                    spanDown = false;
                }
                x++;
            }
        } while ((node = queue.poll()) != null);

        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
