/*
 * Shows delivery providers under a row of specialization filters, loading both through
 * spice-manager requests whose results come back as EventBus events. onViewCreated wires both
 * adapters and, while page is 1, shows a loading state and sends the specialization and first
 * provider requests; the two onMessage handlers then fill the shared lists and refresh the
 * adapters. Scrolling near the end of the provider list requests further pages up to totalPage,
 * and tapping a specialization toggles the filter, resets to page 1 and reloads. The host activity
 * must be a DeliveryActivity, and events arrive only between onStart and onStop.
 */
package com.veltalix.myrunner.fragments.delivery;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.DeliveryActivity;
import com.veltalix.myrunner.events.api.client.delivery.ProvidersListEvent;
import com.veltalix.myrunner.events.api.client.delivery.SpecializationListEvent;
import com.veltalix.myrunner.fragments.base.BaseSpiceFragment;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.base.IHasId;
import com.veltalix.myrunner.models.delivery.Specialization;
import com.veltalix.myrunner.network.listeners.delivery.ProvidersListener;
import com.veltalix.myrunner.network.listeners.delivery.SpecializationsListener;
import com.veltalix.myrunner.network.requests.delivery.GetProvidersRequest;
import com.veltalix.myrunner.network.requests.delivery.GetSpecializationsRequest;
import com.veltalix.myrunner.utils.UiUtils;
import com.veltalix.myrunner.views.DividerItemDecorator;
import com.veltalix.myrunner.views.adapters.ProviderAdapter;
import com.veltalix.myrunner.views.adapters.base.BaseItemsAdapter;
import com.veltalix.myrunner.views.adapters.base.OnItemClickListener;
import com.veltalix.myrunner.views.adapters.base.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Passed as the listener to the specialization adapter, so taps on specializations reach
 * onItemClick.
 */
public class DeliveryProvidersFragment extends BaseSpiceFragment implements OnItemClickListener<IHasId> {
    @BindView(R.id.fullscreen_dialog)
    View fullscreenDialog;
    @BindView(R.id.view_shadow)
    View vDividerShadow;
    @BindView(R.id.rv_categories)
    RecyclerView rvCategory;
    @BindView(R.id.rv_providers)
    RecyclerView rvProviders;

    /**
     * Set in onAttach, which runs before onCreateView and onViewCreated, so adapters and requests
     * built there get a non-null context.
     */
    private Context context;

    private BaseItemsAdapter specializationAdapter;
    private ProviderAdapter providersAdapter;

    private Profile profile;
    /**
     * page is the last provider page requested, starting at 1; totalPage comes from the latest
     * response's pager, and scroll paging stops once page reaches it.
     */
    private int page = 1;
    private int totalPage = 1;

    /**
     * "0" marks no filter at start, null marks a cleared filter; the value is also handed to each
     * ProvidersListener so its response carries the filter it was made for.
     */
    private String specializationId = "0";
    /**
     * Both lists are given to the adapters once and then changed in place, so changes show only
     * after notifyDataSetChanged.
     */
    private final List<IHasId> specializationList = new ArrayList<>();
    private final List<IHasId> providerList = new ArrayList<>();

    public static DeliveryProvidersFragment createInstance() {
        return new DeliveryProvidersFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_delivery_providers,
                container, false);
        ButterKnife.bind(this, layout);

        profile = Profile.getProfile();

        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        specializationAdapter = new BaseItemsAdapter(this);
        specializationAdapter.setItem(specializationList);
        rvCategory.setAdapter(specializationAdapter);

        // A provider tap opens the products fragment titled with the provider's name, passing its
        // id as a string under "provider_id"; the casts require a DeliveryActivity host.
        providersAdapter = new ProviderAdapter(context, providerList, ((DeliveryActivity) getActivity()).getAddress(),
                provider -> {
                    if (provider != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("provider_id", String.valueOf(provider.getProviderId()));
                        ((DeliveryActivity) getActivity()).changeFragment(DeliveryActivity.FRAGMENT_DELIVERY_PRODUCTS,
                                provider.getName(), bundle);
                    }
                });
        rvProviders.setAdapter(providersAdapter);

