/*
 * Shows one delivery provider's catalog as a horizontal row of sections above a two-column product
 * grid, and keeps the checked section in step with the products on screen. onViewCreated starts
 * the network requests and sets up both lists and their scroll listeners. The results come back as
 * EventBus events, which the two onMessage handlers use to fill sectionList and productList and to
 * hide the fullscreen view. Clicking a section scrolls both lists and swaps the grid's scroll
 * listener until that scroll ends; clicking a product opens a dialog whose callback refreshes the
 * cart. The selection lives in selectedCategoryId and is mirrored into each Section's saved
 * checked flag.
 */
package com.veltalix.myrunner.fragments.delivery;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.DeliveryActivity;
import com.veltalix.myrunner.events.api.client.delivery.ProvidersListEvent;
import com.veltalix.myrunner.events.api.client.delivery.SectionListEvent;
import com.veltalix.myrunner.fragments.base.BaseSpiceFragment;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.base.IHasId;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Provider;
import com.veltalix.myrunner.models.delivery.ProviderAddress;
import com.veltalix.myrunner.models.delivery.Section;
import com.veltalix.myrunner.network.listeners.delivery.ProviderItemsListener;
import com.veltalix.myrunner.network.listeners.delivery.ProvidersListener;
import com.veltalix.myrunner.network.requests.delivery.GetProviderItemsRequest;
import com.veltalix.myrunner.network.requests.delivery.GetProvidersRequest;
import com.veltalix.myrunner.utils.AnalyticsHelper;
import com.veltalix.myrunner.utils.UiUtils;
import com.veltalix.myrunner.views.SnapOnScrollListener;
import com.veltalix.myrunner.views.ToastWrapper;
import com.veltalix.myrunner.views.adapters.base.BaseItemsAdapter;
import com.veltalix.myrunner.views.adapters.base.OnItemClickListener;
import com.veltalix.myrunner.views.adapters.base.ViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

/**
 * One click callback serves both adapters, and the runtime type of the item decides whether it is
 * handled as a section click or a product click.
 */
public class DeliveryCatalogFragment extends BaseSpiceFragment implements OnItemClickListener<IHasId> {
	@BindView(R.id.fullscreen_dialog)
	View fullscreenDialog;
	@BindView(R.id.layout_provider)
	LinearLayout layoutProvider;
	@BindView(R.id.view_shadow)
	View vDividerShadow;
	@BindView(R.id.sdv_logo)
	SimpleDraweeView sdvLogo;
	@BindView(R.id.tv_provider_name)
	TextView providerName;
	@BindView(R.id.tv_working_time)
	TextView workingTime;
	@BindView(R.id.rv_category)
	RecyclerView rvCategory;
	@BindView(R.id.rv_products)
	RecyclerView rvProducts;

	/**
	 * Cached in onCreateView and used as the context for requests, strings and colors.
	 */
	private Activity context;

	private String providerId;

	private Profile profile;

	private BaseItemsAdapter sectionAdapter;
	private BaseItemsAdapter productsAdapter;
	private RecyclerView.SmoothScroller smoothProductScroller;

	/**
	 * onScrollListener moves the section selection as the user scrolls the grid;
	 * onScrollListenerOnSection replaces it while a scroll started by a section click is running.
	 */
	private RecyclerView.OnScrollListener onScrollListener;
	private RecyclerView.OnScrollListener onScrollListenerOnSection;

	private Provider provider;

	/**
	 * When true, provider details are fetched over the network; when false, the title comes from
	 * the locally stored Provider.
	 */
	private boolean isProviderTariff = false;

	/**
	 * Hash id of the checked section, null until the first SectionListEvent; the scroll and click
	 * handlers call equals on it, so it must be set before they run.
	 */
	private String selectedCategoryId;
	/**
	 * Read from DeliveryActivity, not from the arguments, and passed to the product dialog and the
	 * cart lookups.
	 */
	private String tariff;

	/**
	 * Both lists are shared with their adapters and refilled in place, so notifyDataSetChanged is
	 * enough to show new contents.
	 */
	private final List<IHasId> sectionList = new ArrayList<>();
	private final List<IHasId> productList = new ArrayList<>();

