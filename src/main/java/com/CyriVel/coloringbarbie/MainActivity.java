/*
 * Runs the start screen, which opens picture selection and sells a "noads" product. The billing
 * processor is created first; once it reports ready, owned purchases are reloaded, and if "noads"
 * is owned the app-wide ad flag in MyApplication is cleared and the remove-ads button hidden. A
 * new purchase of that product does the same. Mobile ads are initialized only while the flag is
 * set.
 */
package com.CyriVel.coloringbarbie;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity implements BillingProcessor.IBillingHandler {
    BillingProcessor bp;

    private void initBP() {
        bp = new BillingProcessor(this, getString(R.string.license_key), this);
    }

    private void initAds() {
        if( ((MyApplication) this.getApplication()).getShowAds() ) {
            MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        } else {
            findViewById(R.id.buttonNoads).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initBP();
        initAds();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Purchase flow results go to the billing processor first; only results it does not handle
        // reach the default handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (bp != null) bp.release();
        super.onDestroy();
    }

    @Override
    public void onBillingInitialized() {
        // The flag lives only in memory, so each launch checks owned purchases again here; a
        // failed reload leaves ads on.
        boolean loaded = bp.loadOwnedPurchasesFromGoogle();
        if(loaded && bp.isPurchased("noads")) {
            ((MyApplication) this.getApplication()).setShowAds(false);
            findViewById(R.id.buttonNoads).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if(productId.equals("noads")) {
            ((MyApplication) this.getApplication()).setShowAds(false);
            findViewById(R.id.buttonNoads).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPurchaseHistoryRestored() { }

    @Override
    public void onBillingError(int errorCode, Throwable error) { }

    public void goSelection(View v) {
        Intent intent = new Intent(this, SelectionActivity.class);
        startActivity(intent);
    }

    public void removeAds(View v) {
        // Starts the purchase flow for the product whose purchase clears the ad flag in
        // onProductPurchased.
        bp.purchase(this, "noads");
    }
}
