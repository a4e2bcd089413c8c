package com.melvoria.life_quotes;

import static org.junit.Assert.assertTrue;

import androidx.appcompat.widget.Toolbar;

import com.melvoria.life_quotes.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** One test a job, each through the screens as the app joins them. */
public class JobsTest extends AppTest {

    @Test
    public void homeStartsWithItsToolbarAsTheActionBar() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Toolbar toolbar = home.findViewById(R.id.home_toolbar);
        until(() -> toolbar.getMenu().findItem(R.id.action_notification) != null);
        assertTrue(toolbar.getMenu().findItem(R.id.action_rate_us) != null);
    }
}
