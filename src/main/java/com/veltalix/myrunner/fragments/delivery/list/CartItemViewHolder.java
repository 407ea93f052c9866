package com.veltalix.myrunner.fragments.delivery.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.models.delivery.Additive;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Type;
import com.veltalix.myrunner.utils.CollectionHelper;
import com.veltalix.myrunner.utils.RoundUtils;
import com.veltalix.myrunner.views.adapters.base.BaseViewHolder;
import com.veltalix.myrunner.views.adapters.base.OnItemClickListener;

/**
 * Displays one CartItem as a row through BaseViewHolder, using the same views and lookups as the
 * cart adapter's nested holder. The constructor binds the views and picks the currency label once
 * from the profile's city. bindClickListener stores the callback, and bind fills the row and
 * attaches a click that reports the bound item.
 */
public class CartItemViewHolder extends BaseViewHolder<CartItem> {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_variant)
    TextView tvVariant;
    @BindView(R.id.tv_option)
    TextView tvOption;
    @BindView(R.id.et_count)
    TextView tvCount;
    @BindView(R.id.tv_cost)
    TextView tvCost;

    private Context context;
    /**
     * Fixed for the holder's lifetime, so a later city change is seen only by newly created
     * holders.
     */
    private String currency;
    private OnItemClickListener<CartItem> listener;

    public CartItemViewHolder(@NonNull View itemView) {
        super(itemView);

        context = itemView.getContext();

        ButterKnife.bind(this, itemView);

        // A city whose currency is not "RUB" shows its own code, so "KZT" stays "KZT". "RUB", or
        // no city found, falls back to the R.string.currency resource.
        City city = City.getCity(Profile.getProfile().getCityId());

        if (city != null && !city.getCurrency().equals("RUB")) {
                currency = city.getCurrency();
        } else {
            currency = context.getString(R.string.currency);
        }
    }

    /**
     * Must be called before the row is tapped. The click lambda reads this field at tap time, so a
     * later call still takes effect.
     */
    @Override
    public void bindClickListener(OnItemClickListener<CartItem> listener) {
        this.listener = listener;
    }

    @Override
    public void bind(CartItem cartItem) {
        Product product = Product.getProduct(cartItem.getProductId(), cartItem.getSectionId());

        tvName.setText(product.getName());

        Type type = Type.findProductType(product.getProductId(), cartItem.getTypeId());
        if (type != null) {
            tvVariant.setText(type.getName());
            tvVariant.setVisibility(View.VISIBLE);
        } else {
            tvVariant.setVisibility(View.GONE);
        }

        // A failure while building additives is logged and the option line hidden, so the rest of
        // the row is still filled.
        try {
            // The false and true arguments produce the test string and the displayed string, and
            // the name list is fetched separately for each.
            if (!CollectionHelper.convertListToString((Additive.findCheckedProductAdditiveNames(product.getProductId(), cartItem.getTariffId())), false).isEmpty()) {
                tvOption.setText(CollectionHelper.convertListToString((Additive.findCheckedProductAdditiveNames(product.getProductId(), cartItem.getTariffId())), true));
                tvOption.setVisibility(View.VISIBLE);
            } else {
                tvOption.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tvOption.setVisibility(View.GONE);
        }

        tvName.setText(product.getName());
        tvCount.setText(String.valueOf(cartItem.getQuantity()));
        // The price string is parsed outside the try block, so a malformed price makes bind fail.
        tvCost.setText(
                String.format(
                        "%s %s",
                        RoundUtils.getCostInteger(Double.parseDouble(cartItem.getPrice())),
                        currency
                )
        );
        // Replaced on every bind, so a recycled row reports its current item.
        itemView.setOnClickListener(v -> listener.onItemClick(cartItem));
    }
}
