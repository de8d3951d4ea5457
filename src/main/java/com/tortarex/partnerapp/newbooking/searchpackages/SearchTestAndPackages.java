package com.tortarex.partnerapp.newbooking.searchpackages;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.HashMap;

@Metadata(d1 = "\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\0 %2\u00020\u00012\u00020\u0002:\u0001%B\u0005\u00a2\u0006\u0002\u0010\u0003J\u0006\u0010\u0015\u001a\u00020\u0016J\b\u0010\u0017\u001a\u00020\u0016H\u0016J\u0010\u0010\u0018\u001a\u00020\u00162\u0006\u0010\u0019\u001a\u00020\u001aH\u0016J\u0012\u0010\u001b\u001a\u00020\u00162\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0014J\u0012\u0010\u001e\u001a\u00020\u001f2\b\u0010 \u001a\u0004\u0018\u00010!H\u0016J\u0010\u0010\"\u001a\u00020\u00162\u0006\u0010#\u001a\u00020\u001aH\u0002J\u0006\u0010\b\u001a\u00020\u0016J\b\u0010$\u001a\u00020\u0016H\u0002R\u001a\u0010\u0004\u001a\u00020\u0005X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0006\u0010\u0007\"\u0004\b\b\u0010\tR*\u0010\n\u001a\u0012\u0012\u0004\u0012\u00020\f0\u000bj\b\u0012\u0004\u0012\u00020\f`\rX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u000e\u0010\u000f\"\u0004\b\u0010\u0010\u0011R*\u0010\u0012\u001a\u0012\u0012\u0004\u0012\u00020\f0\u000bj\b\u0012\u0004\u0012\u00020\f`\rX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0013\u0010\u000f\"\u0004\b\u0014\u0010\u0011\u00a8\u0006&", d2 = {"Lcom/tortarex/partnerapp/newbooking/searchpackages/SearchTestAndPackages;", "Landroidx/appcompat/app/AppCompatActivity;", "Lcom/tortarex/partnerapp/newbooking/searchpackages/TestSearchAdapter$TestSelect;", "()V", "price", "", "getPrice", "()I", "setPrice", "(I)V", "searchList", "Ljava/util/ArrayList;", "Lcom/tortarex/partnerapp/newbooking/searchpackages/PackageList;", "Lkotlin/collections/ArrayList;", "getSearchList", "()Ljava/util/ArrayList;", "setSearchList", "(Ljava/util/ArrayList;)V", "selectedList", "getSelectedList", "setSelectedList", "backToPreviouse", "", "onBackPressed", "onClicked", "id", "", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onOptionsItemSelected", "", "item", "Landroid/view/MenuItem;", "searchPack", "searchVal", "setRecyclerView", "Companion", "Partner-3.1_release"}, mv = {1, 1, 15})
public final class SearchTestAndPackages extends AppCompatActivity implements TestSearchAdapter.TestSelect {
    public static final Companion Companion = new Companion(null);
    private static String TAG = "SearchTestAndPackage";
    private HashMap _$_findViewCache;
    private int price;
    private ArrayList<PackageList> searchList = new ArrayList();
    private ArrayList<PackageList> selectedList = new ArrayList();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

    // Lets the search text watcher run the private search.
    public static final void access$searchPack(SearchTestAndPackages packages, String searchVal) {
        packages.searchPack(searchVal);
    }

    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        view = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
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
        }
        ActionBar ab2 = getSupportActionBar();
        if (ab2 != null) {
            ab2.setDisplayHomeAsUpEnabled(true);
        }
        ArrayList selectedList = getIntent().getParcelableArrayListExtra("selected_package_List");
        this.selectedList.addAll(selectedList);
        ((TextInputEditText) _$_findCachedViewById(R.id.search_package)).addTextChangedListener(new SearchTextWatcher(this));
        setRecyclerView();
        ((Button) _$_findCachedViewById(R.id.btnAddPatientTest)).setOnClickListener(new AddTestsClickListener(this));
    }

    private final void setRecyclerView() {
        updateTotalPrice();
        ((RecyclerView) _$_findCachedViewById(R.id.recycler_popular_packages)).setAdapter(new TestSearchAdapter(this, this.searchList, this.selectedList, R.layout.search_package_row));
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.recycler_popular_packages);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        ((RecyclerView) _$_findCachedViewById(R.id.recycler_popular_packages)).addOnItemTouchListener(new RecyclerClickListener(this, (RecyclerView) _$_findCachedViewById(R.id.recycler_popular_packages), new TestClickCallback(this)));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(R.id.recycler_selected_package);
        // The picked row needs no list of picks: the third argument is null.
        recyclerView2.setAdapter(new TestSearchAdapter(this, this.selectedList, null, R.layout.selected_package_row));
        RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(R.id.recycler_selected_package);
        recyclerView3.setLayoutManager(new LinearLayoutManager(this, 0, false));
        ((RecyclerView) _$_findCachedViewById(R.id.recycler_selected_package)).addOnItemTouchListener(new RecyclerClickListener(this, (RecyclerView) _$_findCachedViewById(R.id.recycler_selected_package), new SelectedClickCallback(this)));
    }

    public final void updateTotalPrice() {
        this.price = 0;
        for (PackageList packageList : this.selectedList) {
            Log.i(TAG, "PACKAGE : " + packageList.getName() + "  PRICE : " + packageList.getPrice());
            this.price += Integer.parseInt(packageList.getPrice());
        }
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_total_price);
        textView.setText(getString(R.string.ruppe) + this.price);
        if (this.price < 1) {
            LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.linear_searched_package);
            linearLayout.setVisibility(4);
            return;
        }
        LinearLayout linearLayout = (LinearLayout) _$_findCachedViewById(R.id.linear_searched_package);
        linearLayout.setVisibility(0);
    }

    private final void searchPack(String searchVal) {
        Call<SearchResponse> searchPackage = ApiClient.ApiClient.getClient().create(ApiService.class).searchPackages(searchVal, AppUtils.AppUtils.getSource(), AppPrefs.PermissionUtils.getString(this, AppUtils.AppUtils.getUserIdKey()), "3.1", String.valueOf(AppPrefs.PermissionUtils.getUserType(this)), AppPrefs.PermissionUtils.getString(this, AppUtils.AppUtils.getTokenKey()));
        ProgressBar progressBar = (ProgressBar) _$_findCachedViewById(R.id.progress_bar);
        progressBar.setVisibility(0);
        searchPackage.enqueue(new SearchCallback(this));
    }

    public final void backToPreviouse() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("Selected_List", this.selectedList);
        setResult(-1, intent);
        finish();
    }

    // Unpicks the package with this id, then refreshes both lists and the total.
    @Override
    public void onClicked(String id) {
        for (int i = this.selectedList.size() - 1; i >= 0; i--) {
            if (id.equals(this.selectedList.get(i).getId())) {
                this.selectedList.remove(i);
            }
        }
        ((RecyclerView) _$_findCachedViewById(R.id.recycler_popular_packages)).getAdapter().notifyDataSetChanged();
        ((RecyclerView) _$_findCachedViewById(R.id.recycler_selected_package)).getAdapter().notifyDataSetChanged();
        updateTotalPrice();
    }

    @Override
    public void onBackPressed() {
        setResult(0);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean isHome = true;
        Integer itemId;
        if (menuItem != null) {
            itemId = Integer.valueOf(menuItem.getItemId());
        } else {
            itemId = null;
        }
        if (itemId == null || itemId.intValue() != android.R.id.home) {
            isHome = false;
        }
        if (isHome) {
            setResult(0);
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
