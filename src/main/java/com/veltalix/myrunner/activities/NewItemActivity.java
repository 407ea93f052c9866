/*
 * Shows one news entry. onCreate requests it from the server by the "id" extra, and the
 * NewItemEvent handler fills the title, date, text and image. The content container is made
 * visible only once that event has filled it. The bus registration taken in onCreate is dropped in
 * onDestroy.
 */
package com.veltalix.myrunner.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.base.BaseSpiceActivity;
import com.veltalix.myrunner.events.api.client.NewItemEvent;
import com.veltalix.myrunner.models.NewItem;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.NewItemListener;
import com.veltalix.myrunner.network.requests.GetNewItemRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One news entry, loaded by the id given as "id".
 */
public class NewItemActivity extends BaseSpiceActivity {

    @BindView(R.id.sdv_image) SimpleDraweeView sdvImage;
    @BindView(R.id.tv_date) TextView tvDate;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_text) TextView tvText;
    @BindView(R.id.container) LinearLayout llContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(Profile.getProfile().getThemeId());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_item);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Registered before the request is started, so the subscriber is in place when the result
        // is posted.
        EventBus.getDefault().register(this);
        getSpiceManager().execute(new GetNewItemRequest(this, getIntent().getStringExtra("id")), new NewItemListener());
    }

    @Subscribe
    public void onMessage(NewItemEvent event) {
        NewItem item = event.getNewItem();
        // The name serves as both the toolbar title and the heading in the body.
        setTitle(item.getName());
        tvTitle.setText(item.getName());
        // active_from is in epoch seconds; shown as the news list shows it.
        tvDate.setText(new SimpleDateFormat("dd MMMM").format(new Date(Long.parseLong(item.getActiveFrom()) * 1000)));
        tvText.setText(item.getDescription());
        sdvImage.setImageURI(Uri.parse(item.getLogo()));
        // Revealed only after every field above has been set.
        llContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as the back button.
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
