/*
 * Shows the home list of places grouped by category, lets the user filter it by category, and
 * stores downloaded images on external storage. Once the view exists, the views are bound and the
 * list and adapter are set up. Then loadHomeJson fetches the entries with Retrofit. onResponse
 * groups the entries under each comma-separated category, sorts the groups by title, hands them to
 * the adapter and saves the raw response to preferences. The filter dialog edits the shared
 * checkedItems array and passes the chosen names to the adapter. downloadImages fetches a bitmap
 * with Glide, write saves it on a background thread, and setSelectedMenu scrolls to a named group.
 */
package com.tallevia.tinytours.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.tallevia.tinytours.DashboardActivity;
import com.tallevia.tinytours.R;
import com.tallevia.tinytours.adapters.HomeListAdapter;
import com.tallevia.tinytours.api.BaseApp;
import com.tallevia.tinytours.api.RestApi;
import com.tallevia.tinytours.model.HomeDataPref;
import com.tallevia.tinytours.model.HomeJsonResponse;
import com.tallevia.tinytours.model.HomeListData;
import com.tallevia.tinytours.widgets.RecyclerViewEmptySupport;
import com.tallevia.tinytours.widgets.SettingsPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bound by ButterKnife in onViewCreated, where rv_poi is given emptyView and progressBar and
     * then switched by setLoading around the request.
     */
    @BindView(R.id.recyclerView)
    RecyclerViewEmptySupport rv_poi;
    @BindView(R.id.btn_fab)
    FloatingActionButton btn_fab;
    @BindView(R.id.emptyView)
    View emptyView;
    @BindView(R.id.progressBar)
    View progressBar;
    /**
     * Created in onViewCreated, so applyFilter, write and setSelectedMenu need the view to exist
     * before they run.
     */
    HomeListAdapter adapter;
    /**
     * Choices shown in the filter dialog; index i here matches index i in checkedItems.
     */
    final String[] listItems = new String[]{"Art", "Beaches", "Culture", "Heritage", "Temples", "Wild"};
    /**
     * Kept as a field so ticks survive between openings of the dialog; the dialog's listener
     * writes into it directly.
     */
    final boolean[] checkedItems = new boolean[listItems.length];
    private String mParam1;
    private String mParam2;

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DashboardFragment.
     */
    public static DashboardFragment newInstance(String param1, String param2) {
        // Both values go into the arguments bundle so they survive fragment re-creation, where
        // onCreate reads them back.
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, and then
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Needed so onCreateOptionsMenu is called and the filter item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu.FIRST is the item id that onOptionsItemSelected checks to open the filter dialog.
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.filter).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            showMultiple();
            return true;
        }
        // Any other item gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because every line below uses the bound views.
        ButterKnife.bind(this, view);

        adapter = new HomeListAdapter(getActivity());

        // The adapter is attached before loadHomeJson so the response has a list to fill.
        rv_poi.setHasFixedSize(true);
        rv_poi.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv_poi.setEmptyView(emptyView);
        rv_poi.setLoadingView(progressBar);
        rv_poi.setAdapter(adapter);

        loadHomeJson();

        // The floating button hands the host activity to DashboardActivity.goToAr.
        btn_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DashboardActivity.goToAr(getActivity());
            }
        });
    }

    private void showMultiple() {
        // Fixed-size view over listItems, used to turn ticked indexes back into names.
        final List<String> categories = Arrays.asList(listItems);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Filter");
        builder.setIcon(R.drawable.app_icon);
        // Passing checkedItems pre-ticks the last choices, and each tick or untick updates the
        // array at once, even if the dialog is later cancelled.
        builder.setMultiChoiceItems(listItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
                // Update the current focused item's checked status
                checkedItems[which] = isChecked;
            }
        });
        // Back press and outside taps do not close it, so one of the three buttons must.
        builder.setCancelable(false);
        // Names are collected in listItems order; for example, ticks at indexes 0 and 4 give [Art,
        // Temples], which applyFilter joins to "Art,Temples".
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                List<String> selectedCategories = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (checkedItems[i]) {
                        selectedCategories.add(categories.get(i));
                    }
                }
                applyFilter(selectedCategories);
            }
        });

        // Closes without filtering again, and the ticks already written to checkedItems stay for
        // the next opening.
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNeutralButton("CLEAR ALL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Unticks everything and passes an empty list to the adapter.
                Arrays.fill(checkedItems, false);
                applyFilter(new ArrayList<String>());
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void applyFilter(List<String> filter) {
        // The adapter receives one comma-separated string of category names.
        adapter.filter(TextUtils.join(",", filter));
    }

    private void loadHomeJson() {

        // With no network, a snackbar offers Retry, which dismisses it and calls this method
        // again; the request below is still made either way.
        if (!BaseApp.hasNetwork()) {
            Snackbar snackbar = Snackbar.make(rv_poi, "No internet connection. Please try again", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Retry", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackbar.dismiss();
                    loadHomeJson();
                }
            });
            snackbar.show();
        }

        // Loading is cleared again in both onResponse and onFailure.
        rv_poi.setLoading(true);
        Call<List<HomeJsonResponse>> call = RestApi.getInstance().getService().callHomeJson("https://cms.example/CMSApp/30042/ARAppContent/ARAppContent.json");

        // enqueue runs the request off the main thread and delivers the callbacks on it.
        call.enqueue(new Callback<List<HomeJsonResponse>>() {
            @Override
            public void onResponse(Call<List<HomeJsonResponse>> call, Response<List<HomeJsonResponse>> response) {
                // Loading is cleared before the success check, so an error response also ends
                // loading and leaves the list unchanged.
                rv_poi.setLoading(false);
                List<HomeJsonResponse> responseArrayList = response.body();
                if (response.isSuccessful()) {
                    // Group the entries by each of their comma-separated categories
                    Map<String, HomeListData> categoryMap = new HashMap<>();
                    // An entry under several categories joins each group; for example, "Art,
                    // Temples" splits into "Art" and " Temples", trimmed to "Temples", so the
                    // entry lands in both groups.
                    for (HomeJsonResponse spot : responseArrayList) {
                        // A failure on one entry, such as a null category name, is logged and
                        // skips that entry, while the rest are still grouped.
                        try {
                            String[] categories = spot.getCategoryName().split("[,]");
                            for (String category : categories) {
                                String key = category.trim();
                                // Keys match exactly after trimming, so "art" and "Art" form
                                // separate groups.
                                if (categoryMap.get(key) != null) {
                                    categoryMap.get(key).getList().add(spot);
                                } else {
                                    HomeListData homeListData = new HomeListData();
                                    homeListData.setTitle(key);
                                    homeListData.getList().add(spot);
                                    categoryMap.put(key, homeListData);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // HashMap order is undefined, so the groups are copied out and sorted before
                    // display.
                    List<HomeListData> homeData = new ArrayList<>();
                    for (Map.Entry<String, HomeListData> entry : categoryMap.entrySet()) {
                        HomeListData homeListData = entry.getValue();
                        if (homeListData != null)
                            homeData.add(homeListData);
                    }
                    // Plain String comparison is case-sensitive, so uppercase titles sort before
                    // lowercase ones.
                    Collections.sort(homeData, (o1, o2) -> o1.getTitle().compareTo(o2.getTitle()));
                    adapter.addItems(homeData);

                    // The full ungrouped response is saved under "home_data", not the sorted
                    // groups.
                    HomeDataPref pref = new HomeDataPref();
                    pref.setData(response.body());
                    SettingsPreferences.saveObject(getActivity(), "home_data", pref);
                }

            }

            @Override
            public void onFailure(Call<List<HomeJsonResponse>> call, Throwable t) {
                rv_poi.setLoading(false);
            }
        });
    }

    /**
     * Builds <external storage>/TinyTours/<info>_<slide>.png and creates the folder if needed; for
     * example, info "x" and slide 2 give x_2.png.
     */
    public static File getSaveFile(String info, int slide) {
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        dirPath = new File(dirPath, "TinyTours").getAbsolutePath();
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        return new File(dirPath, info + "_" + slide + ".png");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads the list whatever the grant results are.
        loadHomeJson();
    }

    void downloadImages(String path, String url) {
        // Glide delivers the decoded bitmap on the main thread, and write moves the file work to a
        // background thread.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                write(path, resource);
            }
        };
        // SOURCE keeps the original download in Glide's disk cache rather than the resized result.
        Glide.with(getActivity()).load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(target);
    }

    public void write(String path, Bitmap bitmap) {
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    // An existing file is not rewritten; its path is still registered with BaseApp
                    // and counts as saved.
                    if (new File(path).exists()) {
                        BaseApp.getInstance().putImages(path);
                        return true;
                    }
                    try (FileOutputStream os = new FileOutputStream(new File(path))) {
                        // Saved as JPEG at quality 100, and the stream is closed either way; a
                        // false from compress reports failure without registering the path.
                        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)) return false;
                    }
                    BaseApp.getInstance().putImages(path);
                } catch (Exception error) {
                    error.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean saved) {
                super.onPostExecute(saved);
                // Only a saved or already present image logs the path and refreshes the whole
                // adapter.
                if (!saved) return;
                Log.e("Downloaded", path);
                adapter.notifyDataSetChanged();
            }
        };
        // THREAD_POOL_EXECUTOR lets several writes run at once instead of queuing on the default
        // serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    public void setSelectedMenu(String selectedCategory) {
        // Does nothing while the adapter is empty, so a call before the response arrives is
        // ignored.
        if (adapter.getItemCount() > 0) {
            List<HomeListData> list = adapter.getAllItems();
            for (int i = 0; i < list.size(); i++) {
                // Titles match ignoring case, and only the first match is scrolled to and marked
                // selected by its position.
                if (selectedCategory.equalsIgnoreCase(list.get(i).getTitle())) {
                    rv_poi.getLayoutManager().scrollToPosition(i);
                    adapter.setSelected(i);
                    break;
                }
            }
        }
    }
}
