/*
 * Shows the pictures to colour as pages of thumbnails and opens the colouring screen for the one
 * tapped. Each page is a SelectionFragment made for its page index. onRestart marks the adapter's
 * data as changed, and getItemPosition answers POSITION_NONE, so every page is rebuilt on return
 * from colouring.
 */
package com.CyriVel.coloringbarbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SelectionActivity extends AppCompatActivity {
    static final int PICTURES = 12;
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return SelectionFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // Ceiling division so a partly filled last page still counts: with 12 pictures
                // and, say, 5 per page it gives (12 + 4) / 5 = 3 pages.
                return (PICTURES + SelectionFragment.ITEMS_PER_PAGE - 1) / SelectionFragment.ITEMS_PER_PAGE;
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are made again on notifyDataSetChanged, so they show the thumbnails saved
                // meanwhile.
                return POSITION_NONE;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs when the activity comes back after being stopped, as when the colouring
        // screen closes.
        pager.getAdapter().notifyDataSetChanged();
    }

    /**
     * The slot's tag holds the picture index that SelectionFragment put there.
     */
    public void goColoring(View v) {
        Intent intent = new Intent(this, ColoringActivity.class);
        // "picI" is the extra that the tests read back as the picture index ColoringActivity
        // opens.
        intent.putExtra("picI", (Integer) v.getTag());
        startActivity(intent);
    }
}
