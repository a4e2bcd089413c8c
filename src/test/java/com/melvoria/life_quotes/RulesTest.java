/*
 * Robolectric tests of the app's screens, which check the toasts, dialogs, permission requests,
 * started activities, stored preferences and favourites database that the app's steps leave
 * behind. Most tests point AppConstant.Url at the inherited server. Others point it at a path with
 * no endpoint, at a port nobody listens on, or at a socket that never answers, to reach the error
 * paths. Network answers arrive on other threads, so results are polled with until, and toast
 * counts add up across every activity built in one test.
 */
package com.melvoria.life_quotes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.melvoria.life_quotes.Adapter.FavirotesAdapter;
import com.melvoria.life_quotes.activity.FavoritesActivity;
import com.melvoria.life_quotes.activity.HomeActivity;
import com.melvoria.life_quotes.activity.QuotesFullViewActivity;
import com.melvoria.life_quotes.activity.QuotesImagesActivity;
import com.melvoria.life_quotes.database.DBManager;
import com.melvoria.life_quotes.helper.PreferencesHelper;
import com.melvoria.life_quotes.network.model_classes.FavoritesList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.ResponseBody;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void withoutNetworkHomeAndTheFullViewSayCheckYourConnectionAndAskNothing() {
        // A null active network makes the screens' connectivity check find no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        QuotesFullViewActivity full = Robolectric.buildActivity(QuotesFullViewActivity.class).setup().get();
        // One toast comes from home and one from the full view, since the count is not reset
        // between activities within a test.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // With no image shown, the heart stores nothing.
        full.findViewById(R.id.fav_btn).performClick();
        // The count is unchanged, so the heart click produced no toast.
        assertEquals(2, ShadowToast.shownToastCount());
        // Every request shows its progress dialog first.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeSaysFailOnAnotherStatusAndTheThrowableOnATransportFailure() throws Exception {
        // No endpoint answers under this path, so each request gets a non-success status and home
        // toasts "fail".
        AppConstant.Url = server.url() + "missing/";
        Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> "fail".equals(ShadowToast.getTextOfLatestToast()));
        // Binding port 0 picks a free port. Once the socket closes, nothing listens there, so the
        // app's later connection is refused and the toast carries the ConnectException text.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConstant.Url = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
    }

    @Test
    public void homeTellsOfADeniedStoragePermissionOnly() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, so only the second
        // answer should toast.
        home.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{0, 0});
        assertEquals(0, ShadowToast.shownToastCount());
        home.onRequestPermissionsResult(request.requestCode, STORAGE, new int[]{-1, -1});
        assertEquals("Permission denied to read your External storage", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGridGoesHomeAndTheFullViewBackToItsGrid() {
        QuotesImagesActivity grid = grid(0);
        grid.findViewById(R.id.back_btn).performClick();
        next(HomeActivity.class);
        grid.onBackPressed();
        next(HomeActivity.class);
        fullView(0).onBackPressed();
        TextView title = next(QuotesImagesActivity.class).findViewById(R.id.layout_title);
        assertEquals("Success", title.getText().toString());
    }

    @Test
    public void theLastPageAsksMakeSureAndYesGoesHome() {
        ViewPager pager = fullView(2).findViewById(R.id.view_pager);
        // The Make Sure! dialog appears after the pager settles on its last page, so it is polled
        // for.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Make Sure!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Dragging on at the last page asks no second time while the question shows.
        pager.beginFakeDrag();
        // Two drags of -20 pixels pull toward a page past the last one while the question is still
        // showing.
        pager.fakeDragBy(-20);
        pager.fakeDragBy(-20);
        pager.endFakeDrag();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(shown -> shown instanceof AlertDialog).count());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(HomeActivity.class);
    }

    @Test
    public void aGridLeftWhileLoadingCancelsItsRequestAndClosesItsDialog() throws Exception {
        // This socket is bound and accepts connections into its backlog but never replies, so the
        // grid's request stays pending while the activity is torn down.
        try (ServerSocket silent = new ServerSocket(0)) {
            AppConstant.Url = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            Robolectric.buildActivity(QuotesImagesActivity.class).setup().pause().stop().destroy();
            // The latest dialog is the grid's progress dialog, which destroy must have dismissed.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void favouritesTellOnlyOfWhatWorkedAndShareAFileUriWhereTheSystemChecksThem() throws Exception {
        StrictMode.enableDeathOnFileUriExposure(); // as the system does for apps that target 24 and up
        shadowOf(app).grantPermissions(STORAGE);
        DBManager db = new DBManager(app).open();
        db.insert(1, "a.png", "1");
        db.insert(2, "b.png", "1");
        // Inserted in the order 1, 2, 9, so newest first gives missing.png, b.png, a.png.
        db.insert(9, "missing.png", "1");
        db.close();
        // A folder stands where b.png would be written.
        new File(Environment.getExternalStorageDirectory(), "Zing Quotes/b.png").mkdirs();
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // Newest first: missing.png, which the server doesn't have.
        for (int button : new int[]{R.id.fav_share_btn, R.id.fav_download_btn, R.id.fav_forward_btn, R.id.fav_download_btn}) {
            favourites.findViewById(button).performClick();
            // Each click's progress dialog must close before the next click, so that the failures
            // happen one at a time.
            until(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // None of the four failures may show a toast, send a broadcast or start an activity.
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(0, shadowOf(app).getBroadcastIntents().size());
        assertNull(started());
        // From b.png, forward reaches a.png, which does exist, so this share starts the chooser.
        favourites.findViewById(R.id.fav_forward_btn).performClick();
        favourites.findViewById(R.id.fav_share_btn).performClick();
        // A one-element array lets the polling lambda keep the intent it found, since the lambda
        // cannot assign a local variable.
        Intent[] chooser = new Intent[1];
        until(() -> (chooser[0] = started()) != null);
        chooser[0].prepareToLeaveProcess(app); // as startActivity does on a device
    }

    @Test
    public void theFavouritesPagerDropsThePagesItNoLongerKeeps() {
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        // The pager is built here and added to fav_layout so it is attached and laid out like a
        // real one.
        ViewPager pager = new ViewPager(favourites);
        ((ViewGroup) favourites.findViewById(R.id.fav_layout)).addView(pager);
        // Gson's fromJson reads leniently, so unquoted keys and single quotes parse.
        FavoritesList[] images = new Gson().fromJson("[{image_name: 'a.png'}, {image_name: 'b.png'}, {image_name: 'c.png'}, {image_name: 'd.png'}]", FavoritesList[].class);
        pager.setAdapter(new FavirotesAdapter(favourites, Arrays.asList(images), pager));
        // At page 0 the pager holds that page and its one neighbour, which makes two children.
        until(() -> pager.getChildCount() == 2);
        // Jumping to page 3 without smooth scrolling leaves pages 3 and 2, so pages 0 and 1 must
        // have been destroyed for the count to stay at 2.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void todaysQuoteWithNoEntrySaysFailedAndOneLeftWhileLoadingDropsItsAnswer() throws Exception {
        // An empty notifications file yields no entries. The toast text "Failed " includes its
        // trailing space.
        write(new File(folder.getRoot(), "data"), "notifications.tsv", "");
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        shadowOf(favourites).clickMenuItem(R.id.action_notification);
        until(() -> "Failed ".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        favourites.onBackPressed();
        // This row gives today's quote the id 5, which would be stored if the answer were handled.
        write(new File(folder.getRoot(), "data"), "notifications.tsv", "5\tnew.png\tNew news\n");
        shadowOf(favourites).clickMenuItem(R.id.action_notification);
        // The transaction must have run so that today's quote and its spinner exist before the
        // spinner is cancelled.
        favourites.getSupportFragmentManager().executePendingTransactions();
        // Back closes the spinner, and Back again leaves today's quote before its answer comes.
        ShadowDialog.getLatestDialog().cancel();
        favourites.onBackPressed();
        // For about a second, the loop alternates between running main-looper tasks and real
        // sleeps, so the answer from the network thread can arrive and its callback can run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The stored value is still 0, so the answer that came after leaving was dropped.
        assertEquals(0, PreferencesHelper.getPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes));
    }

    @Test
    public void anEmptyFavouritesStoreShowsTheNoteAndHidesThePager() {
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.fav_note).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.fav_view_pager).getVisibility());
    }

    @Test
    public void eachPreferenceSetterKeepsTheOtherKeys() {
        PreferencesHelper.setPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes, 7);
        PreferencesHelper.setPreference(app, PreferencesHelper.PREF_CATEGORY_ID, "3");
        // The value is written after the other two keys, so reading them back shows that this
        // setter did not wipe them.
        PreferencesHelper.setPreferenceInt(app, PreferencesHelper.PREF_life_count, 2);
        assertEquals(7, PreferencesHelper.getPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes));
        assertEquals("3", PreferencesHelper.getPreference(app, PreferencesHelper.PREF_CATEGORY_ID));
    }

    @Test
    public void theBadgeShowsUntilTodaysQuoteIsStored() {
        MenuItem item = notificationItem(home());
        // With nothing stored under PREF_DAILY_Quotes, the badge reads "1".
        assertEquals("1", ((TextView) item.getActionView().findViewById(R.id.notification_textview)).getText().toString());
        PreferencesHelper.setPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes, 5);
        // Once 5 is stored, a freshly built home has no action view on the item.
        assertNull(notificationItem(home()).getActionView());
    }

    @Test
    public void theFullViewWritesNoFileOutsideZingQuotes() throws Exception {
        QuotesFullViewActivity full = Robolectric.buildActivity(QuotesFullViewActivity.class).setup().get();
        // The private field and method are reached by reflection so that a name escaping the
        // folder can be fed in directly.
        Field name = QuotesFullViewActivity.class.getDeclaredField("mCurrentImageName");
        name.setAccessible(true);
        // The ".." makes the name point one level up, into the storage root instead of Zing
        // Quotes.
        name.set(full, "../outside.png");
        Method write = QuotesFullViewActivity.class.getDeclaredMethod("writeResponseBodyToDisk", ResponseBody.class);
        write.setAccessible(true);
        // The body has no media type. The write must refuse and return false.
        assertEquals(false, write.invoke(full, ResponseBody.create(null, "image")));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.png").exists());
    }

    @Test
    public void shareWithoutThePermissionsAsksForThemAndSharesNothing() {
        QuotesFullViewActivity full = fullView(0);
        full.findViewById(R.id.share_btn).performClick();
        until(() -> shadowOf(full).getLastRequestedPermission() != null);
        // No permission was granted in this test, so write access is still denied.
        assertEquals(PackageManager.PERMISSION_DENIED, full.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The full view asks for write and then read, the reverse of STORAGE.
        assertArrayEquals(new String[]{STORAGE[1], STORAGE[0]}, shadowOf(full).getLastRequestedPermission().requestedPermissions);
        Intent shared = started();
        // Either nothing was started or it was not a chooser, so nothing was shared.
        assertTrue(shared == null || !Intent.ACTION_CHOOSER.equals(shared.getAction()));
    }

    private static MenuItem notificationItem(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.home_toolbar);
        // The item can be missing right after setup, so it is polled for before being read.
        until(() -> toolbar.getMenu().findItem(R.id.action_notification) != null);
        return toolbar.getMenu().findItem(R.id.action_notification);
    }
}
