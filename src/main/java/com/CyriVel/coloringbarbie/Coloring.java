/*
 * Holds a mutable picture bitmap and fills regions of it with the current paint color, keeping a
 * stack of fills so the latest can be undone. floodFill turns a tap given as fractions of the
 * bitmap size into a pixel. It records that pixel's prior color and hands the work to FloodFill,
 * which rewrites the bitmap in place. revert takes the last record and floods the same point back
 * with the recorded color. The constructor can first snap near-white and near-black pixels to pure
 * white and black.
 */
package com.CyriVel.coloringbarbie;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class Coloring {
    /**
     * Fills write into this bitmap in place, so it must be mutable.
     */
    private Bitmap bitmap;
    /**
     * One entry per public floodFill call, newest last; only revert removes entries.
     */
    private List<HistoryRecord> history = new ArrayList<HistoryRecord>();
    /**
     * Only its color is read in this class; it is the fill color.
     */
    private Paint paint = new Paint();

    private class HistoryRecord {
        private final Point point;
        private final int oldColor;
        public HistoryRecord(Point point, int oldColor) {
            this.point = point;
            this.oldColor = oldColor;
        }
    }

    public Coloring(Bitmap bitmap, boolean initialProcess) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5.0f);
        this.bitmap = bitmap;
        if (initialProcess) removeLightColors();
    }

    /**
     * Compares each packed ARGB int with the packed limits; for opaque pixels this order follows
     * the 24-bit RGB number, so 0xFFAAAAAA, above 0xFF999999, becomes white.
     */
    private void removeLightColors() {
        int lightLimit = Color.parseColor("#999999");
        int lightReplacement = Color.parseColor("#ffffff");
        int darkLimit = Color.parseColor("#111111");
        int darkReplacement = Color.parseColor("#000000");

        int w = bitmap.getWidth(); 
        int h = bitmap.getHeight();
        int pixels[] = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for(int i = 0; i < w * h; i++) {
            if (pixels[i] > lightLimit) pixels[i] = lightReplacement;
            else if (pixels[i] < darkLimit) pixels[i] = darkReplacement;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private void floodFillAbsolute(Point point) {
        int oldColor = bitmap.getPixel(point.x, point.y);
        int newColor = paint.getColor();
        // Opaque black is the smallest opaque packed value, so every other opaque start color
        // passes the check below.
        int darkLimit = Color.parseColor("#000000");
        
        // black outline pixels are never filled
        if (oldColor > darkLimit) {
            FloodFill floodfill = new FloodFill();
            floodfill.floodFill(bitmap, point, oldColor, newColor);
        }
    }

    public void setPaintColor(int newColor) {
        paint.setColor(newColor);
    }

    /**
     * ix and iy are fractions of the bitmap size; for example, width 600 and ix 0.5 give x 300. A
     * fraction that rounds to the full width or height gives the last column or row.
     */
    public void floodFill(double ix, double iy) {
        int x = (int) Math.min(Math.round(bitmap.getWidth() * ix), bitmap.getWidth() - 1);
        int y = (int) Math.min(Math.round(bitmap.getHeight() * iy), bitmap.getHeight() - 1);
        Point point = new Point(x, y); 
        // Read before filling so the record holds the color to restore; a tap on black is still
        // recorded although nothing changes.
        int oldColor = bitmap.getPixel(point.x, point.y);
        floodFillAbsolute(point);
        history.add(new HistoryRecord(point, oldColor));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void revert() {
        if(history.isEmpty()) return;

        // Flooding from the stored point with the old color recolors the region the fill made
        // uniform; floodFillAbsolute adds no record, so the undo itself is not recorded.
        HistoryRecord lastHistoryRecord = history.get(history.size() - 1);
        int newColor = paint.getColor();
        paint.setColor(lastHistoryRecord.oldColor);
        floodFillAbsolute(lastHistoryRecord.point);
        // Restores the chosen color so the next tap paints with it again.
        paint.setColor(newColor);
        history.remove(history.size() - 1);
    }

}
