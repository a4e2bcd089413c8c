/*
 * Shows the favourite quote images from the local database in a ViewPager and lets the user page
 * through them, share, download or remove them. getFavImages reads every row into favouriteData
 * and sets a new adapter. The page listener then keeps mPosition and mCurrentImageName in step
 * with that list. Share and download both fetch BASE_URL_IMAGE plus mCurrentImageName through
 * Retrofit and stream the body into a "Zing Quotes" folder on external storage, before sending it
 * to a chooser or a media scan. The options menu can show a daily quote badge and opens
 * TodayQuotesFragment on the back stack, which back closes before it returns to HomeActivity.
 */
package com.melvoria.life_quotes.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.melvoria.life_quotes.Adapter.FavirotesAdapter;
import com.melvoria.life_quotes.Adapter.FavirotiesAdapter1;
import com.melvoria.life_quotes.R;
import com.melvoria.life_quotes.TodayQuotesFragment;
import com.melvoria.life_quotes.ZoomOutPageTransformer;
import com.melvoria.life_quotes.database.DBManager;
import com.melvoria.life_quotes.database.FavouriteData;
import com.melvoria.life_quotes.helper.PreferencesHelper;
import com.melvoria.life_quotes.network.ApiServices;
import com.melvoria.life_quotes.network.ServiceGenerator;
import com.melvoria.life_quotes.network.model_classes.Favorites;
import com.melvoria.life_quotes.network.model_classes.FavoritesList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FavoritesActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks{

    private ImageView mPrev_btn,mNext_btn,mBack_btn,mShare_btn,mDownload_btn,fav_images,unlike_btn;
    private Toolbar mToolbar;
    private String category_id,fav_data;
    private ViewPager mViewPager;
    private TextView alert_note;
    private Favorites result;
    private List<String> fav_storedList=new ArrayList<>();
    /**
     * Request code handed to requestPermissions when storage access is missing at share time.
     */
    private final int PERMISSION =0;
    private String user_fav_img;
    FavirotesAdapter viewPagerAdapter;
    int favouriteCount;
    List<FavouriteData> favouriteData;
    List<FavoritesList>images=new ArrayList<>();
    String mCurrentImageName;
    /**
     * Index last reported by the page listener; the next and previous buttons step from it.
     */
    int mPosition;
    FavirotiesAdapter1 favirotiesAdapter1;

    private static final int RC_STORAGE_PER = 1;
    /**
     * Sent to TodayQuotesFragment as the string argument "ev".
     */
    int exitvalue=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);

        // Empty VM policy so file:// URIs can be shared
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        initViews();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        user_fav_img =getIntent().getStringExtra("fav_img");

        fav_data= PreferencesHelper.getPreference(this,PreferencesHelper.PREF_FAV_DATA);

        category_id=PreferencesHelper.getPreference(this,PreferencesHelper.PREF_CATEGORY_ID);
        // This fills favouriteData and sets the adapter before the page listener below is
        // attached, since the listener indexes favouriteData by position.
        getFavImages();

        if(fav_data ==null){
            Log.d("error","error");
        }
        else {

            // Arrays.asList gives a fixed-size view over the split array, so add or remove on
            // fav_storedList throws UnsupportedOperationException. For example "3,7,12" gives
            // ["3","7","12"], and split drops trailing empty strings, so "3,7," gives ["3","7"].
            fav_storedList= Arrays.asList(fav_data.split(","));

        }

        // The true flag draws pages in reverse order, so the transformer's scaled neighbours layer
        // under the current page.
        mViewPager.setPageTransformer(true,new ZoomOutPageTransformer());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires while a page is dragged, with position being the leftmost visible page, so
                // mCurrentImageName can follow the page being dragged from.
                mPosition=position;
                // The quotes value doubles as the image file name for both the download URL and
                // the file on disk.
                mCurrentImageName=favouriteData.get(position).getQuotes();

            }
            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                mCurrentImageName = favouriteData.get(position).getQuotes();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mNext_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index to its range, so on the last of 5 pages mPosition + 1
                // = 5 stays at index 4.
                mViewPager.setCurrentItem(mPosition+1);
            }
        });

        mPrev_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first page, mPosition - 1 = -1 is clamped to 0 and the pager stays put.
                mViewPager.setCurrentItem(mPosition-1);
            }
        });

        mDownload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImages();
            }
        });

        mShare_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Not cancelable, so the user waits until the response or failure callback
                // dismisses it.
                final ProgressDialog progressDialog=new ProgressDialog(FavoritesActivity.this);
                progressDialog.setMessage("Loading Contents!");

                progressDialog.show();
                progressDialog.setCancelable(false);

                ApiServices downloadService = ServiceGenerator.createServiceHeader(ApiServices.class);

                Call<ResponseBody> call = downloadService.downloadFileWithDynamicUrlSync(ServiceGenerator.BASE_URL_IMAGE + mCurrentImageName);

                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                        progressDialog.dismiss();
                        // An error status brings no image, so nothing is shared.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        // The file is written first, so that the share intent below can point at
                        // it.
                        writeResponseBodyToDisk(response.body());

                        int permission_write = ActivityCompat.checkSelfPermission(FavoritesActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        int permission_read = ActivityCompat.checkSelfPermission(FavoritesActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                        // Both storage permissions must be granted before the file on external
                        // storage is shared; otherwise they are requested.
                        if (permission_write == PackageManager.PERMISSION_GRANTED && permission_read == PackageManager.PERMISSION_GRANTED) {
                            try {
                                String path = Environment.getExternalStorageDirectory().toString();
                                // Same folder and name that writeResponseBodyToDisk uses, so this
                                // is the file just written.
                                File file = new File(path + "/Zing Quotes/", mCurrentImageName);

                                Intent share = new Intent();
                                share.setAction(Intent.ACTION_SEND);
                                share.setType("image/*");
                                share.putExtra(Intent.EXTRA_TEXT, "Click to Download Zing Quotes https://play.google.com/store/apps/details?id=com.melvoria.life_quotes&hl=en");
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                startActivity(Intent.createChooser(share, "share"));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        else {
                            progressDialog.dismiss();

                            // The answer reaches onRequestPermissionsResult, and
                            // onPermissionsGranted does nothing with it, so this tap shares
                            // nothing.
                            requestPermission();
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // The toast shows the throwable's toString, such as its class and message.
                        showToast("" + t);
                        progressDialog.dismiss();
                    }
                });

            }
        });

        mBack_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(FavoritesActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        unlike_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (favouriteData.size() > 0) {
                    DBManager dbManager = new DBManager(FavoritesActivity.this);
                    //open the database connection
                    try {
                        // An open failure is only printed, and the update below still runs.
                        dbManager.open();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    // Acts on the row behind the page the pager shows now, taken from
                    // getCurrentItem rather than mPosition. getFavImages then rereads the table
                    // and sets a fresh adapter.
                    dbManager.update(favouriteData.get(mViewPager.getCurrentItem()).getId(),1);
                    dbManager.close();
                    showToast("Removed from favourites");

                    getFavImages();
                }
            }
        });
    }

    /**
     * Fetches the current image and writes it to storage, then sends a media scan broadcast. The
     * dialog is dismissed on every outcome.
     */
    private void downloadImages() {

        final ProgressDialog progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Loading Contents!");
        progressDialog.show();
        progressDialog.setCancelable(false);

        ApiServices service = ServiceGenerator.createServiceHeader(ApiServices.class);

        // Same URL form as the share flow, built from the page last reported by the listener.
        Call<ResponseBody> call = service.downloadFileWithDynamicUrlSync(ServiceGenerator.BASE_URL_IMAGE + mCurrentImageName);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    progressDialog.dismiss();
                    // Only a file that was written whole is scanned and told of.
                    if (writeResponseBodyToDisk(response.body())) {
                        saveToGallery();
                        showToast("Downloaded Please Check in Your Files");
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
     * Scans the file that was written.
     */
    private void saveToGallery() {
        // Points the scan at the same folder and file name that writeResponseBodyToDisk just
        // wrote.
        Intent intent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        String path= Environment.getExternalStorageDirectory().toString();
        File file=new File(path+"/Zing Quotes");
        intent.setData(Uri.fromFile(new File(file, mCurrentImageName)));
        sendBroadcast(intent);
    }

    private void requestPermission() {
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION);
        }
    }

    /**
     * Streams the body into the external storage folder under mCurrentImageName, creating the
     * folder if needed. Returns true only when the whole body was written and flushed. A null
     * body or any IOException, including one from opening or closing, gives false.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body) {
        if (body == null) {
            return false;
        }
        try {
            String path= Environment.getExternalStorageDirectory().toString();
            File file=new File(path+"/Zing Quotes");
            // mkdirs returns false when the folder already exists, which is fine here. If the
            // folder truly cannot be made, opening the stream below throws IOException.
            file.mkdirs();
            File futureStudioIconFile = new File(file+ File.separator+mCurrentImageName);

            InputStream inputStream=null;
            OutputStream outputStream=null;

            try {
                // Copies in 4096-byte chunks. A 10,000-byte body is written as 4096, 4096 and 1808
                // bytes, and then read returns -1.
                byte[] fileReader = new byte[4096];

                inputStream = body.byteStream();
                outputStream = new FileOutputStream(futureStudioIconFile);

                while (true) {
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
            }

            finally {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions routes the result to onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    private boolean hasStoragePermission() {

        return EasyPermissions.hasPermissions(this, Manifest.permission_group.STORAGE);
    }

    private void getFavImages(){
        final ProgressDialog progressDialog=new ProgressDialog(FavoritesActivity.this);
        progressDialog.setMessage("Loading Contents!");
        progressDialog.show();
        progressDialog.setCancelable(false);

        DBManager dbManager = new DBManager(FavoritesActivity.this);
        // A new list on each call, so a reload after a removal replaces the old entries rather
        // than adding to them.
        favouriteData = new ArrayList<>();
        //open the database connection
        try {
            dbManager.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        //fetch the data from database
        Cursor cursor = dbManager.fetch();

        // Walking from the last row back to the first reverses the cursor order, so rows A, B, C
        // end up in the list as C, B, A.
        if (cursor.moveToLast()) {
            do {
                // Columns 0 to 3 are read by position, so the order of columns that fetch returns
                // must match this constructor.
                FavouriteData favourite = new FavouriteData(cursor.getInt(0),
                        cursor.getInt(1), cursor.getString(2),cursor.getInt(3));

                favouriteData.add(favourite);
            } while (cursor.moveToPrevious());
        }
        cursor.close();
        dbManager.close();
        // With no favourites left, the note replaces the pager. favouriteCount keeps its earlier
        // value in that case.
        if (favouriteData.isEmpty()){

            alert_note.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
            mViewPager.setVisibility(View.GONE);
        }

        else {

            favouriteCount=favouriteData.size();
            // A new adapter is built on every reload, and it holds favouriteData as the pager's
            // data.
            favirotiesAdapter1 = new FavirotiesAdapter1(this, favouriteData,mViewPager);
            mViewPager.setAdapter(favirotiesAdapter1);

            progressDialog.dismiss();
        }
    }

    private void showToast(String toast_msg){
        // Joining with "" turns a null message into the text "null" rather than throwing.
        Toast.makeText(FavoritesActivity.this,""+toast_msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu,menu);

        // The favourites entry is hidden because this screen already shows favourites.
        menu.findItem(R.id.action_faviroties).setVisible(false);

        final MenuItem item=menu.findItem(R.id.action_notification);

        int daily_q_count =  PreferencesHelper.getPreferenceInt(this,PreferencesHelper.PREF_DAILY_Quotes);
        int current_daily_q_count=PreferencesHelper.getPreferenceInt(this,PreferencesHelper.PREF_CURRENT_DAILY_Q_COUNT);

        // The badge shows when the current daily count exceeds the stored one, or when it reads 0.
        if (current_daily_q_count>daily_q_count || daily_q_count==0) {

            MenuItemCompat.setActionView(item, R.layout.notification_badge);
            final RelativeLayout notificationCount = (RelativeLayout) MenuItemCompat.getActionView(item);
            final TextView tv = notificationCount.findViewById(R.id.notification_textview);
            // The badge always reads "1", whatever the counts are.
            tv.setText("1");

            // A custom action view takes the item's clicks, so this listener forwards them to
            // onOptionsItemSelected itself and then hides the badge.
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
                Intent intent=new Intent(FavoritesActivity.this,HomeActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.action_notification:
                // Today's quote opens once; a tap while it shows adds no second one.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    break;
                }

                Bundle bundle=new Bundle();
                // exitvalue is sent as the string "1".
                bundle.putString("ev",String.valueOf(exitvalue));

                FragmentTransaction fragmentTransaction=getSupportFragmentManager().beginTransaction();

                TodayQuotesFragment todayQuotesFragment=new TodayQuotesFragment();

                // Added over fav_layout and put on the back stack, which the back key pops.
                fragmentTransaction.add(R.id.fav_layout,todayQuotesFragment);
                // Arguments can still be set here because the fragment is only attached when the
                // transaction commits.
                todayQuotesFragment.setArguments(bundle);
                fragmentTransaction.addToBackStack(null).commit();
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

            default:
                break;

        }
        // Each case falls through to the superclass as well, and its return value is what the menu
        // gets.
        return super.onOptionsItemSelected(item);
    }

    private void rateUs(){

        // startActivity throws ActivityNotFoundException if no app on the device handles the view
        // intent.
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melvoria.life_quotes&hl=en"));
        startActivity(intent);
    }

    private void shareApp(){

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,"To get Best English Quote Images.\nDownload"+" https://play.google.com/store/apps/details?id=com.melvoria.life_quotes&hl=en");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent,"Share Using"));
    }

    private void otherApps(){
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper&hl=en"));
        startActivity(intent);
    }

    private void privacyPolicies(){
        Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://quotes-site.example/privacypolicy.html"));
        startActivity(intent);
    }


    private void initViews(){
        // Runs before any listener is set in onCreate; until then these fields are null.
        mToolbar=findViewById(R.id.fav_toolbar);
        mNext_btn=findViewById(R.id.fav_forward_btn);
        mPrev_btn=findViewById(R.id.fav_prev_btn);
        mShare_btn=findViewById(R.id.fav_share_btn);
        mDownload_btn=findViewById(R.id.fav_download_btn);
        mBack_btn=findViewById(R.id.fav_back_btn);
        mViewPager=findViewById(R.id.fav_view_pager);
        alert_note=findViewById(R.id.fav_note);
        unlike_btn=findViewById(R.id.un_fav_btn);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open TodayQuotesFragment; otherwise it starts HomeActivity and
        // finishes this one, the same as the back button.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        Intent intent=new Intent(FavoritesActivity.this,HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
