/*
 * Shows the order number, the approximate current cost and the total fines at the bottom of an
 * order tracking screen. It is filled in from OrderInfoEvent messages received through a
 * greenrobot EventBus @Subscribe method. For an order in status "new", the whole footer is hidden.
 * Any exception while updating is caught and printed, so a failure can leave the footer partly
 * updated.
 */
package com.veltalix.myrunner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.fragments.base.BaseEventFragment;
import com.veltalix.myrunner.models.Fine;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.utils.RoundUtils;
import com.veltalix.myrunner.utils.UiUtils;

import org.greenrobot.eventbus.Subscribe;

public class TrackingOrderFooterFragment extends BaseEventFragment{

    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.item_cost)
    LinearLayout rootCost;
    @BindView(R.id.tv_cost)
    TextView tvCost;
    @BindView(R.id.item_fines)
    LinearLayout rootDebt;
    @BindView(R.id.tv_debt_value)
    TextView tvDebt;

    private View view;
    /**
     * Read in onCreateView and used only for its balance currency, so events must not arrive
     * before the view is created.
     */
    public Profile profile;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_trackingorder_footer, container, false);
        ButterKnife.bind(this, view);

        profile = Profile.getProfile();

        return view;
    }

    @Subscribe
    public void onMessage(OrderInfoEvent event) {
        try {
        // Status "new" hides the whole footer; every other status shows it and fills in the rows.
        if (event.getStatus().equals("new")) {
            root.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);

            // The cost row is only ever made visible here, never hidden, so once shown it stays
            // visible for later events.
            if (!event.getCurrentCost().isEmpty()) {
                rootCost.setVisibility(View.VISIBLE);

            }

            tvNumber.setText(String.format("№%s", event.getOrderNumber()));
            // The cost is prefixed with "~" to mark it as approximate; for example, a cost of
            // "350" shows as "~350" followed by the currency label.
            tvCost.setText(String.format("~%s %s", event.getCurrentCost() ,
                    UiUtils.getCurrency(getActivity() , profile.getBalanceCurrency())));

            // The fines row is shown only when a non-null, non-empty list arrives, and is hidden
            // otherwise.
            if (event.getFinesList() != null && !event.getFinesList().isEmpty()) {

                rootDebt.setVisibility(View.VISIBLE);
                // The fine sums are added together; for example, fines of 100 and 50.5 give 150.5,
                // which RoundUtils.getCostInteger then formats.
                Double sum = Double.valueOf(0);
                for (Fine fine : event.getFinesList())
                    sum += fine.getSum();
                tvDebt.setText(String.format( "%s %s", RoundUtils.getCostInteger(sum) , UiUtils.getCurrency(getActivity() , profile.getBalanceCurrency())));

            } else {
                rootDebt.setVisibility(View.GONE);
            }
        }

        } catch (Exception e) {
            // Any exception, such as a null status or cost, is printed and the update is abandoned
            // at that point.
            e.printStackTrace();
        }
    }

}
