/*
 * Checks one user job per test against the data folder that AppTest writes: listing categories,
 * opening a grid, paging the full view, favouriting, downloading, sharing, the daily quote and the
 * menu links. Each test builds its screens afresh through AppTest's helpers, clicks views by id,
 * and waits with until for network results. Favourites are read straight from the database through
 * DBManager.
 */
package com.melvoria.life_quotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvoria.life_quotes.activity.FavoritesActivity;
import com.melvoria.life_quotes.activity.HomeActivity;
import com.melvoria.life_quotes.activity.QuotesFullViewActivity;
import com.melvoria.life_quotes.activity.QuotesImagesActivity;
import com.melvoria.life_quotes.database.DBManager;
import com.melvoria.life_quotes.helper.PreferencesHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One test a job, each through the screens as the app joins them. */
public class JobsTest extends AppTest {

    @Test
    public void homeShowsTheCategoriesFromTheServerUnderItsToolbar() {
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.home_recycler);
        // Two categories come from categories.tsv, and row 1 is Motivational.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Motivational", ((TextView) list.getChildAt(1).findViewById(R.id.cat_name)).getText().toString());
        Toolbar toolbar = home.findViewById(R.id.home_toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_rate_us));
    }

    @Test
    public void aCategoryOpensItsGridWithItsImagesAndTitle() {
        // Row 1 is Motivational, whose only image is d.png, so the grid has one item.
        QuotesImagesActivity grid = grid(1);
        RecyclerView images = grid.findViewById(R.id.recyclerview);
        assertEquals(1, images.getAdapter().getItemCount());
        TextView title = grid.findViewById(R.id.layout_title);
        assertEquals("Motivational", title.getText().toString());
        assertEquals(15f, title.getTextSize(), 0.01f);
    }

    @Test
    public void aGridImageOpensTheFullViewAtItsPageAndNextMovesOn() {
        // fullView(1) taps b.png among Success's three images, so the pager opens at index 1 and
        // forward moves it to 2.
        QuotesFullViewActivity full = fullView(1);
        ViewPager pager = full.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        full.findViewById(R.id.forward_btn).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void theHeartStoresTheImageOnce() throws SQLException {
        QuotesFullViewActivity full = fullView(1);
        full.findViewById(R.id.fav_btn).performClick();
        // The second tap must not add a second row: only one "b.png" may be stored.
        full.findViewById(R.id.fav_btn).performClick();
        assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("b.png"), favourites());
    }

    @Test
    public void favouritesShowNewestFirstAndUnFavouriteRemovesIt() throws SQLException {
        // The rows are inserted directly. The favourites pager opens on the newest, d.png, so
        // un-favouring leaves only a.png.
        DBManager db = new DBManager(app).open();
        db.insert(1, "a.png", "1");
        db.insert(4, "d.png", "2");
        db.close();
        home().findViewById(R.id.home_fav_btn).performClick();
        FavoritesActivity favourites = next(FavoritesActivity.class);
        ViewPager pager = favourites.findViewById(R.id.fav_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        favourites.findViewById(R.id.un_fav_btn).performClick();
        assertEquals(Arrays.asList("a.png"), favourites());
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void downloadWritesTheImageUnderZingQuotes() throws Exception {
        // fullView(2) opens at c.png, and prev moves to b.png, whose file path is blocked by the
        // folder.
        QuotesFullViewActivity full = fullView(2);
        // A folder stands where b.png would be written, so that download is not told of.
        new File(Environment.getExternalStorageDirectory(), "Zing Quotes/b.png").mkdirs();
        full.findViewById(R.id.prev_btn).performClick();
        full.findViewById(R.id.download_btn).performClick();
        // The blocked download must end with the progress dialog closed and no toast shown.
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        full.findViewById(R.id.forward_btn).performClick();
        full.findViewById(R.id.download_btn).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Zing Quotes/c.png");
        // c.png is then written with its stub contents "image c", and a media-scan broadcast is
        // the first broadcast sent.
        until(file::exists);
        until(() -> "Downloaded Please check your Files".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("image c", new String(Files.readAllBytes(file.toPath())));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void shareWithBothPermissionsSendsTheImageFile() {
        // Both permissions are granted beforehand, so sharing goes on without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        fullView(0).findViewById(R.id.share_btn).performClick();
        Intent[] chooser = new Intent[1];
        until(() -> (chooser[0] = started()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        File file = new File(Environment.getExternalStorageDirectory(), "Zing Quotes/a.png");
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(true, file.exists());
    }

    @Test
    public void todaysQuoteShowsTheNewestEntryStoresItsIdAndCancelPopsIt() {
        HomeActivity home = home();
        Toolbar toolbar = home.findViewById(R.id.home_toolbar);
        // The notification item is clicked through its action view, as on the toolbar.
        toolbar.getMenu().findItem(R.id.action_notification).getActionView().performClick();
        until(() -> home.findViewById(R.id.notification_tv) != null
                && "New news".equals(((TextView) home.findViewById(R.id.notification_tv)).getText().toString()));
        // "New news" has id 5, listed last in notifications.tsv, and the preference must hold that
        // id.
        assertEquals(5, PreferencesHelper.getPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes));
        home.findViewById(R.id.btncancel).performClick();
        until(() -> home.getSupportFragmentManager().getFragments().isEmpty());
        // Back closes it too, and leaves Home open.
        toolbar.getMenu().findItem(R.id.action_notification).getActionView().performClick();
        until(() -> home.findViewById(R.id.btncancel) != null);
        // Back with the fragment open must remove it at once and leave Home running.
        home.onBackPressed();
        assertEquals(0, home.getSupportFragmentManager().getFragments().size());
        assertFalse(home.isFinishing());
    }

    @Test
    public void eachMenuLinkSendsItsIntent() {
        HomeActivity home = home();
        int[] items = {R.id.action_rate_us, R.id.other_apps, R.id.privacy_policy, R.id.action_share_app};
        List<String> sent = new ArrayList<>();
        for (int item : items) {
            // Each item is clicked through the shadow. The started intent is then summed up by its
            // data host or, for a chooser, by the type of its inner intent.
            shadowOf(home).clickMenuItem(item);
            Intent intent = started();
            sent.add(intent.getAction() + " " + (intent.getData() != null ? intent.getData().getHost()
                    : ((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType()));
        }
        assertArrayEquals(new String[]{Intent.ACTION_VIEW + " play.google.com", Intent.ACTION_VIEW + " play.google.com",
                Intent.ACTION_VIEW + " quotes.example", Intent.ACTION_CHOOSER + " text/plain"}, sent.toArray());
    }

    /**
     * Each open is paired with a close of both the cursor and the database. Column 2 holds the
     * image name, as the assertions compare it with names like "b.png".
     */
    private List<String> favourites() throws SQLException {
        DBManager db = new DBManager(app).open();
        Cursor cursor = db.fetch();
        List<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(2));
        }
        cursor.close();
        db.close();
        return names;
    }
}
