/*
 * Shows one delivery product in a bottom sheet where the user picks a type, additives and a
 * quantity, then adds the product to the cart or edits its existing cart row. setupDialog reads
 * the arguments. For "cutlery" it renders at once by calling onMessage directly; for any other
 * product it shows a shimmer and starts a GetItemRequest, and the loaded product comes back
 * through EventBus to onMessage. onMessage builds the controls and either binds to the stored row
 * for this product and tariff or prepares an unsaved CartItem. The fields quantity, currentCost,
 * additiveCost, currentSelectedType and checkedAdditiveList feed every price calculation, and
 * edits to a stored row are saved immediately and reported to the listener.
 */
package com.veltalix.myrunner.fragments.delivery;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.DeliveryActivity;
import com.veltalix.myrunner.events.api.client.delivery.ProductLoadedEvent;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.delivery.Additive;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Type;
import com.veltalix.myrunner.network.RetrofitSpiceService;
import com.veltalix.myrunner.network.listeners.delivery.GetItemListener;
import com.veltalix.myrunner.network.requests.delivery.GetItemRequest;
import com.veltalix.myrunner.utils.AnalyticsHelper;
import com.veltalix.myrunner.utils.CollectionHelper;
import com.veltalix.myrunner.utils.DataBaseHelper;
import com.veltalix.myrunner.utils.RoundUtils;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductDialogFragment extends BottomSheetDialogFragment {

    /**
     * Gets one radio button per type, but only when the product has more than one type; otherwise
     * its parent is hidden.
     */
    @BindView(R.id.rg_vars)
    RadioGroup rgVars;
    @BindView(R.id.layout_control)
    LinearLayout layoutControl;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.btn_minus)
    ImageButton btnMinus;
    /**
     * Shows the quantity as plain text; it is only changed through the plus and minus buttons.
     */
    @BindView(R.id.et_count)
    TextView tvCount;
    @BindView(R.id.btn_plus)
    ImageButton btnPlus;
    /**
     * Its parent row is hidden in setupDialog and shown again at the end of onMessage, so the
     * button cannot be used before the product is ready.
     */
    @BindView(R.id.btn_add_to_cart)
    AppCompatButton btnAddToCart;
    @BindView(R.id.iv_photo)
    SimpleDraweeView sdvPhoto;
    /**
     * Receives one checkbox per additive, added in onMessage.
     */
    @BindView(R.id.wishes_layout)
    LinearLayout wishLayout;
    @BindView(R.id.tv_wishes)
    TextView tvWishes;
    @BindView(R.id.layout_content)
    NestedScrollView layoutContent;
    @BindView(R.id.sdv_badge)
    SimpleDraweeView sdvBadge;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.shimmer_layout)
    ShimmerFrameLayout shimmer;
    /**
     * Shows the line total through showCost, in the chosen currency.
     */
    @BindView(R.id.tv_sum)
    AppCompatTextView tvSum;

    /**
     * Assigned from the arguments in setupDialog; the bottom sheet callback and onMessage read it
     * to branch on cutlery and to get the badge.
     */
    Product product;
    /**
     * Either the stored cart row found for this product and tariff, or a new unsaved item; its
     * price holds the displayed total.
     */
    private CartItem cartItem;
    /**
     * Taken from the dialog in onCreateDialog, which the framework runs before setupDialog, so
     * setupDialog and onMessage can use it.
     */
    private Context context;
    /**
     * Starts at 1; changeQuantity stores only positive values, so this never drops below 1.
     */
    private Integer quantity = 1;
    /**
     * currency comes from the city unless the city is missing or uses RUB, in which case the
     * string resource is used.
     */
    private String currency, tariffId, categoryId;
    /**
     * currentCost is the unit cost of the selected type and additiveCost the per-unit sum of
     * checked additives; a line total is (currentCost + additiveCost) * quantity, e.g. (250 + 30 +
     * 20) * 2 = 600.
     */
    private Double currentCost = 0.0, additiveCost = 0.0;
    /**
     * Stays "0" for a product without types, such as cutlery.
     */
    private String currentSelectedType = "0";
    /**
     * Runs the product request; it is started in onStart and asked to stop in onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(RetrofitSpiceService.class);
    private OnProductUpdatedListener listener;
    /**
     * Holds additive ids, either restored from the stored row or toggled by the checkboxes.
     */
    private List<String> checkedAdditiveList = new ArrayList<>();

    /**
     * Expects a Serializable "product", plus "tariff_id" and "section_id" strings, all read in
     * setupDialog.
     */
    static ProductDialogFragment createInstance(Bundle args) {
        ProductDialogFragment fragment = new ProductDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Must be set before any cart change, because the change methods call the listener without a
     * null check.
     */
    public void setListener(OnProductUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The content's parent gets a transparent background so the layout's own shape shows
        // instead of the sheet's default fill.
        View contentView = View.inflate(getContext(), R.layout.fragment_delivery_product, null);
        dialog.setContentView(contentView);
        ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // The button row stays hidden until onMessage has filled in the prices and listeners.
        ButterKnife.bind(this, contentView);
        ((View) btnAddToCart.getParent()).setVisibility(View.GONE);

        Profile profile = Profile.getProfile();
        // The city is looked up from the profile's city id and may be null, which falls back to
        // the resource currency.
        City city = City.getCity(profile.getCityId());
        if (city != null && !city.getCurrency().equals("RUB")) {
            currency = city.getCurrency();
        } else {
            currency = context.getString(R.string.currency);
        }

        // The local product shadows the field until it is copied into it below.
        Product product = (Product) getArguments().getSerializable("product");
        tariffId = getArguments().getString("tariff_id");
        categoryId = getArguments().getString("section_id");

        this.product = product;

        tvName.setText(product.getName());

        // Cutlery has no request: its cost is its own price and it is rendered straight away
        // through onMessage.
        if (product.getProductId().equals("cutlery")) {
            currentCost = Double.valueOf(product.getPrice());
            onMessage(new ProductLoadedEvent(product));
        } else {
            // Places the scroll content between the name and the controls, and pins the controls
            // to the bottom while loading.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_name);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_control);
            layoutContent.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutControl.setLayoutParams(layoutParams1);

            // Content is hidden behind a shimmer until onMessage swaps them back.
            root.setVisibility(View.GONE);
            shimmer.setVisibility(View.VISIBLE);
            shimmer.startShimmerAnimation();
            // The listener is given the product, provider and section ids; the result is expected
            // back as a ProductLoadedEvent.
            spiceManager.execute(new GetItemRequest(context, profile, product.getProductId()), new GetItemListener(product.getProductId(), product.getProviderId(), product.getSectionId()));
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        context = dialog.getContext();
        // On show, the sheet is found by the library's design_bottom_sheet id so its behavior can
        // be forced open and watched.
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
            final BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // Any product closes when the sheet is hidden or collapsed, so dragging it
                    // down dismisses it instead of leaving it half open; for cutlery only the
                    // collapsed state dismisses.
                    if (!product.getProductId().equals("cutlery")) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismiss();
                        }
                    }

                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        dismiss();
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                }
            });

            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        // Back closes the dialog on key release and consumes that event; the key press itself
        // returns false and is left to the dialog.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    dismiss();

                    return true;
                }

            }

            return false;
        });
        return dialog;
    }

    /**
     * Called by EventBus after the request, or directly from setupDialog for cutlery; it fills the
     * views, restores or prepares the cart item and wires all controls.
     */
    @Subscribe
    public void onMessage(ProductLoadedEvent event) {
        List<Type> types = event.getProduct().getTypesList();
        List<Additive> additives = event.getProduct().getAdditiveList();

        // Clears the group so a repeated event does not stack a second set of buttons.
        rgVars.clearCheck();
        rgVars.removeAllViews();

        // Radio buttons appear only for two or more types; with zero or one type the group's
        // container is hidden.
        if (types != null && types.size() > 1) {
            for (Type t : types) {
                RadioButton rb = new RadioButton(new ContextThemeWrapper(context, R.style.CheckBoxStyle));

                // For name "Large" and description "40 cm" the caption is "Large (40 cm) ",
                // followed by the cost in a grey span.
                String cap = "";
                if (!t.getDescription().isEmpty()) {
                    cap = String.format("%s (%s) ", t.getName(), t.getDescription());
                } else {
                    cap = String.format("%s ", t.getName());
                }
                String cost = "<span style='color: #9F978C;'>  &nbsp; " + RoundUtils.getCostInteger(Double.valueOf(t.getCost())) + " " + currency + "</span>";

                String html = cap + cost;

                // API 24 and later take the mode flag; older versions use the single-argument
                // call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    rb.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    rb.setText(Html.fromHtml(html));
                }

                // Buttons are added in list order, so a child index equals the type's index in the
                // list; the type checks below rely on that.
                rgVars.addView(rb);
            }
        } else {
            View rgContainer = (View) rgVars.getParent();
            rgContainer.setVisibility(View.GONE);
        }

        Bundle bundle = new Bundle();
        bundle.putString("name", event.getProduct().getName());
        bundle.putString("price", event.getProduct().getTypeCost());

        AnalyticsHelper.pushEvent(context, "view_item", bundle);


        // A stored row for this product and tariff switches the dialog to edit mode: type,
        // quantity and additives are restored, and the button reads "added" and stays disabled
        // until a change calls enableSaving.
        if (CartItem.findCartElement(event.getProduct().getProductId(), tariffId) != null) {
            cartItem = CartItem.findCartElement(event.getProduct().getProductId(), tariffId);

            currentSelectedType = cartItem.getTypeId();
            quantity = cartItem.getQuantity();

            btnAddToCart.setText(context.getString(R.string.activities_DeliveryProductFragment_added));
            btnAddToCart.setEnabled(false);
            tvCount.setText(String.valueOf(quantity));

            // At quantity 1 the minus button asks for confirmation, and confirming calls
            // changeQuantity(0), which deletes the stored row.
            btnMinus.setOnClickListener(v -> {
                if (quantity == 1) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage(context.getString(R.string.activities_DeliveryProductFragment_delete_item));
                    dialog.setPositiveButton(R.string.dialog_answer_confirm, (dialog1, which) -> changeQuantity(quantity - 1));
                    dialog.setNegativeButton(R.string.dialog_answer_cancel, (di, which) -> di.dismiss());
                    dialog.create().show();
                } else {
                    changeQuantity(quantity - 1);
                }
            });

            btnPlus.setOnClickListener(v -> changeQuantity(quantity + 1));

            if (event.getProduct().getProductId().equals("cutlery")) {
                // Cutlery has no types, so the cost is the stored cart price, the line total,
                // divided by the stored quantity.
                currentCost = Double.parseDouble(cartItem.getPrice()) / quantity;
            } else {
                // Checks the radio button at the stored type's index in the list; this happens
                // before the group's listener is set below, so it does not trigger changeType.
                if (types != null && types.size() > 1) {
                    ((RadioButton) rgVars.getChildAt(types.indexOf(Type.findType(currentSelectedType)))).setChecked(true);
                }
                currentCost = Double.valueOf(Type.findType(currentSelectedType).getCost());
            }

            // Restores the checked additive ids from the stored string; the checkboxes built later
            // read this list.
            if (cartItem.getAdditiveArray() != null && !cartItem.getAdditiveArray().isEmpty()) {
                checkedAdditiveList = CollectionHelper.convertStringToList(cartItem.getAdditiveArray());
            }

            // In edit mode every change is already saved, so the button only logs an edit event
            // and closes the dialog.
            btnAddToCart.setOnClickListener(v -> {
                Bundle editBundle = new Bundle();
                editBundle.putString("name", Product.getProduct(cartItem.getProductId(), "").getName());

                if (!event.getProduct().getProductId().equals("cutlery")) {
                    editBundle.putString("type", Type.findProductType(cartItem.getProductId(), cartItem.getTypeId()).getName());
                }

                editBundle.putInt("quantity", quantity);
                editBundle.putString("price", cartItem.getPrice());
                AnalyticsHelper.pushEvent(context, "edit_product", editBundle);
                dismiss();
            });
        } else {
            // A new item preselects the first type, again before the group's listener exists.
            if (types != null && types.size() > 1) {
                ((RadioButton) rgVars.getChildAt(0)).setChecked(true);
            }
            // Cutlery has no types and keeps its type "0" and the cost taken from its price in
            // setupDialog.
            if (types != null && !types.isEmpty()) {
                currentSelectedType = types.get(0).getTypeId();
                currentCost = Double.valueOf(types.get(0).getCost());
            }
            // The unsaved item mirrors the current choices; with quantity 1 and no additives
            // checked yet, its price is the unit cost of the selected type.
            cartItem = new CartItem();
            cartItem.setProductId(event.getProduct().getProductId());
            cartItem.setTypeId(currentSelectedType);
            cartItem.setAdditiveArray(CollectionHelper.convertListToString(checkedAdditiveList, false));
            cartItem.setProductName(event.getProduct().getName());
            cartItem.setTariffId(tariffId);
            cartItem.setQuantity(quantity);
            cartItem.setPrice(String.valueOf(currentCost + additiveCost));
            cartItem.setProviderId(event.getProduct().getProviderId());

            // The minus button starts disabled because quantity is 1.
            if (quantity == 1) {
                btnMinus.setEnabled(false);
            }

            // At quantity 1 the click disables the button and calls changeQuantity(0), which keeps
            // the quantity and, with no stored row, deletes nothing.
            btnMinus.setOnClickListener(v -> {
                if (quantity == 1) {
                    btnMinus.setEnabled(false);
                }
                changeQuantity(quantity - 1);
            });

            btnPlus.setOnClickListener(v -> {
                btnMinus.setEnabled(true);
                changeQuantity(quantity + 1);
            });

            // Adding from another provider needs confirmation: the cart is cleared and the
            // activity's checkCart is run before saving.
            btnAddToCart.setOnClickListener(v -> {
                if (CartItem.isSameProvider(event.getProduct().getProviderId(), tariffId)) {
                    saveItem(event.getProduct().getProviderId(), event.getProduct().getProductId());
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage(getActivity().getString(R.string.activities_DeliveryFragment_change_provider_alert));
                    dialog.setPositiveButton(R.string.dialog_answer_confirm, (dialog1, which) -> {
                        CartItem.clear();
                        ((DeliveryActivity) getActivity()).checkCart("");
                        saveItem(event.getProduct().getProviderId(), event.getProduct().getProductId());
                    });
                    dialog.setNegativeButton(R.string.dialog_answer_cancel, (di, which) -> di.dismiss());
                    dialog.create().show();
                }
            });
        }

        // Checkboxes that are restored as checked add their cost here, before their listener is
        // attached, so that cost is counted only once.
        if (additives != null && additives.size() > 0) {
            for (Additive a : additives) {
                CheckBox cb = new CheckBox(new ContextThemeWrapper(context, R.style.CheckBoxStyle));
                cb.setTextSize(15);

                String cap = a.getName();
                String cost = "<span style='color: #9F978C;'>  &nbsp; + " + RoundUtils.getCostInteger(Double.valueOf(a.getCost())) + " " + currency + "</span>";

                String html = cap + cost;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    cb.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    cb.setText(Html.fromHtml(html));
                }

                if (checkedAdditiveList.contains(a.getAdditiveId())) {
                    cb.setChecked(true);
                    additiveCost += Double.parseDouble(a.getCost());
                } else {
                    cb.setChecked(false);
                }

                // Each toggle updates both the id list and additiveCost, then changeAdditives
                // reprices and saves a stored row.
                cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        checkedAdditiveList.add(a.getAdditiveId());
                        additiveCost += Double.parseDouble(a.getCost());
                    } else {
                        checkedAdditiveList.remove(a.getAdditiveId());
                        additiveCost -= Double.parseDouble(a.getCost());
                    }

                    changeAdditives(checkedAdditiveList);
                });

                wishLayout.addView(cb);
            }
        } else {
            View varsContainer = (View) tvWishes.getParent();
            varsContainer.setVisibility(View.GONE);
        }

        // The group listener is attached only after the initial check, so restoring or
        // preselecting a type does not run changeType; the checked button's child index selects
        // the type.
        if (types != null && types.size() > 1) {
            rgVars.setOnCheckedChangeListener((group, checkedId) -> {
                int index = rgVars.indexOfChild(rgVars.findViewById(checkedId));
                currentSelectedType = types.get(index).getTypeId();
                currentCost = Double.parseDouble(types.get(index).getCost());
                changeType();
            });
        } else if (types != null && types.size() == 1) {
            currentSelectedType = types.get(0).getTypeId();
            currentCost = Double.parseDouble(types.get(0).getCost());
        }

        // Only non-cutlery products show a photo, badge and scroll content; without images the
        // photo view falls back to wrapping its content.
        if (!product.getProductId().equals("cutlery")) {
            if (Product.getProductImages(event.getProduct().getProductId()).size() > 0) {
                sdvPhoto.setImageURI(Product.getProductImages(event.getProduct().getProductId()).get(0));
            } else {
                sdvPhoto.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // Badge strings map to drawables; an unknown non-empty badge leaves the badge view as
            // it is.
            if (event.getProduct().getBadge() != null && !event.getProduct().getBadge().isEmpty()) {
                if ("new".equals(product.getBadge())) {
                    sdvBadge.setImageResource(R.drawable.delivery_badge_new);
                } else if ("popular".equals(product.getBadge())) {
                    sdvBadge.setImageResource(R.drawable.delivery_badge_hit);
                } else if ("spicy".equals(product.getBadge())) {
                    sdvBadge.setImageResource(R.drawable.delivery_badge_hot);
                } else if ("halal".equals(product.getBadge())) {
                    sdvBadge.setImageResource(R.drawable.delivery_badge_halal);
                } else if ("vegetarian".equals(product.getBadge())) {
                    sdvBadge.setImageResource(R.drawable.delivery_badge_vegan);
                }
            } else {
                sdvBadge.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_name);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout_control);
            layoutContent.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutControl.setLayoutParams(layoutParams1);
        } else {
            // Cutlery hides the scroll content, places the controls right under the name and hides
            // the first child of the control row.
            layoutContent.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_name);
            layoutControl.setLayoutParams(layoutParams);

            layoutControl.getChildAt(0).setVisibility(View.GONE);
        }

        if (event.getProduct().getDescription() != null && !event.getProduct().getDescription().isEmpty()) {
            tvDescription.setText(event.getProduct().getDescription());
        } else {
            tvDescription.setVisibility(View.GONE);
        }

        // A press on the right compound drawable of the name closes the dialog; the hit area is
        // twice the drawable width, e.g. right edge 1000 and width 48 means raw x of 904 or more.
        tvName.setOnTouchListener((v, event1) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event1.getAction() == MotionEvent.ACTION_DOWN) {
                if (event1.getRawX() >= (tvName.getRight() - tvName.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width() * 2)) {
                    dismiss();
                    return true;
                }
            }
            return false;
        });

        ((View) btnAddToCart.getParent()).setVisibility(View.VISIBLE);
        // Shows the unit price for a new item, or the stored line total in edit mode.
        showCost(Double.parseDouble(cartItem.getPrice()));

        root.setVisibility(View.VISIBLE);
        shimmer.setVisibility(View.GONE);
        shimmer.stopShimmerAnimation();
    }

    /**
     * Writes a new row whose price is the line total, e.g. (250 + 50) * 3 = 900, then logs it,
     * notifies the listener with false and closes.
     */
    private void saveItem(String providerId, String productId) {
        CartItem cartItem = new CartItem();
        cartItem.setSectionId(categoryId);
        cartItem.setProductId(productId);
        cartItem.setTypeId(currentSelectedType);
        cartItem.setAdditiveArray(CollectionHelper.convertListToString(checkedAdditiveList, false));
        cartItem.setQuantity(quantity);
        cartItem.setPrice(String.valueOf((currentCost + additiveCost) * quantity));
        cartItem.setProviderId(providerId);
        cartItem.setTariffId(tariffId);

        DataBaseHelper.insertCartItem(cartItem.getClass(), cartItem);

        Bundle bundle = new Bundle();
        bundle.putString("name", Product.getProduct(cartItem.getProductId(), categoryId).getName());
        bundle.putInt("quantity", quantity);
        bundle.putString("price", cartItem.getPrice());
        AnalyticsHelper.pushEvent(context, "add_to_cart", bundle);

        listener.OnUpdatedProduct(false);
        dismiss();
    }

    /**
     * Reprices the local item for the new type and, if this product already has a stored row,
     * saves that row too and notifies the listener.
     */
    private void changeType() {
        cartItem.setTypeId(currentSelectedType);
        cartItem.setPrice(String.valueOf((currentCost + additiveCost) * quantity));
        showCost(Double.parseDouble(cartItem.getPrice()));

        enableSaving();

        if (CartItem.findCartElement(cartItem.getProductId(), tariffId) != null) {
            CartItem c = CartItem.findCartElement(cartItem.getProductId(), tariffId);
            c.setTypeId(currentSelectedType);
            c.setPrice(String.valueOf((currentCost + additiveCost) * quantity));
            c.save();

            listener.OnUpdatedProduct(false);
        }
    }

    /**
     * Same as changeType but for the additive list; the stored row gets both the new id string and
     * the new total.
     */
    private void changeAdditives(List<String> additives) {
        cartItem.setAdditiveArray(CollectionHelper.convertListToString(additives, false));
        cartItem.setPrice(String.valueOf((currentCost + additiveCost) * quantity));
        showCost(Double.parseDouble(cartItem.getPrice()));

        enableSaving();

        if (CartItem.findCartElement(cartItem.getProductId(), tariffId) != null) {
            CartItem c = CartItem.findCartElement(cartItem.getProductId(), tariffId);
            c.setAdditiveArray(CollectionHelper.convertListToString(additives, false));
            c.setPrice(String.valueOf((currentCost + additiveCost) * quantity));
            c.save();

            listener.OnUpdatedProduct(false);
        }
    }

    /**
     * A positive q becomes the new quantity and reprices the line; q of 0 removes the stored row
     * if one exists; a negative q changes nothing.
     */
    private void changeQuantity(int q) {
        if (q > 0) {
            this.quantity = q;
        }

        enableSaving();

        if (q != 0) {
            // Cutlery's total is its product price times q; other products add the looked-up
            // additive cost to the selected type's cost, e.g. (50 + 250) * 3 = 900.
            if (cartItem.getProductId().equals("cutlery")) {
                Product product = Product.getProduct(cartItem.getProductId(), "");
                cartItem.setPrice(String.valueOf(Double.parseDouble(product.getPrice()) * q));
            } else {
                cartItem.setPrice(String.valueOf((Additive.getAdditiveCost(cartItem.getProductId(), checkedAdditiveList) +
                        Double.parseDouble(Type.findType(currentSelectedType).getCost())) * q));
            }

            cartItem.setQuantity(q);
            showCost(Double.parseDouble(cartItem.getPrice()));
            tvCount.setText(String.valueOf(q));

            // The stored row is priced from currentCost and additiveCost times q.
            if (CartItem.findCartElement(cartItem.getProductId(), tariffId) != null) {
                CartItem c = CartItem.findCartElement(cartItem.getProductId(), tariffId);
                c.setQuantity(q);
                c.setPrice(String.valueOf((currentCost + additiveCost) * q));
                c.save();

                listener.OnUpdatedProduct(false);
            }
        } else {
            // In edit mode cartItem is the stored row itself, so delete removes it; the listener
            // gets true to signal removal.
            if (CartItem.findCartElement(cartItem.getProductId(), tariffId) != null) {
                Bundle bundle = new Bundle();
                bundle.putString("name", Product.getProduct(cartItem.getProductId(), cartItem.getSectionId()).getName());
                bundle.putString("price", cartItem.getPrice());
                AnalyticsHelper.pushEvent(context, "remove_from_cart", bundle);

                cartItem.delete();
                dismiss();
                listener.OnUpdatedProduct(true);
            }
        }
    }

    /**
     * Runs once per dialog: it relabels the disabled button as "save" and enables it.
     */
    private void enableSaving() {
        if (!btnAddToCart.isEnabled()) {
            btnAddToCart.setText(context.getString(R.string.save));
            btnAddToCart.setEnabled(true);
        }
    }

    private void showCost(Double cost) {
        tvSum.setText(String.format("%s %s", RoundUtils.getCostInteger(cost), currency));
    }

    /**
     * Starts the request manager and registers for ProductLoadedEvent while the fragment is
     * visible.
     */
    @Override
    public void onStart() {
        spiceManager.start(getContext());
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * Stops the request manager only if it was started, then unregisters from EventBus.
     */
    @Override
    public void onStop() {
        if (spiceManager != null && spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * needToRemove is true only after a stored row was deleted; every other change passes false.
     */
    public interface OnProductUpdatedListener {
        void OnUpdatedProduct(boolean needToRemove);
    }
}
