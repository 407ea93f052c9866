/*
 * Renders one catalog product as a list row with photo, badge, name and a price that carries the
 * currency. The row shows either the type description or the quantity already in the cart. The
 * constructor binds the views and fixes the currency label from the profile's city. bind looks up
 * the cart, images and badge for the product on each call and installs a click that reports the
 * product currently bound. bindClickListener must be called before any tap on the row.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.utils.RoundUtils;
import com.veltalix.myrunner.views.adapters.base.BaseViewHolder;
import com.veltalix.myrunner.views.adapters.base.OnItemClickListener;

/**
 * ViewHolder для каталога
 */

public class ProductCatalogViewHolder extends BaseViewHolder<Product> {

    @BindView(R.id.iv_photo)
    SimpleDraweeView ivPhoto;
    @BindView(R.id.iv_badge)
    SimpleDraweeView ivBadge;
    @BindView(R.id.tv_cat_product_name)
    TextView tvName;
    @BindView(R.id.tv_cat_product_selected_count)
    TextView tvSelectedCount;
    @BindView(R.id.fl_count)
    FrameLayout flCount;
    @BindView(R.id.tv_cat_product_price)
    TextView tvPrice;
    @BindView(R.id.tv_cat_product_price_def_type)
    TextView tvType;

    private Context context;
    /**
     * Chosen once in the constructor: a city currency other than "RUB" is used as it is; otherwise
     * the R.string.currency text is used.
     */
    private String currency;
    /**
     * The latest product passed to bind; the click lambda reads it at tap time.
     */
    private Product product;
    private OnItemClickListener<Product> listener;

    public ProductCatalogViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
        City city = City.getCity(Profile.getProfile().getCityId());

        if (city != null && !city.getCurrency().equals("RUB")) {
            currency = city.getCurrency();
        } else {
            currency = context.getString(R.string.currency);
        }
    }

    @Override
    public void bindClickListener(OnItemClickListener<Product> listener) {
        this.listener = listener;
    }

    @Override
    public void bind(Product product) {
        this.product = product;

        // When a cart element is found for this product id with an empty second key, the row
        // switches to cart mode. tvType becomes INVISIBLE, keeping its space, and the count frame
        // shows the quantity, so a quantity of 2 shows "2". Otherwise the count frame is GONE and
        // the type text is visible.
        if (CartItem.findCartElement(product.getProductId(), "") != null) {
            CartItem cartItem = CartItem.findCartElement(product.getProductId(), "");
            tvType.setVisibility(View.INVISIBLE);
            flCount.setVisibility(View.VISIBLE);
            tvSelectedCount.setText(String.valueOf(cartItem.getQuantity()));
        } else {
            tvType.setText(product.getTypeDescription());
            tvType.setVisibility(View.VISIBLE);
            flCount.setVisibility(View.GONE);
        }

        // Uses the first URI in the product's image list as the photo; with no images, the
        // placeholder mipmap is shown.
        if (Product.getProductImages(product.getProductId()).size() > 0) {
            ivPhoto.setImageURI(Product.getProductImages(product.getProductId()).get(0));
        } else {
            ivPhoto.setImageResource(R.mipmap.ic_product_placeholder);
        }

        // Each comparison puts the literal first, so a null badge falls through to the else
        // branch, and "popular" selects delivery_badge_hit. An unknown or null badge calls
        // setImageResource(0), which clears the image so a recycled row loses its previous badge.
        if ("new".equals(product.getBadge())) {
            ivBadge.setImageResource(R.drawable.delivery_badge_new);
        } else if ("popular".equals(product.getBadge())) {
            ivBadge.setImageResource(R.drawable.delivery_badge_hit);
        } else if ("spicy".equals(product.getBadge())) {
            ivBadge.setImageResource(R.drawable.delivery_badge_hot);
        } else if ("halal".equals(product.getBadge())) {
            ivBadge.setImageResource(R.drawable.delivery_badge_halal);
        } else if ("vegetarian".equals(product.getBadge())) {
            ivBadge.setImageResource(R.drawable.delivery_badge_vegan);
        } else {
            ivBadge.setImageResource(0);
        }

        tvName.setText(product.getName());
        // The product's type cost is rounded by RoundUtils.getCostInteger, then followed by a
        // space and the currency.
        tvPrice.setText(
                String.format(
                        "%s %s",
                        RoundUtils.getCostInteger(Double.valueOf(product.getTypeCost())),
                        currency
                )
        );
        // Runs after both branches above, so the type text is always refreshed; only its
        // visibility depends on the cart state.
        tvType.setText(product.getTypeDescription());
        // The listener is read at tap time, so bindClickListener must have been called before the
        // user taps the row.
        itemView.setOnClickListener(v -> listener.onItemClick(this.product));
    }
}
