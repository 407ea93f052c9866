/*
 * Checks that the news list loads in pages and opens a single item, against the ApiServer.
 * NewsActivity fetches pages from api/getNews and asks for the next page when scrolled to its end.
 * newsCalls counts those requests in the server's call log, so the test can prove no extra page
 * was requested. item stays null unless a test reaches the item screen, so tearDown only closes it
 * when it was built.
 */
package com.veltalix.myrunner.addresses;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veltalix.myrunner.AppHost;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.NewItemActivity;
import com.veltalix.myrunner.activities.NewsActivity;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news list with its paging, and one news item, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private ApiServer server;
    private ActivityController<NewsActivity> list;
    private ActivityController<NewItemActivity> item;

    @Before
    public void setUp() {
        server = AppHost.start();
        Profile profile = Profile.getProfile();
        // The profile gets a city id before any screen opens.
        profile.setCityId("26068");
        profile.save();
    }

    @After
    public void tearDown() {
        // item is null if the test failed before the item screen was built.
        if (item != null) item.pause().stop().destroy();
        list.pause().stop().destroy();
        AppHost.stop();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Counts how many entries in the server's call log are exactly "api/getNews".
     */
    private long newsCalls() {
        return server.calls().stream().filter("api/getNews"::equals).count();
    }

    @Test
    public void readsNewsLoadsNextPageAndOpensAnItem() {
        list = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity news = list.get();
        RecyclerView rows = news.findViewById(R.id.rv_news);
        // The first page arrives asynchronously, so rows appear only after the looper has run.
        AppHost.runUntil(() -> rows.getChildCount() > 0);
        assertEquals(5, rows.getAdapter().getItemCount());
        // Newest first, dated from the server's seconds.
        assertEquals("Pay by card", text(rows.getChildAt(0), R.id.tv_text));
        // The expected text uses the same pattern and the default locale as the screen, so the
        // assertion does not depend on the machine's locale.
        assertEquals(new SimpleDateFormat("dd MMMM").format(new Date(1751328000000L)), text(rows.getChildAt(0), R.id.tv_date));

        // Reaching the last loaded row asks for the second page, which adds two items and makes
        // seven in all.
        rows.scrollToPosition(4);
        AppHost.runUntil(() -> rows.getAdapter().getItemCount() == 7);
        rows.scrollToPosition(6);
        // Row 6 has to be laid out before its view can be read and clicked.
        AppHost.runUntil(() -> rows.findViewHolderForAdapterPosition(6) != null);
        // All seven are loaded, so reaching the end asks for no third page.
        assertEquals(2, newsCalls());

        View oldest = rows.findViewHolderForAdapterPosition(6).itemView;
        assertEquals("Winter tariffs", text(oldest, R.id.tv_text));
        oldest.performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        // The item screen gets the news id as the string extra "id".
        assertEquals("1", open.getStringExtra("id"));

        item = Robolectric.buildActivity(NewItemActivity.class, open).setup();
        NewItemActivity page = item.get();
        // The item's container becomes visible only once its content has loaded from the server.
        AppHost.runUntil(() -> page.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals("Winter tariffs", text(page.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("Economy rides are 10% cheaper in January.", text(page.getWindow().getDecorView(), R.id.tv_text));
        assertEquals(new SimpleDateFormat("dd MMMM").format(new Date(1735689600000L)), text(page.getWindow().getDecorView(), R.id.tv_date));
    }
}
