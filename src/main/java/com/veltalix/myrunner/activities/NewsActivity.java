/*
 * Shows the news list in a RecyclerView and pages it from the server. loadNextPage and the
 * NewsEvent handler share the page, totalCount and loading fields. The first asks for page+1 only
 * when no request is running and more rows remain. The second appends the rows, advances the page
 * and updates the total. Reaching the last row while scrolling starts the next request.
 */
package com.veltalix.myrunner.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.NewsEvent;
import com.veltalix.myrunner.models.NewItem;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.NewsListener;
import com.veltalix.myrunner.network.requests.GetNewsRequest;
import com.veltalix.myrunner.views.adapters.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The news of the profile's city, a page at a time: the next page loads when the last row shows,
 * until the list holds the total count the server gives.
 */
public class NewsActivity extends BaseSpiceActivity {

    /**
     * Shared with the adapter, so rows added here appear once the adapter is notified.
     */
    private final List<NewItem> news = new ArrayList<>();
    private NewsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /** Last page loaded; pages count from 1. */
    private int page;
    /** -1 until the first page tells it. */
    private int totalCount = -1;
    /**
     * True while a page request is running, so repeated scroll callbacks start no second request.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Profile.getProfile().getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setTitle(R.string.activities_NewsActivity_title);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.rv_news);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NewsAdapter(this, news);
        recyclerView.setAdapter(adapter);
        // Also called after a layout that changes the visible rows, so a short list keeps loading.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // With 10 rows loaded, seeing position 9 asks for more. On an empty list the test
                // passes at once, since the no-position value -1 is not below size minus one,
                // which is also -1.
                if (layoutManager.findLastVisibleItemPosition() >= news.size() - 1) {
                    loadNextPage();
                }
            }
        });
        EventBus.getDefault().register(this);
        loadNextPage();
    }

    private void loadNextPage() {
        // Stops once the known total is reached: with totalCount 25 and 25 rows nothing more is
        // asked. While totalCount is still -1, paging continues.
        if (loading || (totalCount >= 0 && news.size() >= totalCount)) {
            return;
        }
        loading = true;
        getSpiceManager().execute(new GetNewsRequest(this, page + 1), new NewsListener());
    }

    @Subscribe
    public void onMessage(NewsEvent event) {
        loading = false;
        // The page counter advances only when a reply arrives, so the next request asks for the
        // page after the one just added.
        page++;
        List<NewItem> list = event.getNews().getList();
        news.addAll(list);
        try {
            totalCount = Integer.parseInt(event.getNews().getMeta().getTotalCount());
        } catch (NumberFormatException e) {
            // An unreadable count makes the rows held so far the total, which stops further
            // paging.
            totalCount = news.size();
        }
        // An empty page ends the paging even if the count says more.
        if (list.isEmpty()) {
            totalCount = news.size();
        }
        // The new rows start where the old list ended: 20 old rows plus 10 new ones gives an
        // insertion at 20 with count 10.
        adapter.notifyItemRangeInserted(news.size() - list.size(), list.size());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
