package com.melvoria.life_quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvoria.life_quotes.activity.HomeActivity;
import com.melvoria.life_quotes.activity.QuotesFullViewActivity;
import com.melvoria.life_quotes.activity.QuotesImagesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

/**
 * Runs each test against the web-service stand-in on a small data folder that the test writes:
 * Success (a, b, c) and Motivational (d), and two daily quotes, the newest (id 5) listed last.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;
    protected WebServiceStub server;

    @Before
    public void startServer() throws IOException {
        File data = folder.newFolder("data");
        write(data, "categories.tsv", "1\tSuccess\n2\tMotivational\n");
        write(data, "images.tsv", "1\t1\ta.png\n2\t1\tb.png\n3\t1\tc.png\n4\t2\td.png\n");
        write(data, "notifications.tsv", "4\told.png\tOld news\n5\tnew.png\tNew news\n");
        for (String name : new String[]{"a", "b", "c", "d", "old", "new"}) {
            write(data, "images/" + name + ".png", "image " + name);
        }
        server = new WebServiceStub(data);
        AppConstant.Url = server.url();
        AppConstant.ImagesUrl = server.url() + "images/";
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void write(File data, String name, String text) throws IOException {
        File file = new File(data, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper and its clock, while the network answers, until done holds. */
    protected static void until(BooleanSupplier done) {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 250);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next intent that the app started, leaving out the system's permission requests. */
    protected Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    /** Creates the screen that the app started last, from that very intent, as the system does. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.home_recycler);
        until(() -> list.getChildCount() > 0);
        return home;
    }

    /** Taps the category at this row of Home, and opens its grid. */
    protected QuotesImagesActivity grid(int row) {
        RecyclerView list = home().findViewById(R.id.home_recycler);
        list.getChildAt(row).findViewById(R.id.cat_name).performClick();
        QuotesImagesActivity grid = next(QuotesImagesActivity.class);
        RecyclerView images = grid.findViewById(R.id.recyclerview);
        until(() -> images.getChildCount() > 0);
        return grid;
    }

    /** Taps the image at this place of Success's grid, and opens the full view. */
    protected QuotesFullViewActivity fullView(int image) {
        RecyclerView images = grid(0).findViewById(R.id.recyclerview);
        images.getChildAt(image).performClick();
        QuotesFullViewActivity full = next(QuotesFullViewActivity.class);
        ViewPager pager = full.findViewById(R.id.view_pager);
        until(() -> pager.getChildCount() > 0);
        return full;
    }
}
