/*
 * Shows a two-column grid of images for one category, taken from the launching intent, by
 * requesting them from the network and handing the list to ImagesAdapter. onCreate wires the views
 * and then starts initImages, which keeps its progress dialog and call in fields so onDestroy can
 * cancel and dismiss them. The options menu hides the favourites and home items and may put a
 * badge on the notification item, based on two stored counts. Picking that item stacks a
 * TodayQuotesFragment over layout_2, which onBackPressed pops before leaving for HomeActivity. The
 * share, rate, other-apps and privacy items each launch an outside intent.
 */
package com.melvoria.life_quotes.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvoria.life_quotes.Adapter.ImagesAdapter;
import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.TodayQuotesFragment;
import com.melvoria.life_quotes.helper.PreferencesHelper;
import com.melvoria.life_quotes.network.ApiServices;
import com.melvoria.life_quotes.network.ServiceGenerator;
import com.melvoria.life_quotes.network.model_classes.ImageDataNum;
import com.melvoria.life_quotes.network.model_classes.ImagesData;

import java.net.HttpURLConnection;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuotesImagesActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    GridLayoutManager gridLayoutManager;
    int category_id;
    String categoryName;
    ImagesData imagesData;
    private Context mContext = this;
    TextView layout_title;
    ImageView back_btn;
    private Toolbar mToolbar;
    /**
     * Passed to TodayQuotesFragment as the string "1" under the key "ev".
     */
    private int exitvalue = 1;
    private ProgressDialog progressDialog;
    /**
     * Held so onDestroy can cancel it; it is set only in initImages, which onCreate always
     * reaches.
     */
    private Call<ImagesData> call;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success);

        back_btn = findViewById(R.id.back_btn);

        layout_title = findViewById(R.id.layout_title);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Hides the toolbar's own title, because layout_title shows the category name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent intent = getIntent();
        // With no "categoryId" extra, the field's default of 0 is kept, and that 0 is the category
        // initImages requests.
        category_id = intent.getIntExtra("categoryId", category_id);
        categoryName = intent.getStringExtra("categoryName");

        layout_title.setText(categoryName);
        // Categories 2, 4 and 5 get a title size of 15, in sp (TextView's default unit); any other
        // id keeps the size set in the layout.
        switch (category_id){
            case 2:
                layout_title.setTextSize(15);
                break;
            case 4:
                layout_title.setTextSize(15);
                break;
            case 5:
                layout_title.setTextSize(15);
                break;
        }

        mRecyclerView = findViewById(R.id.recyclerview);
        // Two columns, scrolling vertically.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button goes straight to HomeActivity without passing through
                // onBackPressed, so an open TodayQuotesFragment is not popped first.
                Intent intent = new Intent(QuotesImagesActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Runs last, so the recycler view already has its layout manager when the adapter arrives
        // from the response.
        initImages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_notification);

        MenuItem item_fav = menu.findItem(R.id.action_faviroties);
        item_fav.setVisible(false);

        MenuItem item_home = menu.findItem(R.id.action_home);
        item_home.setVisible(false);


        // Each count reads 0 when it was never stored, since getPreferenceInt defaults to 0.
        int daily_q_count = PreferencesHelper.getPreferenceInt(QuotesImagesActivity.this, PreferencesHelper.PREF_DAILY_Quotes);
        int current_daily_q_count = PreferencesHelper.getPreferenceInt(QuotesImagesActivity.this, PreferencesHelper.PREF_CURRENT_DAILY_Q_COUNT);

        // The badge shows when the current count is above the stored daily count or no daily count
        // exists. For example, daily 3 and current 4 shows it, daily 3 and current 3 does not, and
        // daily 0 always does.
        if (current_daily_q_count > daily_q_count || daily_q_count == 0) {
            MenuItemCompat.setActionView(item, R.layout.notification_badge);
            RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
            final TextView tv = notifCount.findViewById(R.id.notification_textview);
            // The badge always reads 1, however far apart the two counts are.
            tv.setText("1");

            // A custom action view takes the click instead of the menu, so this listener forwards
            // it to onOptionsItemSelected by hand and then hides the badge text.
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionsItemSelected(item);
                    tv.setVisibility(View.GONE);
                }
            });
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent intent = new Intent(mContext, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.action_notification:
                // Today's quote opens once; a tap while it shows adds no second one.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("ev", String.valueOf(exitvalue));

                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();

                TodayQuotesFragment fragment = new TodayQuotesFragment();
                // add rather than replace keeps the grid underneath, and addToBackStack lets
                // onBackPressed pop the fragment off again.
                fragmentTransaction.add(R.id.layout_2, fragment);
                fragment.setArguments(bundle);

                fragmentTransaction.addToBackStack(null).commit();

                item.setEnabled(true);
                break;
            case R.id.privacy_policy:
                privacyPolicies();
                break;
            case R.id.action_share_app:
                shareApp();
                break;
            case R.id.action_rate_us:
                rateUs();
                break;
            case R.id.other_apps:
                otherApps();
                break;

        }

        // Every item, including those handled above, returns whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }


    private void shareApp() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // Shares a fixed plain-text message with the store link, and the system chooser lets the
        // user pick the target app.
        intent.putExtra(Intent.EXTRA_TEXT, "To get Best English Quote Images." + "\n" + "Download " + "https://play.google.com/store/apps/details?id=com.melvoria.life_quotes&hl=en");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "Share Using"));
    }

    private void rateUs() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melvoria.life_quotes&hl=en")));
    }

    private void otherApps() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en")));
    }

    private void privacyPolicies() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://quotes-site.example/privacypolicy.html")));
    }

    private void showToast(String msg) {
        // Concatenating with "" turns a null message into the text "null" instead of failing.
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Back first closes an open TodayQuotesFragment; otherwise it opens HomeActivity and finishes.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        Intent intent = new Intent(mContext, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * A request still loading is cancelled and its dialog closed, so neither outlives the screen.
     */
    @Override
    protected void onDestroy() {
        call.cancel();
        progressDialog.dismiss();
        super.onDestroy();
    }

    private void initImages() {
        // Made non-cancelable, so back presses and outside taps cannot close it; only the
        // callbacks or onDestroy dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Contents!");
        progressDialog.show();
        progressDialog.setCancelable(false);
        ApiServices apiServices = ServiceGenerator.createService(ApiServices.class);
        // Stored in the field before enqueue so onDestroy can reach it. enqueue runs the request
        // off the main thread, and Retrofit delivers the callbacks on the main thread.
        call = apiServices.getImages(category_id);
        call.enqueue(new Callback<ImagesData>() {
            @Override
            public void onResponse(Call<ImagesData> call, Response<ImagesData> response) {
                 int statusCode = response.code();
                 ImagesData imagesData = response.body();
                // Only HTTP 200 fills the grid; any other code, including other 2xx codes, just
                // closes the dialog and leaves the grid empty.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    progressDialog.dismiss();

                    List<ImageDataNum> allDataSet = imagesData.getData();
                    ImagesAdapter imagesAdapter = new ImagesAdapter(QuotesImagesActivity.this, allDataSet, category_id, categoryName);
                    mRecyclerView.setAdapter(imagesAdapter);
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ImagesData> call, Throwable t) {
                // Shows the throwable's toString, i.e. its class name and message, unless the
                // screen cancelled the request.
                if (!call.isCanceled()) {
                    showToast("" + t);
                }
                progressDialog.dismiss();
            }
        });
    }
}
