/*
 * Lets the client rate the driver of an order and, when the app settings allow it, send a tip. The
 * settings are fetched each time the fragment starts, and the reply comes back as an
 * AppSettingsHandleResponseEvent on the default EventBus; onMessage is the only place that shows
 * the tips block. The like, dislike and tip buttons each send one request on the base class's
 * spice manager. Each request takes the order id from the host activity's intent and the
 * credentials from the stored profile.
 */
package com.veltalix.myrunner.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.events.api.client.AppSettingsHandleResponseEvent;
import com.veltalix.myrunner.fragments.base.BaseSpiceFragment;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.network.listeners.SettingsListener;
import com.veltalix.myrunner.network.listeners.WorkerFeedbackListener;
import com.veltalix.myrunner.network.requests.GetSettingsRequest;
import com.veltalix.myrunner.network.requests.LikeWorkerRequest;
import com.veltalix.myrunner.network.requests.PostTipsForWorker;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.views.adapters.CheckTipsItemAdapter;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The driver's part of a completed order's detail (order_id of the host's intent): like or
 * dislike, and a tip chosen from the variants of the settings when they allow tips.
 */
public class WorkerFeedbackFragment extends BaseSpiceFragment {

    /**
     * Created once per fragment, so every view built by onCreateView gets this same adapter and
     * its currency.
     */
    private final CheckTipsItemAdapter tipsAdapter = new CheckTipsItemAdapter();
    /**
     * Set in onCreateView and used by onStart and every request; the stored profile must exist
     * before the view is built.
     */
    private Profile profile;
    private View tips;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_worker_feedback, container, false);
        profile = Profile.getProfile();
        City city = City.getCity(profile.getCityId());
        // Uses the app's own currency string when the city is unknown or its code is "RUB"; any
        // other code is shown as it is stored.
        tipsAdapter.setCurrency(city == null || city.getCurrency().equals("RUB") ? getString(R.string.currency) : city.getCurrency());
        ((RecyclerView) view.findViewById(R.id.rv_tips)).setAdapter(tipsAdapter);
        // Only onMessage changes this block's visibility.
        tips = view.findViewById(R.id.ll_tips);
        view.findViewById(R.id.btn_like).setOnClickListener(v -> like(true));
        view.findViewById(R.id.btn_dislike).setOnClickListener(v -> like(false));
        view.findViewById(R.id.btn_tips).setOnClickListener(v -> sendTips());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered before the settings request is sent so that the reply is not missed;
        // super.onStart has already started the spice manager that execute needs.
        EventBus.getDefault().register(this);
        getSpiceManager().execute(new GetSettingsRequest(getContext(), profile.getAppId(), profile.getApiKey()),
                new SettingsListener(getContext()));
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onMessage(AppSettingsHandleResponseEvent event) {
        // All three must hold: a failed reply, tips turned off or an empty variant list leave the
        // block as it was.
        if (event.isSuccess() && event.isNeedShowWorkerTips() && !event.getTipsVariants().isEmpty()) {
            tipsAdapter.setTipsVariants(event.getTipsVariants());
            tips.setVisibility(View.VISIBLE);
        }
    }

    private String orderId() {
        // Read on each click rather than cached; null when the host intent has no "order_id"
        // extra.
        return requireActivity().getIntent().getStringExtra("order_id");
    }

    private void like(boolean isLike) {
        getSpiceManager().execute(new LikeWorkerRequest(profile.getAppId(), profile.getApiKey(), getContext(),
                orderId(), isLike, profile.getTenantId()),
                new WorkerFeedbackListener(getContext(), R.string.fragments_WorkerFeedbackFragment_like_sent));
    }

    private void sendTips() {
        Pair<AppSettingsHandleResponseEvent.WorkerTipsType, Float> tip = tipsAdapter.getCheckedItem();
        // A null pair means no variant is checked; the user gets a toast and no request is sent.
        if (tip == null) {
            new ToastWrapper(getContext(), R.string.fragments_WorkerFeedbackFragment_tips_choose).show();
            return;
        }
        // A bare Order that carries only the id is passed to the request.
        Order order = new Order();
        order.setOrderId(orderId());
        // The current time in milliseconds is passed as a string, the amount is formatted by the
        // adapter's fmt, and the tip type is sent as its enum name in lower case.
        getSpiceManager().execute(new PostTipsForWorker(profile.getAppId(), profile.getApiKey(), getContext(),
                String.valueOf(new Date().getTime()), order, profile.getTenantId(), profile.getClientId(),
                profile.getPhone(), CheckTipsItemAdapter.fmt(tip.second), tip.first.name().toLowerCase()),
                new WorkerFeedbackListener(getContext(), R.string.fragments_WorkerFeedbackFragment_tips_sent));
    }
}
