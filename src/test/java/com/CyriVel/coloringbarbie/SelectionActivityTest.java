/*
 * Checks the picture selection screen end to end. A saved red thumbnail for picture 1 must replace
 * the bundled image after the activity is recreated. Tapping picture 9 on page 1 must send its
 * index to ColoringActivity. After a colouring screen pauses, returning to the selection must show
 * the new thumbnail on the same page.
 */
package com.CyriVel.coloringbarbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectionActivityTest {

    static Bitmap shown(ViewPager pager, int picI) {
        // Slots are tagged with their picture index, and the tagged view must be an ImageView
        // holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) pager.findViewWithTag(picI)).getDrawable()).getBitmap();
    }

    @Test
    public void pagesShowThumbnailsAndATapOpensThePicture() {
        ActivityController<SelectionActivity> controller = Robolectric.buildActivity(SelectionActivity.class).setup();
        SelectionActivity selection = controller.get();
        Bitmap saved = Bitmap.createBitmap(100, 133, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.RED);
        // Same name pattern and directory that ColoringActivity's pause writes, so the page reads
        // this file as picture 1's thumbnail.
        new ImageSaver(selection).setFileName("pic_1m.png").setDirectoryName("bitmaps").save(saved);
        // Recreating rebuilds the pages after the file exists.
        controller.recreate();
        selection = controller.get();
        ViewPager pager = (ViewPager) selection.findViewById(R.id.pager);
        // Twelve pictures fill two pages.
        assertEquals(2, pager.getAdapter().getCount());
        // A picture with nothing saved shows its bundled drawable.
        assertTrue(shown(pager, 0).sameAs(BitmapFactory.decodeResource(selection.getResources(), R.drawable.pic_0m)));
        assertEquals(Color.RED, shown(pager, 1).getPixel(50, 66));

        pager.setCurrentItem(1);
        // Idling runs the page change so the slot for picture 9 is laid out and clickable.
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewWithTag(9).performClick();
        Intent opened = shadowOf(selection).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), opened.getComponent().getClassName());
        // -1 is returned only if the extra is missing.
        assertEquals(9, opened.getIntExtra("picI", -1));

        // back from colouring, the page shows the thumbnail saved on pause
        controller.pause().stop();
        ActivityController<ColoringActivity> coloring = ColoringActivityTest.open(opened);
        ColoringActivityTest.tap(coloring.get(), 0.5f, 0.5f, 50, 0);
        coloring.pause();
        // onRestart marks the adapter's data as changed, and the pages are rebuilt from the files.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        // The rebuilt page shows the pal_0_0 fill at the thumbnail's centre.
        assertEquals(selection.getResources().getColor(R.color.pal_0_0), shown(pager, 9).getPixel(50, 66));
    }
}
