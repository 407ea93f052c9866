/*
 * Builds the menu shown after an order is done: two rows coloured from the current theme, one
 * opening the order's detail screen and one opening a share chooser with the app links. Order data
 * is read from the hosting OrderCompletedActivity at click time, so the fragment must live in that
 * activity.
 */
package com.veltalix.myrunner.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.OrderCompletedActivity;
import com.veltalix.myrunner.activities.OrderDetailActivity;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.utils.AnalyticsHelper;

public class CompletedMenuFragment extends Fragment {
    @BindView(R.id.tv_menu_report) TextView tvReport;
    @BindView(R.id.ll_menu_report) LinearLayout llReport;
    @BindView(R.id.tv_menu_about) TextView tvAbout;
    @BindView(R.id.ll_menu_about) LinearLayout llAbout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.complete_menu_fragment, container, false);
        ButterKnife.bind(this, v);

        // Fetched once; the share listener uses this instance, so its links are those present when
        // the view was made.
        Profile profile = Profile.getProfile();

        TypedValue values = new TypedValue();
        // Theme attributes are resolved with references followed; their data ints serve as the
        // background and text colours below.
        this.getActivity().getTheme().resolveAttribute(R.attr.content_bg, values, true);
        TypedValue valuesTv = new TypedValue();
        this.getActivity().getTheme().resolveAttribute(R.attr.content_text, valuesTv, true);
        tvReport.setTextColor(valuesTv.data);
        tvAbout.setTextColor(valuesTv.data);
        llReport.setBackgroundColor(values.data);
        llAbout.setBackgroundColor(values.data);
        ((View) llReport.getParent()).setBackgroundColor(values.data);

        llReport.setOnClickListener(view -> {
            Intent mIntent = new Intent(getActivity().getApplicationContext(), OrderDetailActivity.class);
            // Order id, number, card number and status are read when the row is clicked; type is
            // always "complete".
            mIntent.putExtra("order_id", ((OrderCompletedActivity) getActivity()).order.getOrderId());
            mIntent.putExtra("order_number", ((OrderCompletedActivity) getActivity()).order.getOrderNumber());
            mIntent.putExtra("card_number", ((OrderCompletedActivity) getActivity()).order.getPan());
            mIntent.putExtra("type", "complete");
            mIntent.putExtra("status", ((OrderCompletedActivity) getActivity()).order.getStatus());
            startActivity(mIntent);
        });

        llAbout.setOnClickListener(v1 -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The share text is filled with the app name and the Android and iOS links from the
            // profile.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.activities_OrderCompletedActivity_share,
                    getString(R.string.app_name), profile.getAndroidUrl(), profile.getIosUrl()));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.setType("text/plain");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.activities_OrderCompletedActivity_share_title)));

            // The share event is logged with the order id as soon as the chooser is started,
            // whether or not anything is shared.
            Bundle logParams = new Bundle();
            logParams.putString("order_id", ((OrderCompletedActivity) getActivity()).order.getOrderId());
            AnalyticsHelper.pushEvent(getActivity(), "share", logParams);
        });

        return v;
    }
}
