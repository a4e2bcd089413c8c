/*
 * Shows one category's quote images, fetched from a server, in a swipeable pager, with buttons to
 * change page, save the shown image as a favourite, download it or share it. onCreate reads the
 * category and start page from the launching intent, and loadImages fills the pager adapter
 * asynchronously. The page change listener keeps mCurrentImageName, mCurrentImageId and
 * existed_category_id matched to the visible page, and the favourite, download and share actions
 * all read those fields. Download and share both stream the image into one folder on external
 * storage through writeResponseBodyToDisk, with isInsideFolder refusing names that resolve outside
 * that folder.
 */
package com.melvoria.life_quotes.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.melvoria.life_quotes.Adapter.QuotesViewPagerAdapter;
import com.melvoria.life_quotes.AppConstant;
import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.TodayQuotesFragment;
import com.melvoria.life_quotes.ZoomOutPageTransformer;
import com.melvoria.life_quotes.database.DBManager;
import com.melvoria.life_quotes.helper.PreferencesHelper;
import com.melvoria.life_quotes.network.ApiServices;
import com.melvoria.life_quotes.network.ServiceGenerator;
import com.melvoria.life_quotes.network.model_classes.DailyQuotes;
import com.melvoria.life_quotes.network.model_classes.ImageDataNum;
import com.melvoria.life_quotes.network.model_classes.ImagesData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The EasyPermissions callbacks are implemented so onRequestPermissionsResult can forward to them,
 * but both are empty, so granting a permission starts nothing. The View.OnClickListener half
 * routes five buttons through onClick.
 */
