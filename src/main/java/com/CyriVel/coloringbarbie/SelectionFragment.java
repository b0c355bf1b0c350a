/*
 * Shows one page of the picture grid: six thumbnails whose picture numbers follow from the page
 * index in the arguments. Each image loads the saved progress thumbnail if there is one, else the
 * bundled drawable, and carries its picture number as its tag.
 */
package com.CyriVel.coloringbarbie;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class SelectionFragment extends Fragment {
    static final int ITEMS_PER_PAGE = 6;
    int pageI;
    boolean isLast;

    /**
     * The page goes into the arguments so it survives the fragment being recreated.
     */
    static SelectionFragment newInstance(int page) {
        SelectionFragment pageFragment = new SelectionFragment(); 
        Bundle arguments = new Bundle();
        arguments.putInt("pageI", page); 
        pageFragment.setArguments(arguments);
        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageI = getArguments().getInt("pageI");
        isLast = getArguments().getBoolean("isLast");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.selection_fragment, null);
        for(int i = 0; i < ITEMS_PER_PAGE; i++) {
            ImageView imageView = (ImageView) view.findViewById(getResources().getIdentifier("imageView" + Integer.toString(i), "id", getActivity().getPackageName()));
            // For example, page 2, item 3 gives picture 2*6+3 = 15.
            int resI = pageI * ITEMS_PER_PAGE + i;
            imageView.setImageBitmap(loadBitmap(resI));
            imageView.setTag(resI);
        }
        return view;
    }

    private Bitmap loadBitmap(int resI) {
        // Prefers the third-size "m" file that ColoringActivity saves on pause, so the grid shows
        // the user's progress; otherwise the drawable pic_<n>m is decoded.
        Bitmap bitmap = new ImageSaver(getActivity()).setFileName("pic_" + Integer.toString(resI) + "m.png").setDirectoryName("bitmaps").load();
        if(bitmap == null) bitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("pic_" + Integer.toString(resI) + "m", "drawable", getActivity().getPackageName()));
        return bitmap;
    }
}
