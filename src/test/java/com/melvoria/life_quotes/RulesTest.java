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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.melvoria.life_quotes.activity.FavoritesActivity;
import com.melvoria.life_quotes.activity.HomeActivity;
import com.melvoria.life_quotes.activity.QuotesFullViewActivity;
import com.melvoria.life_quotes.activity.QuotesImagesActivity;
import com.melvoria.life_quotes.helper.PreferencesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

import okhttp3.ResponseBody;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends AppTest {

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void withoutNetworkHomeAndTheFullViewSayCheckYourConnectionAndAskNothing() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(QuotesFullViewActivity.class).setup();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        // Every request shows its progress dialog first.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeSaysFailOnAnotherStatusAndTheThrowableOnATransportFailure() throws Exception {
        AppConstant.Url = server.url() + "missing/";
        Robolectric.buildActivity(HomeActivity.class).setup();
        until(() -> "fail".equals(ShadowToast.getTextOfLatestToast()));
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
        fullView(2);
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Make Sure!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(HomeActivity.class);
    }

    @Test
    public void anEmptyFavouritesStoreShowsTheNoteAndHidesThePager() {
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.fav_note).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.fav_view_pager).getVisibility());
    }

    @Test
    public void eachPreferenceSetterLeavesOnlyItsOwnKey() {
        PreferencesHelper.setPreference(app, PreferencesHelper.PREF_CATEGORY_ID, "3");
        PreferencesHelper.setPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes, 7);
        assertEquals("", PreferencesHelper.getPreference(app, PreferencesHelper.PREF_CATEGORY_ID));
        assertEquals(7, PreferencesHelper.getPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes));
        PreferencesHelper.setPreference(app, PreferencesHelper.PREF_CATEGORY_ID, "4");
        assertEquals(0, PreferencesHelper.getPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes));
        assertEquals("4", PreferencesHelper.getPreference(app, PreferencesHelper.PREF_CATEGORY_ID));
    }

    @Test
    public void theBadgeShowsUntilTodaysQuoteIsStored() {
        MenuItem item = notificationItem(home());
        assertEquals("1", ((TextView) item.getActionView().findViewById(R.id.notification_textview)).getText().toString());
        PreferencesHelper.setPreferenceInt(app, PreferencesHelper.PREF_DAILY_Quotes, 5);
        assertNull(notificationItem(home()).getActionView());
    }

    @Test
    public void theFullViewWritesNoFileOutsideZingQuotes() throws Exception {
        QuotesFullViewActivity full = Robolectric.buildActivity(QuotesFullViewActivity.class).setup().get();
        Field name = QuotesFullViewActivity.class.getDeclaredField("mCurrentImageName");
        name.setAccessible(true);
        name.set(full, "../outside.png");
        Method write = QuotesFullViewActivity.class.getDeclaredMethod("writeResponseBodyToDisk", ResponseBody.class);
        write.setAccessible(true);
        assertEquals(false, write.invoke(full, ResponseBody.create(null, "image")));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.png").exists());
    }

    @Test
    public void shareWithoutThePermissionsAsksForThemAndSharesNothing() {
        QuotesFullViewActivity full = fullView(0);
        full.findViewById(R.id.share_btn).performClick();
        until(() -> shadowOf(full).getLastRequestedPermission() != null);
        assertEquals(PackageManager.PERMISSION_DENIED, full.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertArrayEquals(new String[]{STORAGE[1], STORAGE[0]}, shadowOf(full).getLastRequestedPermission().requestedPermissions);
        Intent shared = started();
        assertTrue(shared == null || !Intent.ACTION_CHOOSER.equals(shared.getAction()));
    }

    private static MenuItem notificationItem(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.home_toolbar);
        until(() -> toolbar.getMenu().findItem(R.id.action_notification) != null);
        return toolbar.getMenu().findItem(R.id.action_notification);
    }
}