public class QuotesFullViewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * Request code passed by requestPermission; the answer returns through
     * onRequestPermissionsResult with this code.
     */
    private final int PERMISSION = 0;
    ImageView share_btn, download_btn, back_btn, fav_btn, next_btn, previous_btn, mHome_btn;
    TextView layout_title;
    private ArrayList<String> fav_stored_data = new ArrayList<String>();
    ImageView full_image;
    /**
     * Index of the page last reported by onPageSelected; next and previous step from it, and it is
     * 0 until a page is selected.
     */
    int mPosition;
    Bitmap bitmap;
    Uri uri;
    Drawable drawable;
    RelativeLayout quote_full_layout;
    String image_path;
    /**
     * Page to open once images arrive; comes from the "image_position" extra.
     */
    private int image_position;
    int category_id;
    /**
     * mCurrentImageName is used twice: appended to the image base URL to download, and as the
     * local file name the download is written to.
     */
    String mCurrentImageName, todayQuote;
    Context mContext;
    List<ImageDataNum> images = new ArrayList<>();
    /**
     * Body of the last image list response; the page listener indexes its data by page number, so
     * it must be set before any page event fires.
     */
    ImagesData result;
    private ViewPager mViewPager;
    private QuotesViewPagerAdapter viewPagerAdapter;
    DailyQuotes dailyQuotes;
    /**
     * Id of the shown image as a string, null until a page event sets it; sendToDatabasse parses
     * it as an int.
     */
    private String mBaseUrl, mCurrentImageId;

    private Toolbar mToolbar;
    private String category_name;
    /**
     * Sent as the "ev" string argument to TodayQuotesFragment, so the fragment receives "1".
     */
    int exitvalue = 1;
    private static final int RC_STORAGE_PER = 1;

    /**
     * Category id of the shown image, stored with a favourite next to its id and name.
     */
    private String existed_category_id;
    private ArrayList<String> fav_cat_id = new ArrayList<String>();
    /**
     * Kept so the page listener can tell whether its last-page dialog is still on screen before
     * building another.
     */
    private AlertDialog lastPageDialog;
    private ProgressDialog progressDialog;
    /**
     * Pending image list request; onDestroy uses it both to cancel and as a sign that
     * progressDialog exists.
     */
    private Call<ImagesData> call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotes_full);

        // Empty VM policy so file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        image_path = getIntent().getStringExtra("image_path");
        // Missing int extras fall back to the field's current value, which is 0 on a new instance.
        image_position = getIntent().getIntExtra("image_position", image_position);
        category_id = getIntent().getIntExtra("category_id", category_id);
        category_name = getIntent().getStringExtra("category_name");

        initViews();
        setSupportActionBar(mToolbar);
        // The toolbar's own title is hidden because layout_title shows the category name instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        layout_title.setText(category_name);

        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        // Offline, no request is sent, so call and progressDialog stay null and the pager stays
        // empty.
        if (TodayQuotesFragment.isNetworkAvailable(this)) {
            loadImages(category_id);
        } else {
            showToast("Check Your Internet Connection");
        }


        mBaseUrl = AppConstant.ImagesUrl;

        //init listeners
        next_btn.setOnClickListener(this);
        previous_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);

        fav_btn.setOnClickListener(this);
        download_btn.setOnClickListener(this);
        // These extras use the keys "categoryId" and "categoryName", not the "category_id" and
        // "category_name" keys this activity reads.
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuotesFullViewActivity.this, QuotesImagesActivity.class);
                intent.putExtra("categoryId", category_id);
                intent.putExtra("categoryName", category_name);
                startActivity(intent);
                finish();
            }
        });


        // Category 4 gets a 10sp title, categories 1 to 3 and 5 to 7 get 12sp, and any other id
        // keeps the size from the layout.
        switch (category_id) {
            case 1:
                layout_title.setTextSize(12);
                break;
            case 2:
                layout_title.setTextSize(12);
                break;
            case 3:
                layout_title.setTextSize(12);
                break;
            case 4:
                layout_title.setTextSize(10);
                break;
            case 5:
                layout_title.setTextSize(12);
                break;
            case 6:
                layout_title.setTextSize(12);
                break;
            case 7:
                layout_title.setTextSize(12);
                break;
        }


        //view Pager
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled fires many times during a drag with i as the leftmost visible
                // page, so mid-swipe the fields may name the page being left; onPageSelected then
                // sets them for the page that settles.
                mCurrentImageName = result.getData().get(i).getImageName();
                mCurrentImageId = result.getData().get(i).getId();
                existed_category_id = result.getData().get(i).getCategoryId();
                // Reaching the last page offers a jump to HomeActivity, one dialog at a time.
                // "Yes" finishes this activity; "No" only closes the dialog.
                if (viewPagerAdapter.getCount() - 1 == i && (lastPageDialog == null || !lastPageDialog.isShowing())) {
                    lastPageDialog = new AlertDialog.Builder(QuotesFullViewActivity.this)
                            .setTitle("Make Sure!")
                            .setMessage("Do you want to go to another category ?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(QuotesFullViewActivity.this, HomeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Saved for the forward and previous buttons, which move relative to it.
                mPosition = i;
                if (viewPagerAdapter.getCount() >= i) {
                    mCurrentImageName = result.getData().get(i).getImageName();
                    mCurrentImageId = result.getData().get(i).getId();
                    existed_category_id = result.getData().get(i).getCategoryId();
                    if (i <= 0) {
                        mCurrentImageName = result.getData().get(i).getImageName();
                        mCurrentImageId = result.getData().get(i).getId();
                        existed_category_id = result.getData().get(i).getCategoryId();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        final MenuItem item = menu.findItem(R.id.action_notification);
        // Two counters kept in preferences decide whether the notification item gets a badge.
        int daily_q_count = PreferencesHelper.getPreferenceInt(this, PreferencesHelper.PREF_DAILY_Quotes);
        int current_daily_q_count = PreferencesHelper.getPreferenceInt(this, PreferencesHelper.PREF_CURRENT_DAILY_Q_COUNT);
        // The badge shows "1" when the current daily count is greater than the stored one, or when
        // the stored one is 0.
        if (current_daily_q_count > daily_q_count || daily_q_count == 0) {
            MenuItemCompat.setActionView(item, R.layout.notification_badge);
            RelativeLayout notifCount = (RelativeLayout) MenuItemCompat.getActionView(item);
            final TextView tv = notifCount.findViewById(R.id.notification_textview);
            tv.setText("1");
            // A menu item with a custom action view doesn't deliver taps to onOptionsItemSelected,
            // so the tap is forwarded by hand and the badge hidden.
            MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QuotesFullViewActivity.this.onOptionsItemSelected(item);
                    tv.setVisibility(View.GONE);
                }
            });
        }
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_home:
                Intent intent = new Intent(QuotesFullViewActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.action_faviroties:
                intent = new Intent(QuotesFullViewActivity.this, FavoritesActivity.class);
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
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                TodayQuotesFragment todayQuotesFragment = new TodayQuotesFragment();

                // The fragment sits in quote_full_layout above the pager; its back stack entry is
                // what the guard above counts and what onBackPressed pops.
                fragmentTransaction.add(R.id.quote_full_layout, todayQuotesFragment);
                // Arguments are set before the commit below, so the fragment has them when it
                // attaches.
                todayQuotesFragment.setArguments(bundle);
                fragmentTransaction.addToBackStack(null).commit();

                item.setEnabled(true);
                break;
            case R.id.privacy_policy:
                privacyPolicies();
                break;
            case R.id.other_apps:
                otherApps();
                break;
            case R.id.action_share_app:
                shareApp();
                break;
            case R.id.action_rate_us:
                rateUs();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the app's store page in whatever app handles the URL.
     */
    private void rateUs() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melvoria.life_quotes&hl=en"));
        startActivity(i);

    }

    /**
     * Shares a text invitation through the system chooser.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "To get Best English Quote Images.\nDownload https://play.google.com/store/apps/details?id=com.melvoria.life_quotes&hl=en");
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, "Share Using"));
    }

    private void otherApps() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en"));
        startActivity(i);
    }

    private void privacyPolicies() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://quotes.example/privacypolicy.html"));
        startActivity(i);
    }

    /**
     * Must run after setContentView, since it looks views up in that layout, and before onCreate
     * attaches listeners to them.
     */
    private void initViews() {
        mViewPager = findViewById(R.id.view_pager);
        back_btn = findViewById(R.id.back_btn);

        previous_btn = findViewById(R.id.prev_btn);
        next_btn = findViewById(R.id.forward_btn);
        share_btn = findViewById(R.id.share_btn);
        download_btn = findViewById(R.id.download_btn);
        fav_btn = findViewById(R.id.fav_btn);
        mToolbar = findViewById(R.id.m_toolbar);
        layout_title = findViewById(R.id.full_view_title);
    }

    /**
     * Shows a non-cancelable progress dialog, then enqueues the request; callbacks arrive on the
     * main thread, so they may touch views.
     */
    private void loadImages(int id) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Contents!");
        progressDialog.show();
        progressDialog.setCancelable(false);
        ApiServices service = ServiceGenerator.createService(ApiServices.class);
        call = service.getImages(id);
        call.enqueue(new Callback<ImagesData>() {
            @Override
            public void onResponse(Call<ImagesData> call, Response<ImagesData> response) {
                final int code = response.code();
                result = response.body();
                // Only HTTP 200 fills the pager; any other code shows a toast and leaves it empty.
                if (code == HttpURLConnection.HTTP_OK) {
                    progressDialog.dismiss();
                    images = result.getData();
                    viewPagerAdapter = new QuotesViewPagerAdapter(QuotesFullViewActivity.this, images, mViewPager);
                    mViewPager.setAdapter(viewPagerAdapter);
                    // Moving must follow setAdapter, because with no adapter there are no pages;
                    // image_position 5 with 8 images opens the sixth image.
                    mViewPager.setCurrentItem(image_position);
                } else {
                    showToast("fail");
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ImagesData> call, Throwable t) {
                // A call cancelled in onDestroy also ends here, and its toast is skipped so none
                // appears after the screen closes.
                if (!call.isCanceled()) {
                    showToast("server fail");
                }
                progressDialog.dismiss();
            }
        });
    }

    /**
     * A request still loading is cancelled and its dialog closed, so neither outlives the screen.
     */
    @Override
    protected void onDestroy() {
        // progressDialog is only created alongside call in loadImages, so a non-null call means
        // there is a dialog to dismiss.
        if (call != null) {
            call.cancel();
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showToast(String msg) {
        // Concatenating with an empty string turns a null message into the text "null".
        Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions dispatch to onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, QuotesFullViewActivity.this);
    }

    private boolean hasStoragePermission() {
        return EasyPermissions.hasPermissions(QuotesFullViewActivity.this, Manifest.permission_group.STORAGE);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


    @Override
    public void onBackPressed() {
        // Back first closes an open TodayQuotesFragment; otherwise it returns to
        // QuotesImagesActivity, with the same extras as back_btn.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        Intent intent = new Intent(this, QuotesImagesActivity.class);
        intent.putExtra("categoryId", category_id);
        intent.putExtra("categoryName", category_name);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_btn:
                downloadImages();
                break;

            case R.id.fav_btn:
                sendToDatabasse();
                break;
            case R.id.forward_btn:
                // ViewPager clamps the target, so on the last of 10 pages, 9 + 1 = 10 stays at 9,
                // and on page 0 the previous button's -1 stays at 0.
                mViewPager.setCurrentItem(mPosition + 1);
                break;
            case R.id.prev_btn:
                mViewPager.setCurrentItem(mPosition - 1);
                break;

            case R.id.share_btn:
                shareImage();
                break;
        }
    }

    /**
     * Runs synchronously on the main thread: opens DBManager, inserts the shown image, closes it,
     * then dismisses its own dialog in the same call. An SQLException from open is only printed
     * and the insert still runs. mCurrentImageId must be a decimal integer string, since parseInt
     * throws otherwise.
     */
    private void sendToDatabasse() {
        // Before the images load no image is shown, so there is nothing to store.
        if (mCurrentImageId == null) {
            return;
        }

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Contents!");
        progressDialog.show();
        progressDialog.setCancelable(false);
        DBManager dbManager = new DBManager(this);
        try {
            dbManager.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        dbManager.insert(Integer.parseInt(mCurrentImageId), mCurrentImageName, existed_category_id);
        dbManager.close();
        progressDialog.dismiss();
        Toast.makeText(this, "Added to favourites", Toast.LENGTH_SHORT).show();
    }

    /**
     * Downloads the shown image by appending mCurrentImageName to the image base URL. On success
     * the body is written to disk. An error status or a network failure only closes the dialog,
     * with no message.
     */
    private void downloadImages() {

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Contents!");
        progressDialog.show();
        progressDialog.setCancelable(false);
        ApiServices downloadService = ServiceGenerator.createServiceHeader(ApiServices.class);
        // Uses the header-adding service from createServiceHeader, unlike loadImages, which uses
        // createService.
        Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(ServiceGenerator.BASE_URL_IMAGE + mCurrentImageName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    // Only a file that was written whole is scanned and told of.
                    if (writeResponseBodyToDisk(response.body())) {
                        saveToGallery();
                        Toast.makeText(QuotesFullViewActivity.this, "Downloaded Please check your Files", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Copies the body to the app's folder under external storage, named mCurrentImageName, and
     * returns true only after every byte is written and flushed. A null body, a name outside the
     * folder, or any IOException returns false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        if (body == null) {
            return false;
        }
        try {
            String file_path = Environment.getExternalStorageDirectory().toString();
            File dir = new File(file_path + "/Zing Quotes");
            // The mkdirs result isn't checked; if the folder can't exist, opening the output
            // stream throws and the method returns false.
            dir.mkdirs();
            File futureStudioIconFile = new File(dir + File.separator + mCurrentImageName);
            // A name such as "../x.jpg" resolves outside the folder, so false is returned before
            // any file is opened.
            if (!isInsideFolder(dir, futureStudioIconFile)) {
                return false;
            }
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);
                while (true) {
                    // read returns up to 4096 bytes and -1 at the end, and only the count read is
                    // written; a 10000-byte image is copied as 4096, 4096 and 1808.
                    int read = inputStream.read(fileReader);
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Compares canonical paths, so ".." segments and links are resolved first. The appended
     * separator stops a sibling folder sharing a name prefix from passing: with dir "/s/Q",
     * "/s/Q2/x" fails because it doesn't start with "/s/Q/". The folder itself also fails, and an
     * IOException gives false.
     */
    private static boolean isInsideFolder(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Asks the media scanner to index the file just written, so gallery apps list it; the path is
     * built the same way as in writeResponseBodyToDisk.
     */
    private void saveToGallery() {
        Intent intent =
                new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        String file_path = Environment.getExternalStorageDirectory().toString();
        File f = new File(file_path + "/Zing Quotes");
        Uri contentUri = Uri.fromFile(new File(f, mCurrentImageName));
        intent.setData(contentUri);
        sendBroadcast(intent);
    }

    /**
     * Downloads the shown image again and writes it to the same folder. With both storage
     * permissions, it shares the file through the chooser; without them, it only requests them, so
     * the user must tap share again after granting.
     */
    private void shareImage() {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Contents!");
        progressDialog.show();
        progressDialog.setCancelable(false);
        ApiServices downloadService = ServiceGenerator.createServiceHeader(ApiServices.class);
        Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(ServiceGenerator.BASE_URL_IMAGE + mCurrentImageName);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog closes before the status check, so it never stays open on an error.
                progressDialog.dismiss();
                // An error status brings no image, so nothing is shared.
                if (!response.isSuccessful()) {
                    return;
                }
                writeResponseBodyToDisk(response.body());
                int permission_write = ActivityCompat.checkSelfPermission(QuotesFullViewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int permission_read = ActivityCompat.checkSelfPermission(QuotesFullViewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permission_write == PackageManager.PERMISSION_GRANTED && permission_read == PackageManager.PERMISSION_GRANTED) {

                    String file_path = Environment.getExternalStorageDirectory().toString();
                    String filePath = file_path + "/Zing Quotes/";
                    File file = new File(filePath, mCurrentImageName);
                    // The same containment check as in writeResponseBodyToDisk, so a name
                    // resolving outside the folder shares nothing.
                    if (!isInsideFolder(new File(filePath), file)) {
                        return;
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Click to Download Zing Quotes https://play.google.com/store/apps/details?id=com.melvoria.life_quotes&hl=en");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    startActivity(Intent.createChooser(shareIntent, "share"));
                }else {
                    requestPermission();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    private void requestPermission() {
        // Runtime permission requests exist only from API 23; on older versions nothing is asked
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION);
        }
    }
}
