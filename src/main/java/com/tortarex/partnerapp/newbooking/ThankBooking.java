/*
 * Shows a booking confirmation screen filled from four string extras of the launching intent, with
 * an up arrow and a close button as ways out. Views are looked up through an id-to-view map that
 * is built on first use, so repeat lookups skip findViewById.
 */
package com.tortarex.partnerapp.newbooking;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.tortarex.partnerapp.R;

import java.util.HashMap;

public final class ThankBooking extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Map from view id to the view found for it; it stays null until the first findCachedView call
     * creates it.
     */
    private HashMap<Integer, android.view.View> cachedViews;

    public android.view.View findCachedView(int id) {
        if(cachedViews == null)
            cachedViews = new HashMap<>();
        android.view.View view = cachedViews.get(id);
        // findViewById can return null and that null is stored, so a missing id is looked up again
        // on every call.
        if(view == null) {
            view = findViewById(id);
            cachedViews.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any lookup below, or findViewById returns null and setText
        // throws.
        setContentView(R.layout.thank_you_booking);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            // An empty title leaves only the up arrow in the action bar.
            actionBar.setTitle("");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((TextView)findCachedView(R.id.tv_booking_id)).setText(getIntent().getStringExtra("Booking_id"));
        ((TextView)findCachedView(R.id.tv_slot_time)).setText(getIntent().getStringExtra("Sample_Collection_Time"));
        ((TextView)findCachedView(R.id.tv_sample_status)).setText(getIntent().getStringExtra("Sample_Status"));
        ((TextView)findCachedView(R.id.tv_booking_amt)).setText(getIntent().getStringExtra("Booking_Amount"));
        findCachedView(R.id.btn_close_dashboard).setOnClickListener(new CloseDashboard(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // Home is the up arrow enabled in onCreate; finish closes the screen and the call still
        // passes to the superclass.
        if(menuitem != null && menuitem.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(menuitem);
    }
}