	/**
	 * The keys written here are read back in onCreateView; the tariff itself is taken from
	 * DeliveryActivity in onViewCreated.
	 */
	public static DeliveryCatalogFragment createInstance(String providerId, String tariffId, boolean isProviderTariff) {
		DeliveryCatalogFragment fragment = new DeliveryCatalogFragment();

		Bundle args = new Bundle();
		args.putString("provider_id", providerId);
		args.putString("tariff_id", tariffId);
		args.putBoolean("is_provider_tariff", isProviderTariff);

		fragment.setArguments(args);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_delivery_catalog, container, false);
		ButterKnife.bind(this, rootView);

		context = getActivity();

		// getArguments() is non-null only when the fragment was built through createInstance.
		providerId = getArguments().getString("provider_id");
		isProviderTariff = getArguments().getBoolean("is_provider_tariff");
		profile = Profile.getProfile();

		return rootView;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// The host must be a DeliveryActivity, otherwise this cast throws.
		tariff = ((DeliveryActivity) getActivity()).tariffId;

		if (isProviderTariff) {
			// Provider details come back as a ProvidersListEvent, which fills the header in
			// onMessage.
			getSpiceManager().execute(new GetProvidersRequest
					            (context, profile, "1", providerId, null, ((DeliveryActivity) getActivity()).
							tariffId),
					new ProvidersListener(""));
		} else {
			getActivity().setTitle(Provider.getProvider(providerId).getName());
		}

		// The lists are not filled here; onMessage(SectionListEvent) fills them later.
		getSpiceManager().execute(new GetProviderItemsRequest(context, profile, providerId), new ProviderItemsListener(context, providerId));

