package com.melvoria.life_quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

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
import java.util.function.BooleanSupplier;

import webservice.WebServiceStub;

/**
 * Runs each test against the web-service stand-in on a small data folder that the test writes:
 * two categories, three images and two daily quotes (the newest, id 5, listed last).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected File data;
    protected Application app;
    private WebServiceStub server;

    @Before
    public void startServer() throws IOException {
        data = folder.newFolder("data");
        write("categories.tsv", "1\tSuccess\n2\tMotivational\n");
        write("images.tsv", "1\t1\ta.png\n2\t1\tb.png\n3\t2\tc.png\n");
        write("notifications.tsv", "4\told.png\tOld news\n5\tnew.png\tNew news\n");
        new File(data, "images").mkdir();
        for (String name : new String[]{"a", "b", "c", "old", "new"}) {
            write("images/" + name + ".png", "image " + name);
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

    protected void write(String name, String text) throws IOException {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper, while the network answers, until done holds. */
    protected static void until(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /** Creates the screen that the app started last, from that very intent, as the system does. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
