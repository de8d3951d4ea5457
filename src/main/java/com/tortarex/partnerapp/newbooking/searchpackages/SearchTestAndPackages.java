/*
 * Lets the user search tests and packages through the remote API, pick some, and return the picks
 * to the caller. The picks passed in as "selected_package_List" seed selectedList; the vertical
 * list is given searchList and selectedList, and the horizontal one is given selectedList alone.
 * updateTotalPrice sums the picks and hides the summary bar when the sum is zero. searchPack sends
 * the query and hands the reply to SearchCallback. backToPreviouse returns the picks with
 * RESULT_OK, while back and up return RESULT_CANCELED.
 */
package com.tortarex.partnerapp.newbooking.searchpackages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.tortarex.partnerapp.R;
import com.tortarex.partnerapp.api.ApiClient;
import com.tortarex.partnerapp.api.ApiService;
import com.tortarex.partnerapp.newbooking.RecyclerClickListener;
import com.tortarex.partnerapp.utils.AppPrefs;
import com.tortarex.partnerapp.utils.AppUtils;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchTestAndPackages extends AppCompatActivity implements TestSearchAdapter.TestSelect {
    private static String TAG = "SearchTestAndPackage";
    private HashMap<Integer, View> cachedViews;
    /**
     * Sum of the picked packages' prices, rebuilt from zero on each updateTotalPrice call.
     */
    private int price;
    private ArrayList<PackageList> searchList = new ArrayList();
    private ArrayList<PackageList> selectedList = new ArrayList();

    public View findCachedView(int id) {
        if (this.cachedViews == null) {
            this.cachedViews = new HashMap<>();
        }
        View view = this.cachedViews.get(id);
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.cachedViews.put(id, view);
        return view;
    }

    public final ArrayList<PackageList> getSearchList() {
        return this.searchList;
    }

    public final ArrayList<PackageList> getSelectedList() {
        return this.selectedList;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.search_package);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("Search Packages");
            ab.setDisplayHomeAsUpEnabled(true);
        }
        // getParcelableArrayListExtra returns null when the extra is absent and addAll(null)
        // throws NullPointerException, so the caller must always send this list, empty if nothing
        // is picked yet.
        this.selectedList.addAll(getIntent().getParcelableArrayListExtra("selected_package_List"));
        ((TextInputEditText) findCachedView(R.id.search_package)).addTextChangedListener(new SearchTextWatcher(this));
        setRecyclerView();
        ((Button) findCachedView(R.id.btnAddPatientTest)).setOnClickListener(new AddTestsClickListener(this));
    }

    private final void setRecyclerView() {
        // Runs before the lists are built so the total and bar visibility already reflect the
        // picks passed in.
        updateTotalPrice();
        RecyclerView popularPackages = (RecyclerView) findCachedView(R.id.recycler_popular_packages);
        popularPackages.setAdapter(new TestSearchAdapter(this, this.searchList, this.selectedList, R.layout.search_package_row));
        popularPackages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        popularPackages.addOnItemTouchListener(new RecyclerClickListener(this, popularPackages, new TestClickCallback(this)));
        RecyclerView selectedPackages = (RecyclerView) findCachedView(R.id.recycler_selected_package);
        // The picked row needs no list of picks: the third argument is null.
        selectedPackages.setAdapter(new TestSearchAdapter(this, this.selectedList, null, R.layout.selected_package_row));
        selectedPackages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedPackages.addOnItemTouchListener(new RecyclerClickListener(this, selectedPackages, new SelectedClickCallback(this)));
    }

    public final void updateTotalPrice() {
        this.price = 0;
        for (PackageList packageList : this.selectedList) {
            Log.i(TAG, "PACKAGE : " + packageList.getName() + "  PRICE : " + packageList.getPrice());
            // Each price must be an integer string: picks priced "499" and "1200" give 1699, shown
            // after the rupee string, while "499.00", an empty string or null makes parseInt throw
            // NumberFormatException.
            this.price += Integer.parseInt(packageList.getPrice());
        }
        ((TextView) findCachedView(R.id.tv_total_price)).setText(getString(R.string.ruppe) + this.price);
        // A total below 1, as with no picks, hides the bar; INVISIBLE keeps its space in the
        // layout, unlike GONE.
        if (this.price < 1) {
            findCachedView(R.id.linear_searched_package).setVisibility(View.INVISIBLE);
            return;
        }
        findCachedView(R.id.linear_searched_package).setVisibility(View.VISIBLE);
    }

    public final void searchPack(String searchVal) {
        // Sends the query with source, user id, the fixed "3.1", user type and token read from
        // preferences; enqueue runs it off the main thread.
        Call<SearchResponse> searchPackage = ApiClient.ApiClient.getClient().create(ApiService.class).searchPackages(searchVal, AppUtils.AppUtils.getSource(), AppPrefs.PermissionUtils.getString(this, AppUtils.AppUtils.getUserIdKey()), "3.1", String.valueOf(AppPrefs.PermissionUtils.getUserType(this)), AppPrefs.PermissionUtils.getString(this, AppUtils.AppUtils.getTokenKey()));
        // Shown before the request is queued so it is visible while the reply is pending.
        findCachedView(R.id.progress_bar).setVisibility(View.VISIBLE);
        searchPackage.enqueue(new SearchCallback(this));
    }

    public final void backToPreviouse() {
        Intent intent = new Intent();
        // The result key "Selected_List" differs from the input key "selected_package_List"; the
        // caller has to read this one.
        intent.putParcelableArrayListExtra("Selected_List", this.selectedList);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Unpicks the package with this id, then refreshes both lists and the total.
    @Override
    public void onClicked(String id) {
        // Walks backward so a removal doesn't shift entries still to check, and every entry with a
        // matching id goes. Example: ids [a, b, a] with id "a" leave [b].
        for (int i = this.selectedList.size() - 1; i >= 0; i--) {
            if (id.equals(this.selectedList.get(i).getId())) {
                this.selectedList.remove(i);
            }
        }
        ((RecyclerView) findCachedView(R.id.recycler_popular_packages)).getAdapter().notifyDataSetChanged();
        ((RecyclerView) findCachedView(R.id.recycler_selected_package)).getAdapter().notifyDataSetChanged();
        updateTotalPrice();
    }

    @Override
    public void onBackPressed() {
        // Set before super finishes the screen, so the caller gets no picks and changes made here
        // are dropped.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem != null && menuItem.getItemId() == android.R.id.home) {
            // The up arrow acts like back: cancels, finishes, then still passes to the superclass.
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