		sectionAdapter = new BaseItemsAdapter(this);
		sectionAdapter.setItem(sectionList);
		rvCategory.setAdapter(sectionAdapter);
		rvCategory.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
				// First chip: left gap_twenty and right gap_very_small; last chip: right
				// gap_fourteen only; others: right gap_very_small. With a single section, position
				// 0 takes the first branch, so the last-chip gap is never applied.
				int itemPosition = parent.getChildAdapterPosition(view);
				if (itemPosition == 0) {
					outRect.left = getResources().getDimensionPixelSize(R.dimen.gap_twenty);
					outRect.right = getResources().getDimensionPixelSize(R.dimen.gap_very_small);
				} else if (itemPosition == sectionList.size() - 1) {
					outRect.right = getResources().getDimensionPixelSize(R.dimen.gap_fourteen);
				} else {
					outRect.right = getResources().getDimensionPixelSize(R.dimen.gap_very_small);
				}
			}
		});

		onScrollListener = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// Only vertical movement changes the selection.
				if (dy != 0) {
					// canScrollVertically(-1) is false only when the grid is at its top, and a
					// state above 0 means dragging or settling. In that case productList.get(0) is
					// cast to a Title, so the grid must start with a section title.
					if (!rvProducts.canScrollVertically(-1) && recyclerView.getScrollState() > 0) {
						vDividerShadow.setVisibility(View.GONE);
						ViewHolderFactory.Title title = (ViewHolderFactory.Title) productList.get(0);
						Section currentSection = Section.getSectionByName(title.getText());

						if (sectionList.indexOf(currentSection) != -1) {
							// The looked-up Section is matched by equals, and then replaced with
							// the instance held in sectionList, so the == test in the loop below
							// can find it.
							Section section = (Section) sectionList.get(sectionList.indexOf(currentSection));

							if (sectionList.indexOf(Section.getSectionByName(((ViewHolderFactory.Title) productList.get(0)).getText())) == 0) {
								scrollSection(0);
							}

							// Flags are rewritten and saved only when the selection really
							// changes, which avoids a save per scroll event.
							if (!selectedCategoryId.equals(section.getHasId())) {
								for (IHasId item : sectionList) {
									Section sectionItem = (Section) item;
									sectionItem.setChecked(section == item);
									sectionItem.save();
								}
							}

							selectedCategoryId = section.getHasId();
							sectionAdapter.notifyDataSetChanged();
						}
					} else
						vDividerShadow.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) { }
		};

		// Restores the regular scroll listener once a scroll started by a section click has finished
		onScrollListenerOnSection = new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				// Waiting for idle keeps the automatic sync from fighting the scroll the section
				// click started.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					recyclerView.removeOnScrollListener(this);
					recyclerView.addOnScrollListener(onScrollListener);
				}
			}
		};

		productsAdapter = new BaseItemsAdapter(this);
		productsAdapter.setItem(productList);
		rvProducts.setItemAnimator(new DefaultItemAnimator());

		// SNAP_TO_START lines the target item up with the top edge. scrollSection reuses this same
		// scroller for the section row.
		smoothProductScroller = new LinearSmoothScroller(context) {
			@Override
			protected int getVerticalSnapPreference() {
				return LinearSmoothScroller.SNAP_TO_START;
			}
		};

		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		// Lets items move between the two spans to fill gaps left by items of uneven height.
		staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
		rvProducts.setLayoutManager(staggeredGridLayoutManager);
		rvProducts.setAdapter(productsAdapter);
		// The list is empty on first creation, so the fullscreen view stays up until one of the
		// onMessage handlers hides it.
		if (productList.size() == 0) {
			fullscreenDialog.setVisibility(View.VISIBLE);
		}

		Bundle params = new Bundle();
		params.putString("city_id", profile.getCityId());
		params.putString("client_id", profile.getClientId());

		// The analytics payload carries the provider id for tariff providers and the provider name
		// otherwise.
		if (isProviderTariff)
			params.putString("provider_id", providerId);
		else
			params.putString("provider_name", Provider.getProvider(providerId).getName());

		AnalyticsHelper.pushEvent(getActivity(), "view_item_list", params);
	}

	@Override
	public void onItemClick(IHasId item) {
		if (item instanceof Section) {
			try {
				LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvCategory.getLayoutManager();
				View selectedView = linearLayoutManager.findViewByPosition(sectionList.indexOf(item));
				int selectedPosition = rvCategory.getChildPosition(selectedView);
				// Offset centres the chip: for a 1080 px row and a 200 px chip it is 540 - 100 =
				// 440, which puts the chip's centre at 540.
				int centerOfScreen = rvCategory.getWidth() / 2 - selectedView.getWidth() / 2;
				linearLayoutManager.setSmoothScrollbarEnabled(true);
				linearLayoutManager.scrollToPositionWithOffset(selectedPosition, centerOfScreen);
			} catch (Exception e) {
				e.printStackTrace();
			}

			StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) rvProducts.getLayoutManager();
			// The target is the index of the Title matching the section name, so the section's
			// header scrolls to the top of the grid.
			smoothProductScroller.setTargetPosition(productList.indexOf(new ViewHolderFactory.Title(((Section)item).getName())));
			staggeredGridLayoutManager.startSmoothScroll(smoothProductScroller);

			// The sync listener is removed during the programmatic scroll so it does not reselect
			// sections on the way; onScrollListenerOnSection puts it back when the scroll is idle.
			rvProducts.removeOnScrollListener(onScrollListener);
			rvProducts.addOnScrollListener(onScrollListenerOnSection);

			if (!selectedCategoryId.equals(item.getHasId())) {
				for (IHasId eachItem : sectionList) {
					Section eachSection = (Section) eachItem;
					eachSection.setChecked(item == eachItem);
					eachSection.save();
				}
			}

			selectedCategoryId = item.getHasId();
			sectionAdapter.notifyDataSetChanged();
		}

		if (item instanceof Product) {
			Bundle data = new Bundle();
			data.putSerializable("product", (Product) item);
			data.putString("tariff_id", tariff);
			data.putString("section_id", ((Product) item).getSectionId());

			ProductDialogFragment productDialogFragment = ProductDialogFragment.createInstance(data);
			// Runs when the dialog reports a change. A cart that holds only the cutlery entry is
			// cleared before the grid and the activity's cart are refreshed.
			productDialogFragment.setListener(changed -> {
				if (CartItem.getCartList(tariff).size() == 1 && CartItem.findCartElement("cutlery", tariff) != null) {
					CartItem.clear();
				}
				productsAdapter.notifyDataSetChanged();
				((DeliveryActivity)getActivity()).checkCart("");
			});
			productDialogFragment.show(getChildFragmentManager(), DeliveryActivity.FRAGMENT_PRODUCT);
		}
	}

	@Subscribe
	public void onMessage(ProvidersListEvent event) {
		// Only the first provider is used; an empty list would throw IndexOutOfBoundsException.
		provider = event.getProviderList().get(0);
		providerName.setText(provider.getName());
		sdvLogo.setImageURI(provider.getLogo());

		// The hours line appears only when addresses are stored, and it uses the address nearest
		// the activity's address. When the place is open, the pair's second value is shown; when
		// it is closed, the first value is shown.
		if (ProviderAddress.getProviderAddresses(providerId).size() > 0) {
			ProviderAddress providerAddress = ProviderAddress.getNearestAddress(providerId, ((DeliveryActivity) getActivity()).getAddress());
			if (providerAddress.isWorkingNow()) {
				workingTime.setTextColor(context.getResources().getColor(R.color.textColorBlack));
				workingTime.setText(String.format("%s %s", context.getString(R.string.activities_DeliveryFragment_provider_working_start),
						ProviderAddress.getWorkingHours(providerAddress).second));
			} else {
				workingTime.setTextColor(context.getResources().getColor(R.color.textColorRed));
				workingTime.setText(String.format("%s %s", context.getString(R.string.activities_DeliveryFragment_provider_working_closed),
						ProviderAddress.getWorkingHours(providerAddress).first));
			}
		}

		layoutProvider.setVisibility(View.VISIBLE);

		fullscreenDialog.setVisibility(View.GONE);
	}

	@Subscribe
	public void onMessage(SectionListEvent event) {
		// The section list is replaced as a whole on each event.
		sectionList.clear();
		sectionList.addAll(event.getSectionList());

		// The first section is selected unless one already is; no sections show the warning.
		if (selectedCategoryId == null && event.getSectionList().size() > 0) {
			selectedCategoryId = event.getSectionList().get(0).getSectionId();
		} else if (event.getSectionList().size() == 0) {
			vDividerShadow.setVisibility(View.GONE);
			UiUtils.changeFullscreenDialogState(fullscreenDialog, "WARNING", null, context.getString(R.string.error_empty_list));
		}

		// With no sections the handler returns here, so the warning stays up and no products or
		// scroll listeners are set.
		if (event.getSectionList().size() == 0) {
			new ToastWrapper(getActivity(), "Empty product list");
			return;
		}

		if (!productList.isEmpty()) {
			productList.clear();
		}

		productList.addAll(Section.getProducts("0", providerId));
		productsAdapter.setItem(productList);
		productsAdapter.notifyDataSetChanged();

		// Each event adds another sync listener and another snap listener to the grid.
		rvProducts.addOnScrollListener(onScrollListener);
		rvProducts.addOnScrollListener(new SnapOnScrollListener(new PagerSnapHelper(), 0, true, position -> {
			// For productList [Title A, p1, p2, Title B, p3], snapping to position 4 finds Title B
			// at 3, so B is checked and the section row scrolls to B's index.
			if (position > 0 && productList.get(position - 1) instanceof ViewHolderFactory.Title) {
				Section section = Section.getSectionByName(((ViewHolderFactory.Title) productList.get(position - 1)).getText());

				if (sectionList.indexOf(section) != -1) {
					section = (Section) sectionList.get(sectionList.indexOf(section));
					if (!selectedCategoryId.equals(section.getHasId())) {
						for (int i = 0; i < sectionList.size(); i++) {
							IHasId item = sectionList.get(i);
							if (section == item) {
								scrollSection(i);
								((Section) item).setChecked(true);
							} else {
								((Section) item).setChecked(false);
							}
							((Section) item).save();
						}

						selectedCategoryId = section.getHasId();
						sectionAdapter.notifyDataSetChanged();
					}
				}
			}
		}));

		sectionAdapter.notifyDataSetChanged();

		fullscreenDialog.setVisibility(View.GONE);
	}

	/**
	 * Uses the shared snap-to-start scroller on the horizontal section row, with a section index
	 * as its target.
	 */
	private void scrollSection(int position) {
		LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvCategory.getLayoutManager();
		smoothProductScroller.setTargetPosition(position);
		linearLayoutManager.startSmoothScroll(smoothProductScroller);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The @Subscribe handlers receive events only between onStart and onStop.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
