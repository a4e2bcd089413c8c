/*
 * Shows the home screen, which loads quote categories from a web service into a list and offers a
 * menu for favorites, today's quote, rating, sharing, other apps and a privacy page. onCreate
 * binds the views and asks for storage access. It then starts the category request only when a
 * connection is reported, and the Retrofit callback fills the list and closes the loading dialog.
 * The pending call and its dialog are kept in fields so onDestroy can cancel one and dismiss the
 * other. Today's quote opens as a fragment on the back stack, and back pops that before finishing
 * the activity.
 */
package com.melvoria.life_quotes.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvoria.life_quotes.Adapter.CategoryNameAdapter;
import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.TodayQuotesFragment;
import com.melvoria.life_quotes.helper.PreferencesHelper;
import com.melvoria.life_quotes.network.ApiServices;
import com.melvoria.life_quotes.network.ServiceGenerator;
import com.melvoria.life_quotes.network.model_classes.CategoryName;
import com.melvoria.life_quotes.network.model_classes.CategoryNameList;
import com.melvoria.life_quotes.network.model_classes.QuotesCount;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Sent to TodayQuotesFragment as the string argument "ev". Nothing in this class changes it,
     * so the fragment always receives "1".
     */
    private int exitvalue = 1;
    private ImageView mPerseverance_btn, mFinancial_btn, mPassion_btn, mEntrepreneur_btn, mSuccess_btn, motivation_btn;
    private ScrollView mScrollView;
    private RecyclerView mRecyclerview;
    private TextView mFav_btn;
    private Toolbar mToolbar;
    QuotesCount data;
    private ProgressDialog progressDialog;
    /**
     * Null until getCategoryNames runs, which is why onDestroy checks it; it stays null when the
     * screen starts offline.
     */
    private Call<CategoryName> categoryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must run before setSupportActionBar and setLayoutManager, since both use fields that
        // initViews fills.
        initViews();
        //Request permission to read and write External storage
        ActivityCompat.requestPermissions(HomeActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        setSupportActionBar(mToolbar);
        // Only valid after setSupportActionBar, which makes the toolbar the bar returned here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        // When offline no request is made, so the list stays empty until the screen is created
        // again.
        if (isNetworkAvailable(HomeActivity.this)) {
            getCategoryNames();
        } else {
            showToast("Check Your Internet Connection");
        }

        mFav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fav_intent = new Intent(HomeActivity.this, FavoritesActivity.class);
                startActivity(fav_intent);
                // Finishing removes this screen, so it is not left beneath FavoritesActivity.
                finish();
            }
        });
    }
    /**
     * Returns false for a null activity, for no active network, for a network that is not
     * connected, and for any exception thrown during the lookup, which is logged instead of
     * thrown.
     */
    public static boolean isNetworkAvailable(HomeActivity activity) {
        if (activity == null) return false;
        ConnectivityManager connectivity = (ConnectivityManager)
                activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            Log.e("ContentValues", "isNetworkAvailable()", e);
        }

        return false;
    }

    //Notification Badge Icon
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_notification);
        //to make Home Menu icon invisible
        menu.findItem(R.id.action_home).setVisible(false);

        // The badge shows when the current count is above the stored daily count, or when no daily
        // count is stored (0). For example, daily 5 and current 6 shows the badge, while daily 5
        // and current 5 leaves the plain icon.
        int daily_q_count = PreferencesHelper.getPreferenceInt(this, PreferencesHelper.PREF_DAILY_Quotes);
        int current_daily_q_count = PreferencesHelper.getPreferenceInt(this, PreferencesHelper.PREF_CURRENT_DAILY_Q_COUNT);
        if (current_daily_q_count > daily_q_count || daily_q_count == 0) {
            // A custom action view takes the item's clicks, so the listener below forwards them to
            // onOptionsItemSelected by hand.
            MenuItemCompat.setActionView(item, R.layout.notification_badge);
            RelativeLayout relativeLayout = (RelativeLayout) MenuItemCompat.getActionView(item);
            final TextView tv = relativeLayout.findViewById(R.id.notification_textview);

            tv.setText("1");
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(item);
                    // The badge stays hidden until the menu is created again and the count test
                    // above still passes.
                    tv.setVisibility(View.GONE);
                }

            });
        }
        return true;
    }

    //Result of the External storage permission request.
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first result, for read access, decides the toast. An empty array, as
                // when the request is interrupted, counts as denied.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "Permission denied to read your External storage", Toast.LENGTH_SHORT).show();
                }
                // Any other request code is ignored.
                return;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_faviroties:
                navTofaviroties();
                break;
            case R.id.action_notification:
                // Today's quote opens once; a tap while it shows adds no second one.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("ev", String.valueOf(exitvalue));
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                TodayQuotesFragment todayQuotesFragment = new TodayQuotesFragment();
                // The fragment is laid over layout_1. Setting its arguments after add still works
                // because nothing runs until commit.
                ft.add(R.id.layout_1, todayQuotesFragment);
                todayQuotesFragment.setArguments(bundle);
                // The back stack entry is what the count check above and the pop in onBackPressed
                // rely on.
                ft.addToBackStack(null).commit();

                // Re-enables the item in case it was disabled, so later taps reach the back stack
                // check.
                item.setEnabled(true);

                break;
            case R.id.action_rate_us:
                rateUs();
                break;
            case R.id.action_share_app:
                shareApp();
                break;
            case R.id.other_apps:
                otherApps();
                break;
            case R.id.privacy_policy:
                privacyPolicies();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void rateUs() {
        Intent rateus_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quotesapp&hl=en"));
        startActivity(rateus_intent);

    }

    @Override
    public void onClick(View v) {


    }


    private void navTofaviroties() {
        Intent intent = new Intent(HomeActivity.this, FavoritesActivity.class);
        startActivity(intent);
        // Same as the favorites button: this screen closes so only FavoritesActivity remains.
        finish();
    }

    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "To get Best English Quote Images." + "\n" + "Download https://play.google.com/store/apps/details?id=com.example.quotesapp&hl=en");
        shareIntent.setType("text/plain");
        // The chooser appears on every share, even if the user picked a default app before.
        startActivity(Intent.createChooser(shareIntent, "Share Using"));
    }

    private void otherApps() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en"));
        startActivity(intent);

    }

    private void privacyPolicies() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://quotes.example/privacypolicy.html"));
        startActivity(intent);
    }

    private void getCategoryNames() {
        progressDialog = new ProgressDialog(HomeActivity.this);
        progressDialog.setMessage("Loading Contents!");
        progressDialog.show();
        // The user cannot dismiss the dialog while loading. Only the two callbacks and onDestroy
        // close it.
        progressDialog.setCancelable(false);
        // A new service object is built for each request; nothing is cached in this class.
        ApiServices apiServices = ServiceGenerator.createService(ApiServices.class);

        categoryCall = apiServices.getCategoryName();
        categoryCall.enqueue(new Callback<CategoryName>() {
            @Override
            public void onResponse(Call<CategoryName> call, Response<CategoryName> response) {
                int statusCode = response.code();
                CategoryName result = response.body();
                // Only status 200 counts as success. Any other code, including another 2xx such as
                // 204, goes to the "fail" toast.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    progressDialog.dismiss();
                    //JSON Parsing using retrofit
                    List<CategoryNameList> arrayList = result.getData();
                    // The adapter gets the parsed list as is; an empty list simply shows no rows.
                    CategoryNameAdapter categoryNameAdapter = new CategoryNameAdapter(HomeActivity.this, arrayList);
                    mRecyclerview.setAdapter(categoryNameAdapter);
                } else {
                    showToast("fail");
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<CategoryName> call, Throwable t) {
                // Shows the Throwable's toString(), which includes its class and message, unless
                // the screen cancelled the request.
                if (!call.isCanceled()) {
                    showToast(t + "");
                }
                // Runs whether or not the request was cancelled, so the dialog never stays open
                // after a failure.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * A request still loading is cancelled and its dialog closed, so neither outlives the screen.
     */
    @Override
    protected void onDestroy() {
        if (categoryCall != null) {
            // Cancelling makes Retrofit report onFailure with isCanceled true, which skips the
            // error toast there.
            categoryCall.cancel();
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showToast(String message) {
        // Prefixing with "" makes a null message show as the text "null" instead of failing.
        Toast.makeText(this, "" + message, Toast.LENGTH_LONG).show();
    }

    private void initViews() {

        // All three lookups need R.layout.activity_home to be set first; otherwise they return
        // null.
        mRecyclerview = findViewById(R.id.home_recycler);
        mFav_btn = findViewById(R.id.home_fav_btn);
        mToolbar = findViewById(R.id.home_toolbar);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open TodayQuotesFragment; otherwise it finishes the activity.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        finish();
    }
}
