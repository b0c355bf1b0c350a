/*
 * Runs the coloring screen for one picture chosen by the "picI" extra. It loads that picture's
 * saved progress or, failing that, its drawable with light and dark pixels snapped first, wraps it
 * in a Coloring and shows it in a zoomable view sized to the picture's aspect ratio. Short taps
 * become fractional positions passed to Coloring.floodFill. Palette buttons set the paint color,
 * and other buttons undo, reset, share, export to the gallery or leave. Work is written to app
 * storage on every pause, as a full image and a third-size thumbnail, and loadImage must run
 * before loadPal because selecting a color goes through coloring.
 */
package com.CyriVel.coloringbarbie;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ortiz.touch.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;

public class ColoringActivity extends AppCompatActivity {
    TouchImageView coloringView;
    ImageButton oldColorView;
    Coloring coloring;
    /**
     * Event time and x of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag or
     * pan.
     */
    private long lastTime;
    private float lastX;
    int picI;
    /**
     * palI picks one of palN palettes; each palette fills the colN buttons color0 to color15 from
     * the color resources pal_<palI>_<i>.
     */
    int palI = 0, palN = 6, colN = 16;

    private void initAds() {
        if( ((MyApplication) this.getApplication()).getShowAds() ) {
            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    private void shareBitmap(Bitmap bitmap, String title, String text){
        try {
            // Written to the cache directory as the title plus ".png" and made readable by all so
            // the app receiving the send intent can open the file URI; any failure is printed and
            // the share is dropped.
            File file = new File(this.getCacheDir(), title + ".png");
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
            file.setReadable(true, false);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            intent.setType("image/png");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveBitmap() {
        Bitmap bitmap = coloring.getBitmap();
        new ImageSaver(this).setFileName("pic_" + Integer.toString(picI) + ".png").setDirectoryName("bitmaps").save(bitmap);
        // The "m" file is a third-size copy, e.g. 900x1200 becomes 300x400, with integer division
        // dropping any remainder; the selection grid shows it as the thumbnail.
        new ImageSaver(this).setFileName("pic_" + Integer.toString(picI) + "m.png").setDirectoryName("bitmaps").save(Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / 3), Math.round(bitmap.getHeight() / 3), false));
    }

    private Bitmap loadBitmap() {
        Bitmap bitmap = new ImageSaver(this).setFileName("pic_" + Integer.toString(picI) + ".png").setDirectoryName("bitmaps").load();
        // Copied to a mutable ARGB_8888 bitmap because fills write pixels back into it; a null
        // result means no saved progress and the caller falls back to the drawable.
        if (bitmap != null) bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        return bitmap;
    }

    private Bitmap loadDefaultBitmap() {
        // The drawable pic_<picI> is found by name and copied so that it is mutable.
        return BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier("pic_" + Integer.toString(picI), "drawable", this.getPackageName())).copy(Bitmap.Config.ARGB_8888, true);
    }

    private void loadPal() {
        for(int i = 0; i < colN; i++) {
            ImageButton colorButton = (ImageButton) findViewById(this.getResources().getIdentifier("color" + Integer.toString(i), "id", this.getPackageName()));
            int color = ResourcesCompat.getColor(this.getResources(), this.getResources().getIdentifier("pal_" + Integer.toString(palI) + "_" + Integer.toString(i), "color", this.getPackageName()), null);
            // The color int is kept on the button's tag, where setColor reads it back.
            colorButton.setTag(color);
            colorButton.setBackgroundColor(color);
        }
        // Every palette change selects its first color.
        setColor(findViewById(R.id.color0));
    }

    private void loadImage() {
        Bitmap bitmap = loadBitmap();
        // Saved progress was already snapped when it was first created, so only the drawable goes
        // through removeLightColors.
        if(bitmap != null) coloring = new Coloring(bitmap, false);
        else {
            bitmap = loadDefaultBitmap();
            coloring = new Coloring(bitmap, true);
        }

        coloringView = (TouchImageView) findViewById(R.id.coloringView);
        coloringView.setImageBitmap(coloring.getBitmap());
        coloringView.setMaxZoom(5.0f);
        // Posted so it runs after layout, when the view's size is known.
        coloringView.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coloringView.getLayoutParams();
                // Shrinks whichever side is too long for the bitmap's ratio; e.g. a 1000x1000 view
                // and a 600x800 bitmap give 1.0 > 0.75, so the width becomes 1000*600/800 = 750.
                if((float)coloringView.getWidth() / coloringView.getHeight() > (float)coloring.getBitmap().getWidth() / coloring.getBitmap().getHeight()) layoutParams.width = coloringView.getHeight() * coloring.getBitmap().getWidth() / coloring.getBitmap().getHeight();
                else layoutParams.height = coloringView.getWidth() * coloring.getBitmap().getHeight() / coloring.getBitmap().getWidth();
                coloringView.requestLayout();
            }
        });

        coloringView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = motionEvent.getX();
                        lastTime = motionEvent.getEventTime();
                        break;
                    case MotionEvent.ACTION_UP:
                        float currentX = motionEvent.getX();
                        float deltaX = Math.abs(lastX - currentX);
                        long deltaTime = motionEvent.getEventTime() - lastTime;
                        // only a short tap without horizontal movement fills
                        if(deltaTime < 200 && deltaX < 100) {
                            TouchImageView coloringView = (TouchImageView) view;
                            RectF rect = coloringView.getZoomedRect();
                            float ivWidth = coloringView.getWidth() * coloringView.getCurrentZoom();
                            float ivHeight = coloringView.getHeight() * coloringView.getCurrentZoom();
                            // Equals rect.left plus the tap's share of the zoomed width, with
                            // rect.left taken as a fraction; e.g. zoom 2, view width 500,
                            // rect.left 0.25 and a tap at 100 give 0.25 + 100/1000 = 0.35.
                            float x = (rect.left * ivWidth + motionEvent.getX()) / ivWidth;
                            float y = (rect.top * ivHeight + motionEvent.getY()) / ivHeight;
                            coloring.floodFill(x, y);
                            // The bitmap changed in place, so it is set again to make the view
                            // redraw it.
                            coloringView.setImageBitmap(coloring.getBitmap());
                        }
                        break;
                }
                // Returning true keeps the gesture's later events, so ACTION_UP reaches this
                // listener.
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);

        initAds();
        Bundle extras = getIntent().getExtras();
        // Picture index used in every file and resource name on this screen.
        picI = extras.getInt("picI");
        loadImage();
        loadPal();
        setColor(findViewById(R.id.color0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on each pause keeps progress, so the next visit loads the saved file instead of
        // the drawable.
        saveBitmap();
    }

    public void setColor(View v) {
        ImageButton newColorView = (ImageButton) v;
        coloring.setPaintColor((Integer)newColorView.getTag());
        // Only one button shows the selected frame; the previous one gets the plain frame back.
        if(oldColorView != null) oldColorView.setImageResource(R.drawable.color_frame);
        oldColorView = newColorView;
        newColorView.setImageResource(R.drawable.color_frame_selected);
    }

    public void prevPal(View v) {
        --palI;
        // Wraps around, so going back from palette 0 gives palette 5.
        if(palI < 0) palI = palN - 1;
        loadPal();
    }

    public void nextPal(View v) {
        ++palI;
        if(palI >= palN) palI = 0;
        loadPal();
    }

    public void goBack(View v) {
        finish();
    }

    public void share(View v) {
        // The share text ends with the app's store page address, built from the package name.
        String linkContent = "https://play.google.com/store/apps/details?id=" + getPackageName();
        shareBitmap(coloring.getBitmap(), "Coloring", getString(R.string.share_comment) + " " + linkContent);
    }

    public void save(View v) {
        Bitmap bitmap = coloring.getBitmap();
        // The toast is shown only when insertImage stored the picture and returned its address.
        if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getString(R.string.save_title), getString(R.string.save_description)) != null)
            Toast.makeText(this, getString(R.string.saved_message), Toast.LENGTH_LONG).show();
    }

    public void clean(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.reset_message);
        builder.setPositiveButton(R.string.reset_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A new Coloring starts with an empty undo history; the saved files are replaced
                // at the next pause.
                coloring = new Coloring(loadDefaultBitmap(), true);
                coloringView.setImageBitmap(coloring.getBitmap());
                setColor(findViewById(R.id.color0));
                dialog.dismiss();
                Toast.makeText(ColoringActivity.this, getString(R.string.reset_done_message), Toast.LENGTH_LONG).show();
            }
        });
        builder.setNegativeButton(R.string.reset_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void revert(View v) {
        coloring.revert();
        // Set again so the view redraws the reverted pixels.
        coloringView.setImageBitmap(coloring.getBitmap());
    }

}
