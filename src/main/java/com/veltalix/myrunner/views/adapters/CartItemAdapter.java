/*
 * Shows cart items as RecyclerView rows with name, variant, chosen additives, quantity and line
 * total. onBindViewHolder reads the CartItem at the position, parses its additive JSON to list the
 * names and add up their costs, and formats the total with RoundUtils and the currency. The Lombok
 * constructor takes context, currency and list in that order, unlike CalendarOrdersAdapter, whose
 * first argument is currency.
 */
package com.veltalix.myrunner.views.adapters;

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
import com.veltalix.myrunner.utils.RoundUtils;

import java.util.List;

import org.json.JSONArray;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@AllArgsConstructor
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.CartItemViewHolder> {

    private Context context;

    private String currency;

    private List<CartItem> cartList;

    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public CartItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cart_list, parent, false);

        return new CartItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CartItemViewHolder holder, int position) {
        final CartItem cart = cartList.get(position);

        // The product named "cutlery" is shown under a localized label and has no variant line.
        if (cart.getProductName().equals("cutlery")) {
            holder.tvName.setText(context.getString(R.string.activities_DeliveryCartFragment_cutlery));
            holder.tvVariant.setVisibility(View.GONE);
        }
        else {
            holder.tvName.setText(cart.getProductName());
            holder.tvVariant.setText(cart.getTypeName());
            holder.tvVariant.setVisibility(View.VISIBLE);
        }
        
        holder.tvCount.setText(String.valueOf(cart.getQuantity()));

        double summary;
        try {
            // The additive check uses the raw JSON string's length, so null or empty text takes
            // the plain branch. Each array entry must carry id, name and cost strings.
            if (cart.getAdditiveArray() != null && cart.getAdditiveArray().length() > 0) {

                StringBuilder text = new StringBuilder();
                double additiveSumm = 0;
                JSONArray additives = new JSONArray(cart.getAdditiveArray());
                for (int a = 0; a < additives.length(); a++) {
                    Additive additive = new Additive();
                    additive.setAdditiveId(additives.getJSONObject(a).getString("id"));
                    additive.setName(additives.getJSONObject(a).getString("name"));
                    additive.setCost(additives.getJSONObject(a).getString("cost"));
                    additiveSumm += Double.parseDouble(additive.getCost());
                    text.append(additive.getName());
                    if (a < additives.length() - 1) text.append(", ");
                }

                holder.tvOption.setText(text.toString());
                holder.tvOption.setVisibility(View.VISIBLE);

                // The line total adds every additive cost to the unit price before multiplying by
                // quantity; e.g. price "100", additives "20" and "15", and quantity 2 give (100 +
                // 35) * 2 = 270.
                summary = (Double.parseDouble(cart.getPrice()) + additiveSumm) * cart.getQuantity();
                holder.tvCost.setText(String.format("%s %s",
                        RoundUtils.getCostInteger(summary),
                        currency));

            } else {
                holder.tvOption.setVisibility(View.GONE);
                summary = Double.parseDouble(cart.getPrice()) * cart.getQuantity();
                holder.tvCost.setText(String.format("%s %s",
                        RoundUtils.getCostInteger(summary),
                        currency));
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvCost.setText("");
            holder.tvOption.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return cartList.size();
    }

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