        rvProviders.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // -1 means no callback has run yet, which keeps the first callback from starting a
            // page load.
            private int lastVisibleItemPosition = -1;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The shadow is hidden only when the list is at its top and is being dragged or
                // settling; callbacks with dy of 0 leave it as it was.
                if (dy != 0) {
                    if ((!rvProviders.canScrollVertically(-1)) && recyclerView.getScrollState() > 0) {
                        vDividerShadow.setVisibility(View.GONE);
                    } else {
                        vDividerShadow.setVisibility(View.VISIBLE);
                    }
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int currentLastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // Load the next page when the list is five items from its end
                if (currentLastPosition == recyclerView.getAdapter().getItemCount() - 5
                        && lastVisibleItemPosition != currentLastPosition) {

                    // Example: with 20 items the trigger position is 15, and a load starts only
                    // when the last fully visible row moves onto 15, is not the footer loader, and
                    // more pages remain.
                    if (providersAdapter.getItemViewType(currentLastPosition) != ViewHolderFactory.FOOTER_LOADER
                            && lastVisibleItemPosition != -1
                            && page < totalPage) {
                        // page is raised before the request so it asks for the following page,
                        // e.g. page 1 of 3 sends "2".
                        page++;
                        // Page requests made while scrolling keep the chosen specialization;
                        // the initial "0" means none and goes as null, as in the first request.
                        getSpiceManager().execute(new GetProvidersRequest(context, profile,
                                        String.valueOf(page), null, "0".equals(specializationId) ? null : specializationId,
                                        ((DeliveryActivity) getActivity()).tariffId),
                                new ProvidersListener(specializationId));
                    }
                }

                // Remembered so that staying on the trigger position across callbacks does not
                // send the same page twice.
                lastVisibleItemPosition = currentLastPosition;
            }
        });

        rvProviders.addItemDecoration(new DividerItemDecorator(ContextCompat.getDrawable(context,
                R.drawable.divider), false, false));

        // If the fragment instance outlives its view after paging, page is above 1, so no reload
        // happens and the kept lists feed the new adapters.
        if (page == 1) {
            rvCategory.setVisibility(View.INVISIBLE);
            rvProviders.setVisibility(View.INVISIBLE);
            providerList.clear();
            // Both lists stay invisible behind the loading state until their responses arrive.
            UiUtils.changeFullscreenDialogState(fullscreenDialog, "LOADING", null, null);

            getSpiceManager().execute(new GetSpecializationsRequest(context, profile, "1"),
                    new SpecializationsListener(context));
            // The first provider request carries no specialization filter.
            getSpiceManager().execute(new GetProvidersRequest(context, profile, String.valueOf(page),
                            null, null, ((DeliveryActivity) getActivity()).tariffId),
                    new ProvidersListener(specializationId));
        }
    }

    /**
     * A first page for the current filter clears the list and later pages append to it; totalPage
     * falls back to 1 without a pager, which stops paging; an empty result shows the empty-list
     * warning and leaves the provider list as it was.
     */
    @Subscribe
    public void onMessage(ProvidersListEvent event) {
        if (event.getSpecId().equals(specializationId) && page == 1) {
            providerList.clear();
        }
        if (event.getPager() != null && event.getPager().getLastPage() != null) {
            totalPage = Integer.parseInt(event.getPager().getLastPage());
        } else {
            totalPage = 1;
        }

        if (event.getProviderList() != null && event.getProviderList().size() > 0) {
            providerList.addAll(event.getProviderList());

            providersAdapter.notifyDataSetChanged();

            rvProviders.setVisibility(View.VISIBLE);

            UiUtils.changeFullscreenDialogState(fullscreenDialog,
                    "HIDDEN", null, null);

        } else {
            UiUtils.changeFullscreenDialogState(fullscreenDialog,
                    "WARNING", null, context.getString(R.string.error_empty_list));
        }
    }

    @Subscribe
    public void onMessage(SpecializationListEvent event) {

        // Each event replaces the whole specialization list rather than appending.
        specializationList.clear();
        specializationList.addAll(event.getSpecializationList());
        rvCategory.setVisibility(View.VISIBLE);
        specializationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(IHasId model) {
        // Models other than Specialization are ignored.
        if (model instanceof Specialization) {
            Specialization category = (Specialization) model;

            // Tapping the checked specialization clears the filter and unchecks and saves every
            // item; any other tap makes the tapped item, matched by identity, the only checked
            // one.
            if (category.isChecked()) {
                specializationId = null;
                for (IHasId cm : specializationList) {
                    ((Specialization) cm).setChecked(false);
                    ((Specialization) cm).save();
                }
            } else {
                specializationId = ((Specialization) model).getSpecializationId();
                // Scroll the selected item to the center of the category list
                try {
                    LinearLayoutManager lManager = (LinearLayoutManager) rvCategory.getLayoutManager();
                    View centerView = lManager.findViewByPosition(specializationList.indexOf(model));
                    int centerViewPosition = rvCategory.getChildPosition(centerView);
                    // Offset that centers the item, e.g. list width 1000 and item width 200 give
                    // 400; if the item view is not laid out the lookup fails, the exception is
                    // printed and selection carries on.
                    int x = (rvCategory.getWidth() / 2) - (centerView.getWidth() / 2);
                    lManager.setSmoothScrollbarEnabled(true);
                    lManager.scrollToPositionWithOffset(centerViewPosition, x);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                for (IHasId cm : specializationList) {
                    ((Specialization) cm).setChecked(model == cm);
                    ((Specialization) cm).save();
                }
            }

            // Any change of filter restarts from page 1 with an emptied list and loading state,
            // then requests providers for the new filter, which is null when cleared.
            page = 1;
            vDividerShadow.setVisibility(View.GONE);
            providerList.clear();
            providersAdapter.notifyDataSetChanged();
            UiUtils.changeFullscreenDialogState(fullscreenDialog,
                    "LOADING", null, null);
            rvProviders.setVisibility(View.INVISIBLE);

            getSpiceManager().execute(new GetProvidersRequest(context, profile, String.valueOf(page),
                            null, specializationId, ((DeliveryActivity) getActivity()).tariffId),
                    new ProvidersListener(specializationId));
            // Redraws the specialization row so the new checked marks show.
            specializationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here and removal in onStop pair up, so events arriving while the fragment
        // is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }
}
