/*
 * Shows the driver and car details at the top of an order tracking screen, updated from
 * OrderInfoEvent messages through a greenrobot EventBus @Subscribe method. The driver block starts
 * invisible and stays hidden while the order status is "new". For other statuses, it fills in the
 * car description, driver name, photo and, when positive, the car rating.
 */
package com.veltalix.myrunner.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.api.client.OrderInfoEvent;
import com.veltalix.myrunner.fragments.base.BaseEventFragment;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;

public class TrackingOrderHeaderFragment extends BaseEventFragment {

    private View view;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_trackingorder_header, container, false);

        // INVISIBLE keeps the driver block's space in the layout until the first event decides
        // between GONE and VISIBLE.
        view.findViewById(R.id.rl_driver).setVisibility(View.INVISIBLE);

        return view;
    }

    @Subscribe
    public void onMessage(OrderInfoEvent event) {
        if (event.getStatus().equals("new")) {
            view.findViewById(R.id.rl_driver).setVisibility(View.GONE);
        } else {
            // The car description, driver name and photo views are found through the activity, not
            // this fragment's view, so they must exist in the activity's view tree.
            view.findViewById(R.id.rl_driver).setVisibility(View.VISIBLE);
            ((TextView)getActivity().findViewById(R.id.tv_cardesc)).setText(event.getCarDesc());
            ((TextView)getActivity().findViewById(R.id.tv_driver_name)).setText(event.getDriverName());
            // The photo string is parsed as a Uri and passed to the Fresco SimpleDraweeView to
            // load.
            Uri uri = Uri.parse(event.getPhoto());
            ((SimpleDraweeView) getActivity().findViewById(R.id.sdv_driver_face)).setImageURI(uri);

            // The rating row is only made visible here and never hidden. The "#0.0" format always
            // shows one decimal; for example, a rating of 4.0 shows as "4.0".
            if (event.getCarRating() > 0) {
                view.findViewById(R.id.ll_trackingorder_raiting).setVisibility(View.VISIBLE);
                ((TextView) getActivity().findViewById(R.id.tv_trackingorder_raiting)).setText(new DecimalFormat("#0.0").format(event.getCarRating()));
            }
        }
    }
}
