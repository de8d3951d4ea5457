package com.tortarex.partnerapp.newbooking;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import com.tortarex.partnerapp.R;

import java.util.HashMap;

@kotlin.Metadata(d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014J\u0012\u0010\u0007\u001a\u00020\b2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0016\u00a8\u0006\u000b", d2 = {"Lcom/tortarex/partnerapp/newbooking/ThankBooking;", "Landroidx/appcompat/app/AppCompatActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "onOptionsItemSelected", "", "item", "Landroid/view/MenuItem;", "Partner-3.1_release"}, mv = {1, 1, 15})
public final class ThankBooking extends androidx.appcompat.app.AppCompatActivity {
    private HashMap cachedViews;

    public android.view.View findCachedView(int id) {
        if(cachedViews == null)
            cachedViews = new HashMap();
        android.view.View view = (android.view.View)cachedViews.get(id);
        if(view == null) {
            view = findViewById(id);
            cachedViews.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.thank_you_booking);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
            actionBar.setTitle("");
        androidx.appcompat.app.ActionBar actionBar2 = getSupportActionBar();
        if(actionBar2 != null)
            actionBar2.setDisplayHomeAsUpEnabled(true);
        TextView textview = (TextView)findCachedView(R.id.tv_booking_id);
        textview.setText(getIntent().getStringExtra("Booking_id"));
        TextView textview2 = (TextView)findCachedView(R.id.tv_slot_time);
        textview2.setText(getIntent().getStringExtra("Sample_Collection_Time"));
        TextView textview3 = (TextView)findCachedView(R.id.tv_sample_status);
        textview3.setText(getIntent().getStringExtra("Sample_Status"));
        TextView textview4 = (TextView)findCachedView(R.id.tv_booking_amt);
        textview4.setText(getIntent().getStringExtra("Booking_Amount"));
        Button button = (Button)findCachedView(R.id.btn_close_dashboard);
        button.setOnClickListener(new CloseDashboard(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        Integer integer;
        if(menuitem != null)
            integer = Integer.valueOf(menuitem.getItemId());
        else
            integer = null;
        if(integer != null && integer.intValue() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(menuitem);
    }
}
