/*
 * Robolectric tests that drive ColoringActivity with made-up touch events and with clicks on
 * buttons found by their text, then check pixels of the Coloring bitmap. open builds and runs the
 * activity and drains the main looper before any touch. touch and tap send gestures to the
 * zoomable view, and pixel reads image pixels rather than screen pixels. Picture 0 is 300 x 400,
 * white in the middle with black at (150, 100).
 */
package com.CyriVel.coloringbarbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ColoringActivityTest {
    static ActivityController<ColoringActivity> open(Intent intent) {
        // setup takes the activity through create, start and resume; idling the main looper then
        // runs work posted meanwhile, so the view is laid out before tests touch it.
        ActivityController<ColoringActivity> controller = Robolectric.buildActivity(ColoringActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static ColoringActivity open(int picI) {
        // The extra name must match the one SelectionActivity.goColoring sends.
        return open(new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class).putExtra("picI", picI)).get();
    }

    /** Pointers as x, y pairs; pointer i has id i. */
    static void touch(View view, long time, int action, float... xy) {
        // Coordinates come in pairs, so an odd last value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates are meta state, button state, x and y precision 1,
        // device, edge flags, source and flags; dispatchTouchEvent lets the view's own gesture
        // handling and its touch listener both see the event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** A finger goes down at a fraction of the view and comes up after ms, dx further right. */
    static void tap(ColoringActivity a, float fx, float fy, long ms, float dx) {
        View view = a.coloringView;
        // Positions are fractions of the view, so the same call works whatever size layout gives
        // it.
        touch(view, 1000, MotionEvent.ACTION_DOWN, fx * view.getWidth(), fy * view.getHeight());
        // ms and dx let a test make a long press or a moved touch as well as a short still tap.
        touch(view, 1000 + ms, MotionEvent.ACTION_UP, fx * view.getWidth() + dx, fy * view.getHeight());
    }

    static void click(Activity a, int textId) {
        ArrayList<View> found = new ArrayList<View>();
        // Matches views by shown text such as button labels; get(0) throws if none carries the
        // string.
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(textId), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int pixel(ColoringActivity a, int x, int y) {
        // Indexes the picture's own pixels, so a 300 x 400 image is read the same at any view
        // size.
        return a.coloring.getBitmap().getPixel(x, y);
    }

    static int pal(Activity a, int colorId) {
        return a.getResources().getColor(colorId);
    }

    @Test
    public void opensTheBundledPictureSizedToItsAspect() {
        ColoringActivity a = open(0);
        Bitmap bitmap = a.coloring.getBitmap();
        assertEquals(300, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        // The view keeps the picture's 3:4 shape within 0.01.
        assertEquals(300f / 400, (float) a.coloringView.getWidth() / a.coloringView.getHeight(), 0.01);
        assertEquals(Color.WHITE, pixel(a, 150, 200));
        assertEquals(Color.BLACK, pixel(a, 150, 100));
    }

    @Test
    public void onlyAShortTapFillsTheRegionUnderIt() {
        ColoringActivity a = open(0);
        tap(a, 0.05f, 0.05f, 500, 0);
        // A 500 ms hold and a tap that slides 150 pixels are both ignored, so the corner stays
        // white.
        tap(a, 0.05f, 0.05f, 50, 150);
        assertEquals(Color.WHITE, pixel(a, 10, 10));
        tap(a, 0.5f, 0.5f, 50, 0);
        // With no colour chosen, a fill uses pal_0_0.
        assertEquals(pal(a, R.color.pal_0_0), pixel(a, 150, 200));
        assertEquals(Color.WHITE, pixel(a, 10, 10));
        // The black outline is never painted over.
        assertEquals(Color.BLACK, pixel(a, 150, 100));
    }

    @Test
    public void aTapAfterPinchAndDragFillsWhatIsUnderTheFinger() {
        ColoringActivity a = open(0);
        View view = a.coloringView;
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // pinch about the middle from a span of 180 to 540: zoom 3, showing a third from 1/3 on
        touch(view, 0, MotionEvent.ACTION_DOWN, cx, cy - 50);
        // The pointer index 1 is packed into the action bits so the event reads as a second finger
        // going down.
        touch(view, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - 50, cx, cy + 50);
        touch(view, 20, MotionEvent.ACTION_MOVE, cx, cy - 90, cx, cy + 90);
        touch(view, 30, MotionEvent.ACTION_MOVE, cx, cy - 270, cx, cy + 270);
        touch(view, 40, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy - 270, cx, cy + 270);
        touch(view, 300, MotionEvent.ACTION_UP, cx, cy - 270);
        // a drag of 0.9 view widths to the right moves the shown part 0.3 of the image left
        touch(view, 400, MotionEvent.ACTION_DOWN, 5, cy);
        // The view pans from left 1/3 to 1/3 - 0.9 / 3 = 1/30 of the image.
        touch(view, 410, MotionEvent.ACTION_MOVE, 5 + 0.9f * view.getWidth(), cy);
        touch(view, 700, MotionEvent.ACTION_UP, 5 + 0.9f * view.getWidth(), cy);
        // Neither the pinch nor the drag filled anything.
        assertEquals(Color.WHITE, pixel(a, 10, 10));

        // 0.3 of the view across is 1/30 + 1/10 of the image: left of the circle
        tap(a, 0.3f, 0.5f, 50, 0);
        // The fill reached (10, 10), so the area left of the circle joins the corner.
        assertEquals(pal(a, R.color.pal_0_0), pixel(a, 10, 10));
        // The circle's inside stays white.
        assertEquals(Color.WHITE, pixel(a, 150, 200));
    }

    @Test
    public void paletteButtonsSelectTheirColourAndPalettesWrap() {
        ColoringActivity a = open(0);
        ImageButton button = (ImageButton) a.findViewById(R.id.color3);
        // Each palette button shows its colour as its background.
        assertEquals(pal(a, R.color.pal_0_3), ((ColorDrawable) button.getBackground()).getColor());
        button.performClick();
        // The chosen button gets the selected frame as its image.
        assertEquals(R.drawable.color_frame_selected, shadowOf(button.getDrawable()).getCreatedFromResId());
        tap(a, 0.5f, 0.5f, 50, 0);
        assertEquals(pal(a, R.color.pal_0_3), pixel(a, 150, 200));

        click(a, R.string.prev);
        // prev from palette 0 wraps to palette 5, and color0's tag holds the colour it paints
        // with.
        assertEquals(pal(a, R.color.pal_5_0), a.findViewById(R.id.color0).getTag());
        click(a, R.string.next);
        assertEquals(pal(a, R.color.pal_0_0), a.findViewById(R.id.color0).getTag());
    }

    @Test
    public void undoTakesBackTheLastFill() {
        ColoringActivity a = open(0);
        tap(a, 0.5f, 0.5f, 50, 0);
        click(a, R.string.undo);
        assertEquals(Color.WHITE, pixel(a, 150, 200));
    }

    @Test
    public void resetAsksAndOnYesRestoresThePictureAndClearsUndo() {
        ColoringActivity a = open(0);
        tap(a, 0.5f, 0.5f, 50, 0);
        // The second fill paints pal_0_1 over the pal_0_0 of the first.
        a.findViewById(R.id.color1).performClick();
        tap(a, 0.5f, 0.5f, 50, 0);

        click(a, R.string.reset);
        // Answering no leaves the last fill in place.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(pal(a, R.color.pal_0_1), pixel(a, 150, 200));

        click(a, R.string.reset);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Color.WHITE, pixel(a, 150, 200));
        assertEquals(a.getString(R.string.reset_done_message), ShadowToast.getTextOfLatestToast());
        click(a, R.string.undo);
        // After a confirmed reset undo has nothing to take back, so the middle stays white.
        assertEquals(Color.WHITE, pixel(a, 150, 200));
    }

    @Test
    public void shareSendsThePictureAsPngWithTheText() {
        ColoringActivity a = open(0);
        click(a, R.string.share);
        // Sharing first writes the picture to Coloring.png in the cache directory.
        File file = new File(a.getCacheDir(), "Coloring.png");
        assertTrue(file.exists());
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(Uri.fromFile(file), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // The text is the share_comment string, a space, and the app's store page address.
        assertEquals(a.getString(R.string.share_comment) + " https://play.google.com/store/apps/details?id=com.CyriVel.coloringbarbie",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void saveInsertsThePictureIntoTheGallery() {
        ColoringActivity a = open(0);
        click(a, R.string.save);
        // the platform's insertImage keeps the title as the display name
        assertEquals(a.getString(R.string.save_title), shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues().get("_display_name"));
        assertEquals(a.getString(R.string.saved_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheColouringScreen() {
        ColoringActivity a = open(0);
        click(a, R.string.back);
        // Back only finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void pauseKeepsTheProgressForTheNextOpening() {
        // Thumbnails are named pic_<index>m.png in the "bitmaps" directory; Robolectric starts
        // each test with empty app storage, so none exists yet.
        ImageSaver thumbnail = new ImageSaver(RuntimeEnvironment.getApplication()).setFileName("pic_2m.png").setDirectoryName("bitmaps");
        assertNull(thumbnail.load());
        ActivityController<ColoringActivity> controller = open(new Intent(RuntimeEnvironment.getApplication(), ColoringActivity.class).putExtra("picI", 2));
        tap(controller.get(), 0.5f, 0.5f, 50, 0);
        // Pausing writes the thumbnail, here 100 wide with (50, 66) near its centre, matching the
        // 100 x 133 thumbnail SelectionActivityTest saves.
        controller.pause();
        Bitmap saved = thumbnail.load();
        assertEquals(100, saved.getWidth());
        assertEquals(pal(controller.get(), R.color.pal_0_0), saved.getPixel(50, 66));

        ColoringActivity again = open(2);
        // Opening picture 2 again shows the earlier fill, so pause also keeps the full-size
        // progress.
        assertEquals(pal(again, R.color.pal_0_0), pixel(again, 150, 200));
    }
}
