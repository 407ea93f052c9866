/*
 * Shows the cart as a RecyclerView list in which each CartItem in cartList becomes one inflated
 * row. At bind time the row's name, variant, additive text, quantity and cost are looked up from
 * product, type and additive data. onCreateViewHolder inflates the row and the nested holder binds
 * its views through ButterKnife; onBindViewHolder fills them and routes row clicks to the
 * OnCartItemClick listener. The adapter reads cartList directly on every bind and count, so the
 * list it was given is the shared state it displays.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.delivery.Additive;
import com.veltalix.myrunner.models.delivery.CartItem;
import com.veltalix.myrunner.models.delivery.Product;
import com.veltalix.myrunner.models.delivery.Type;
import com.veltalix.myrunner.utils.CollectionHelper;
import com.veltalix.myrunner.utils.RoundUtils;
import com.veltalix.myrunner.views.DebouncingOnClickListener;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Адаптер для списка товаров в корзине.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.CartItemViewHolder> {

    private Context context;
    /**
     * Appended after every rounded cost, with one space between the number and this label.
     */
    private String currency;
    private OnCartItemClick listener;
    /**
     * Positions index into this list and getItemCount returns its size, so changes to it appear
     * only after the matching notify call on the adapter.
     */
    private List<CartItem> cartList;

    public CartAdapter(Context context, String currency, OnCartItemClick listener, List<CartItem> cartList) {
        this.context = context;
        this.currency = currency;
        this.listener = listener;
        this.cartList = cartList;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public CartItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passes parent so the row gets the right layout params, but does not attach it, because
        // RecyclerView attaches the row itself.
        return new CartItemViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_cart_list, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull CartItemViewHolder holder, int position) {
        CartItem cartItem = cartList.get(position);
        // The product is resolved from the item's product and section ids on every bind rather
        // than cached in the row.
        Product product = Product.getProduct(cartItem.getProductId(), cartItem.getSectionId());

        holder.tvName.setText(product.getName());

        // The variant is shown only when a type matches the product id and the item's type id.
        // Otherwise it is set to GONE, which also hides text left over from a recycled row.
        Type type = Type.findProductType(product.getProductId(), cartItem.getTypeId());
        if (type != null) {
            holder.tvVariant.setText(type.getName());
            holder.tvVariant.setVisibility(View.VISIBLE);
        } else {
            holder.tvVariant.setVisibility(View.GONE);
        }

        // Any failure while building the additive text is printed and swallowed, so the row still
        // gets name, count and cost; tvOption is then hidden, so a recycled row shows no old text.
        try {
            // The additive names are fetched and joined twice: once with false to test for
            // emptiness, and once with true for the displayed text.
            if (!CollectionHelper.convertListToString((Additive.findCheckedProductAdditiveNames(product.getProductId(), cartItem.getTariffId())), false).isEmpty()) {
                holder.tvOption.setText(CollectionHelper.convertListToString((Additive.findCheckedProductAdditiveNames(product.getProductId(), cartItem.getTariffId())), true));
                holder.tvOption.setVisibility(View.VISIBLE);
            } else {
                holder.tvOption.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvOption.setVisibility(View.GONE);
        }

        holder.tvName.setText(product.getName());
        // The price is parsed with Double.parseDouble outside the try block, so a non-numeric
        // price throws NumberFormatException and a null price throws NullPointerException out of
        // onBindViewHolder.
        holder.tvCount.setText(String.valueOf(cartItem.getQuantity()));
        holder.tvCost.setText(
                String.format(
                        "%s %s",
                        RoundUtils.getCostInteger(Double.parseDouble(cartItem.getPrice())),
                        currency
                )
        );
        // A new listener is set on every bind, so a click reports the cart item now bound to this
        // row and not one from before recycling.
        holder.itemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                listener.onItemClick(cartItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

    /**
     * Callback that receives the tapped CartItem.
     */
    public interface OnCartItemClick { void onItemClick(CartItem cartItem); }

    /**
     * Holder for one cart row. ButterKnife.bind fills the five annotated fields through the
     * generated binding, so they are non-null once construction finishes.
     */
    static class CartItemViewHolder extends RecyclerView.ViewHolder {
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

        CartItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
