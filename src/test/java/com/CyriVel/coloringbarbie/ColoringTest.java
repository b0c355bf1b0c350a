/*
 * Tests Coloring on small hand-made bitmaps. The second constructor argument turns on snapping of
 * light and dark pixels. floodFill takes positions as fractions of the picture, and revert takes
 * fills back one at a time.
 */
package com.CyriVel.coloringbarbie;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColoringTest {
    /**
     * Opaque red and blue in ARGB.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /** 10x10 white with a black line down the middle, x = 5. */
    static Coloring twoRegions() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int y = 0; y < 10; y++) bitmap.setPixel(5, y, Color.BLACK);
        // false leaves the drawn pixels as they are.
        return new Coloring(bitmap, false);
    }

    @Test
    public void removeLightColorsSnapsNearWhiteAndNearBlack() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, 0xFFA0A0A0);
        bitmap.setPixel(2, 1, 0xFF101010);
        bitmap.setPixel(1, 2, 0xFF808080);
        // The assertions read the same bitmap that was passed in, so the constructor changes it in
        // place.
        new Coloring(bitmap, true);
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0));
        assertEquals(Color.BLACK, bitmap.getPixel(2, 1));
        // A middle grey is neither near white nor near black and is kept.
        assertEquals(0xFF808080, bitmap.getPixel(1, 2));
    }

    @Test
    public void aFillStopsAtBlackNeverFillsItAndASameColourFillChangesNothing() {
        Coloring coloring = twoRegions();
        coloring.setPaintColor(RED);
        coloring.floodFill(0.4, 0.5);
        // A fill on the black line itself does nothing.
        coloring.floodFill(0.5, 0.5);
        // Filling a region already red with red changes nothing, and the right half stays white.
        coloring.floodFill(0.2, 0.5);
        Bitmap bitmap = coloring.getBitmap();
        assertEquals(RED, bitmap.getPixel(0, 0));
        assertEquals(RED, bitmap.getPixel(3, 3));
        assertEquals(Color.BLACK, bitmap.getPixel(5, 3));
        assertEquals(Color.WHITE, bitmap.getPixel(7, 3));
    }

    @Test
    public void undoTakesBackFillsInOrderAndDoesNothingWithNoneLeft() {
        Coloring coloring = twoRegions();
        // Undo with no fills recorded does nothing.
        coloring.revert();
        coloring.setPaintColor(RED);
        coloring.floodFill(0.2, 0.5);
        coloring.setPaintColor(BLUE);
        coloring.floodFill(0.2, 0.5);
        coloring.floodFill(0.99, 0.99);
        // The bitmap is fetched once and checked after each revert, so revert changes this same
        // object.
        Bitmap bitmap = coloring.getBitmap();
        coloring.revert();
        // The last fill, blue on the right, is taken back first.
        assertEquals(Color.WHITE, bitmap.getPixel(7, 3));
        assertEquals(BLUE, bitmap.getPixel(3, 3));
        coloring.revert();
        assertEquals(RED, bitmap.getPixel(3, 3));
        coloring.revert();
        coloring.revert();
        // The extra fourth revert finds nothing left, and the picture is back to white with the
        // line untouched.
        assertEquals(Color.WHITE, bitmap.getPixel(3, 3));
        assertEquals(Color.BLACK, bitmap.getPixel(5, 3));
    }
}
