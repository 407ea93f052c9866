/*
 * Shows orders as RecyclerView rows with first and last address, time, status and price, and opens
 * a detail screen when a row is tapped. onCreateViewHolder inflates item_calendar_order, and the
 * ViewHolder binds its text views through ButterKnife. onBindViewHolder fills them from the order
 * at that position, using normalizeLabel for the address text. The Lombok constructor takes
 * currency, context and the order list in that order. getItemCount reads that same list, so a
 * caller that replaces it through the setter must notify the adapter itself.
 */
package com.veltalix.myrunner.views.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.OrderDetailActivity;
import com.veltalix.myrunner.activities.OrderDetailDeliveryActivity;
import com.veltalix.myrunner.activities.PreOrderActivity;
import com.veltalix.myrunner.app.AppParams;
import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.Order;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@AllArgsConstructor
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class CalendarOrdersAdapter extends RecyclerView.Adapter<CalendarOrdersAdapter.ViewHolder> {

    private String currency;

    private Context context;

    private List<Order> orderList;


    @NonNull
    @Override
    @SuppressLint("InflateParams")
    public CalendarOrdersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_calendar_order, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CalendarOrdersAdapter.ViewHolder holder, int position) {

        Order order = orderList.get(position);
        final List<Address> addresses = order.getAddresses();

        // The address icon is set in a runnable posted to the row's message queue, so it is
        // applied after the current bind returns. Both address lines share one drawable sized 50
        // by 55 pixels.
        holder.itemView.post(() -> {
            Drawable img = context.getResources().getDrawable(R.drawable.adress_mini);
            img.setBounds(0, 0, 50, 55);
            holder.tvAddressFirst.setCompoundDrawables(img, null, null, null);
            holder.tvAddressLast.setCompoundDrawables(img, null, null, null);
        });

        // With no addresses both lines are cleared, so a recycled row shows none of the previous
        // order's addresses.
        if (addresses != null && addresses.size() > 0) {

            // Only the first and last stops are shown: with three addresses, index 0 fills the
            // first line, index 2 the second, and index 1 is skipped. A single address hides the
            // second line.
            holder.tvAddressFirst.setText(normalizeLabel(addresses.get(0).getCity(), addresses.get(0).getLabel()));
            if (addresses.size() > 1) {
                holder.tvAddressLast.setText(normalizeLabel(addresses.get(addresses.size() - 1).getCity(), addresses.get(addresses.size() - 1).getLabel()));
                holder.tvAddressLast.setVisibility(View.VISIBLE);
            } else {
                holder.tvAddressLast.setVisibility(View.GONE);
            }
        } else {
            holder.tvAddressFirst.setText("");
            holder.tvAddressLast.setVisibility(View.GONE);
        }


        // Order time must match "dd.MM.yyyy HH:mm:ss"; only HH:mm is shown, e.g. "05.03.2021
        // 14:30:00" becomes "14:30". A parse failure clears it.
        try {
            holder.tvDate.setText(new SimpleDateFormat("HH:mm", Locale.getDefault())
                    .format(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
                            .parse(order.getOrderTime())));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvDate.setText("");
        }

        holder.tvStatus.setText(BusinessConstants.getOrderLabel(context, order.getStatus()));
        holder.tvStatus.setTextColor(BusinessConstants.getOrderColor(context, order.getStatus()));

        // Cost is a JSON string whose "summary_cost" value is shown, followed by a space and the
        // currency; e.g. {"summary_cost":"350"} becomes "350 " plus the currency. Rejected orders
        // and orders with missing or unparsable cost show no price.
        if (order.getCost() != null && !order.getCost().isEmpty() && !order.getStatus().equals("rejected")) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(order.getCost());
                holder.tvPrice.setText(String.format("%s %s", jsonObject.getString("summary_cost"), currency));
            } catch (JSONException e) {
                e.printStackTrace();
                holder.tvPrice.setText("");
            }
        } else {
            holder.tvPrice.setText("");
        }

        // With the new-tracking flag on, SHOP orders open the delivery detail screen. Otherwise
        // pre_order status opens the pre-order screen and any other status opens the regular
        // detail screen. All three receive the same status, id, time and number extras.
        holder.itemView.setOnClickListener(view -> {
            Intent i;
            if (AppParams.SHOW_NEW_TRACKING_SCREEN && order.getOrderType().equals("SHOP")) {
                i = new Intent(context, OrderDetailDeliveryActivity.class);

            } else {
                if (order.getStatus().equals("pre_order")) {
                    i = new Intent(context, PreOrderActivity.class);
                }
                else {
                    i = new Intent(context, OrderDetailActivity.class);
                }
            }

            i.putExtra("status", order.getStatus())
                    .putExtra("order_id", order.getOrderId())
                    .putExtra("order_time", order.getOrderTime())
                    .putExtra("order_number", order.getOrderNumber());

            context.startActivity(i);
        });
    }

    /**
     * Removes the first literal occurrence of the city from the label, quoting it so regex
     * characters in the name match as plain text; e.g. city "Riga" and label "Riga, Main 5" give
     * ", Main 5". If only the locating or loading placeholder text remains, the GPS address string
     * is returned instead.
     */
    private String normalizeLabel(String city, String address) {

        if (address.contains(city)) {
            address = address.replaceFirst(Pattern.quote(city), "");
        }

        if (address.trim().equals(context.getString(R.string.fragments_MainHeaderFragment_locating))
                || address.trim().equals(context.getString(R.string.fragments_MainHeaderFragment_loading)))
            return context.getString(R.string.fragments_MainHeaderFragment_gps_address);
        else
            return address;
    }


    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Holds one row's views. ButterKnife.bind in the constructor fills the annotated fields, so
     * each id must exist in item_calendar_order.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.tv_date)
        TextView tvDate;

        @BindView(R.id.tv_address_first)
        TextView tvAddressFirst;

        @BindView(R.id.tv_status)
        TextView tvStatus;

        @BindView(R.id.tv_address_last)
        TextView tvAddressLast;

        @BindView(R.id.tv_price)
        TextView tvPrice;


        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
