/*
 * Starts the app the way a launcher would, by resolving the manifest's MAIN/LAUNCHER entry. It
 * checks the main menu, that Start opens the picture selection, and that ads stay on until billing
 * reports the "noads" purchase.
 */
package com.CyriVel.coloringbarbie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The app's start: the launcher entry of the manifest, as a launcher resolves it. */
    static Activity start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own activities.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        // asSubclass throws if the resolved class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setClassName makes the launch intent explicit, as a launcher's is.
        return Robolectric.buildActivity(launcher, launch.setClassName(context, info.activityInfo.name)).setup().get();
    }

    @Test
    public void startShowsTheMainMenuAndStartOpensTheSelection() throws Exception {
        Activity main = start();
        System.out.println("Started " + main.getClass().getSimpleName() + " from the launcher entry");
        // Start is taken as the first child of the no-ads button's parent, so it depends on the
        // layout's order.
        Button startButton = (Button) ((ViewGroup) main.findViewById(R.id.buttonNoads).getParent()).getChildAt(0);
        // The label is compared as a literal, so the test assumes the default-language strings.
        assertEquals("Start", startButton.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonNoads).getVisibility());

        startButton.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectionActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void removeAdsStaysUnpaidUntilBillingReportsNoads() throws Exception {
        MainActivity main = (MainActivity) start();
        MyApplication app = (MyApplication) main.getApplication();
        View button = main.findViewById(R.id.buttonNoads);
        button.performClick();
        assertTrue(app.getShowAds());
        // A click alone buys nothing: ads stay on and the button stays shown.
        assertEquals(View.VISIBLE, button.getVisibility());

        // A purchase of any other product id leaves ads on.
        main.onProductPurchased("other", null);
        assertTrue(app.getShowAds());
        main.onProductPurchased("noads", null);
        assertFalse(app.getShowAds());
        // INVISIBLE hides the button but keeps its space in the layout.
        assertEquals(View.INVISIBLE, button.getVisibility());
    }
}
