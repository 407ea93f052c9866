/*
 * Shows the user's orders as rows with cost, status, tariff, date, payment type, a static map and
 * the route's endpoints. Each order is a key in an insertion-ordered map whose value is that
 * order's address list. Binding takes the key and the value at the same position, because
 * LinkedHashMap keeps keys and values in one order. Order fields are stored on each row as tags,
 * and onClick reads them back to open the pre-order, delivery or order detail screen with matching
 * extras. The currency is chosen once, from the profile's city, when the adapter is built.
 */
package com.veltalix.myrunner.views.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.activities.OrderDetailActivity;
import com.veltalix.myrunner.activities.OrderDetailDeliveryActivity;
import com.veltalix.myrunner.activities.PreOrderActivity;
import com.veltalix.myrunner.app.AppParams;
import com.veltalix.myrunner.app.BusinessConstants;
import com.veltalix.myrunner.maps.MapHelper;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.City;
import com.veltalix.myrunner.models.Order;
import com.veltalix.myrunner.models.Profile;
import com.veltalix.myrunner.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class OrdersListAdapter extends RecyclerView.Adapter<OrdersListAdapter.OrderViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Fixed at construction, so later changes to the profile's city do not affect it.
     */
    private String currency;
    /**
     * The map's iteration order decides the row order.
     */
    private LinkedHashMap<Order, List<Address>> data;

    public OrdersListAdapter(Context context, LinkedHashMap<Order, List<Address>> data) {
        this.context = context;
        this.data = data;
        // When no city is found, or its currency is "RUB", the app's currency string resource is
        // used instead of the city's code.
        City city = City.getCity(Profile.getProfile().getCityId());
        if (city != null && !city.getCurrency().equals("RUB")) {
            currency = city.getCurrency();
        } else {
            currency = this.context.getString(R.string.currency);
        }
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {

        // Position n maps to the n-th inserted order; building the key array on each bind takes
        // time linear in the map size.
        Order order = (Order) data.keySet().toArray()[position];
        List<Address> addressList = new ArrayList<>();
        // values() iterates in the same order as keySet(), so the entry at this position belongs
        // to the order above.
        List<List<Address>> allValues = new ArrayList<>(data.values());

        try {
            addressList = allValues.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty or missing cost shows a blank field rather than a bare currency.
        if (order.getSummaryCost() != null && order.getSummaryCost().length() > 0) {
            holder.tvSummaryCost.setText(String.format("%s %s", normalizeCost(order.getSummaryCost()), currency));
        } else {
            holder.tvSummaryCost.setText("");
        }

        // Only completed and rejected get fixed labels and colours; any other status shows the
        // server's label. A null status throws NullPointerException at the switch.
        switch (order.getStatus()) {
            case "completed":
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.textColorGreen));
                holder.tvStatus.setText(R.string.completed);
                break;
            case "rejected":
                holder.tvStatus.setText(R.string.rejected);
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.textColorRed));
                break;
            default:
                holder.tvStatus.setText(order.getStatusLabel());
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.follow_bus_color));
                break;
        }

        if (order.getTariffName().isEmpty()) {
            holder.tvTariff.setText("");
        } else {
            holder.tvTariff.setText(order.getTariffName());
        }

        // The order time must look like "25.03.2024 14:05:00"; if parsing fails, tvDate is
        // cleared.
        SimpleDateFormat ft = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault());
        try {
            // Produces text like "25 March в 14:05", with the month name taken from the default
            // locale.
            SimpleDateFormat resFormat = new SimpleDateFormat("dd MMMM в HH:mm", Locale.getDefault());
            holder.tvDate.setText(resFormat.format(ft.parse(order.getOrderTime())));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvDate.setText("");
        }

        // The payment icon is set whether or not the order has addresses.
        holder.tvPaymentType.setCompoundDrawablesWithIntrinsicBounds(BusinessConstants.getPaymentIcon(context, order.getPaymentType()), null, null, null);
        if (addressList != null && addressList.size() > 0) {
            // SHOP orders get no map, and a card-terminal payment shows a delivery-specific label.
            if (order.getOrderType() != null && order.getOrderType().equals("SHOP")) {
                holder.tvPaymentType.setText(order.getPaymentType().equals("CARD_TERMINAL") ?
                        context.getString(R.string.activities_PaymentActivity_type_card_terminal_delivery) : BusinessConstants.getPaymentLabel(context, order.getPaymentType()));
                holder.sdvMap.setVisibility(View.GONE);
            } else {
                holder.sdvMap.setImageURI(MapHelper.getStaticMapUri(context, Profile.getProfile(), addressList, order, ""));
                holder.sdvMap.setVisibility(View.VISIBLE);
                holder.tvPaymentType.setText(BusinessConstants.getPaymentLabel(context, order.getPaymentType()));
            }
            // Cleared before adding because the row may be reused and still hold another order's
            // points.
            holder.llAddress.removeAllViews();
            if (order.getOrderType() != null && order.getOrderType().equals("SHOP")) {
                // For SHOP orders only the last address is shown, marked with the start (red)
                // point.
                addAddressView(holder, addressList.get(addressList.size() - 1).getLabel(), true);
            } else {
                // For other orders, a single address is a start point. With more addresses only
                // the first (red) and the last (brown) are shown, so with three addresses indices
                // 0 and 2 appear and 1 is skipped.
                for (int i = 0; i < addressList.size(); i++) {
                    if (addressList.size() == 1) {
                        addAddressView(holder, addressList.get(i).getLabel(), true);
                    } else {
                        if (i == 0) {
                            addAddressView(holder, addressList.get(i).getLabel(), true);
                        } else if (i == addressList.size() - 1) {
                            addAddressView(holder, addressList.get(i).getLabel(), false);
                        }
                    }
                }
            }
        } else {
            holder.sdvMap.setVisibility(View.GONE);
            holder.llAddress.removeAllViews();
            holder.tvPaymentType.setText(BusinessConstants.getPaymentLabel(context, order.getPaymentType()));
        }

        // The plain tag is written twice, so it ends up holding the order type, which onClick
        // compares with "SHOP". The keyed tags below hold the values passed on as extras.
        holder.customView.setTag(order.getStatus());
        holder.customView.setTag(order.getOrderType());
        holder.customView.setTag(R.id.tag_order_id, order.getOrderId());
        holder.customView.setTag(R.id.tag_order_time, order.getOrderTime());
        holder.customView.setTag(R.id.tag_order_number, order.getOrderNumber());
        holder.customView.setTag(R.id.tag_order_status, order.getStatus());
        holder.customView.setOnClickListener(this);
    }

    /**
     * Inflates one route point and appends it after the existing children of llAddress. start
     * picks the red point icon; otherwise the point is brown.
     */
    private void addAddressView(OrderViewHolder holder, String address, boolean start) {
        View view = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.item_address_point, holder.llAddress, false);
        view.setBackground(null);
        ImageView pointImage = view.findViewById(R.id.address_image);
        pointImage.setImageDrawable(start ? context.getResources().getDrawable(R.drawable.point_red) : context.getResources().getDrawable(R.drawable.point_brown));
        TextView textView = view.findViewById(R.id.address_label);

        // An empty label and the header's placeholder texts (GPS address, loading, locating,
        // unknown city) all display as the GPS address text.
        if (address.equals("") || address.equals(context.getString(R.string.fragments_MainHeaderFragment_gps_address)) ||
                address.equals(context.getString(R.string.fragments_MainHeaderFragment_loading)) ||
                address.equals(context.getString(R.string.fragments_MainHeaderFragment_locating)) ||
                address.equals(context.getString(R.string.fragments_MainHeaderFragment_unknown_city))) {
            textView.setText(context.getString(R.string.fragments_MainHeaderFragment_gps_address));
        } else {
            textView.setText(address);
        }

        textView.setTextSize(18f);
        holder.llAddress.addView(view, holder.llAddress.getChildCount());
    }

    /**
     * Trims whole costs and pads one-decimal costs to two places: "150.0" becomes "150", "150.5"
     * becomes "150.50", and "150.25" stays as it is. A non-numeric string throws
     * NumberFormatException.
     */
    private String normalizeCost(String str) {
        double v = Double.parseDouble(str);
        double precision = 0.000000001;
        // The int cast clamps values beyond int range to Integer.MAX_VALUE, so such values never
        // count as whole and keep their original text.
        if (Math.abs(v - ((int) v)) <= precision) {
            str = String.valueOf((int) v);
        } else {
            if (countOfDecimals(str) == 1) {
                str = str + "0";
            }
        }
        return str;

    }

    /**
     * Counts the characters after the last dot, scanning from the end. For "12.5" the dot is at
     * index 2, giving 4 - 2 - 1 = 1; a string with no dot returns 0.
     */
    private int countOfDecimals(String str) {

        for (int i = str.length() - 1; i >= 0; i--) {
            if (str.charAt(i) == '.') {
                return str.length() - i - 1;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Status "pre_order" opens the pre-order screen with pre set. Every other order opens a
        // detail screen with type "last" and its status.
        if (v.getTag(R.id.tag_order_status).equals("pre_order")) {
            context.startActivity(new Intent(context, PreOrderActivity.class)
                    .putExtra("order_id", v.getTag(R.id.tag_order_id).toString())
                    .putExtra("order_time", v.getTag(R.id.tag_order_time).toString())
                    .putExtra("order_number", v.getTag(R.id.tag_order_number).toString())
                    .putExtra("pre", true));
        } else {
            // SHOP orders go to the delivery tracking screen only while
            // AppParams.SHOW_NEW_TRACKING_SCREEN is on.
            if ("SHOP".equals(v.getTag()) && AppParams.SHOW_NEW_TRACKING_SCREEN) {
                intent = new Intent(context, OrderDetailDeliveryActivity.class);
            } else {
                intent = new Intent(context, OrderDetailActivity.class);
            }
            context.startActivity(intent
                    .putExtra("order_id", v.getTag(R.id.tag_order_id).toString())
                    .putExtra("order_time", v.getTag(R.id.tag_order_time).toString())
                    .putExtra("order_number", v.getTag(R.id.tag_order_number).toString())
                    .putExtra("type", "last")
                    .putExtra("status", v.getTag(R.id.tag_order_status).toString()));
        }
    }

    private String formatTime(long currentTime, String serverTime) {
        Date predTime = DateUtils.getFakeTimeFromString(serverTime);
        String date = "%d "
                + context.getString(R.string.activities_PreOrderActivity_date_day_short)
                + ". %d "
                + context.getString(R.string.activities_PreOrderActivity_date_hour_short)
                + ". %d "
                + context.getString(R.string.fragments_FragmentAbstractMap_time_minute_short)
                + ".";

        long time = predTime.getTime() - currentTime;
        if (time > 0) {
            long days = TimeUnit.MILLISECONDS.toDays(time);
            long hours = TimeUnit.MILLISECONDS.toHours(time)
                    - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(time));
            long minute = TimeUnit.MILLISECONDS.toMinutes(time)
                    - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time));

            return String.format(Locale.getDefault(), date, days, hours, minute);
        } else {
            return String.format(Locale.getDefault(), date, 0, 0, 0);
        }
    }

    /**
     * customView is the row root that carries the tags and the click listener read in onClick.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_tariff)
        TextView tvTariff;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_payment_type)
        TextView tvPaymentType;
        @BindView(R.id.tv_summary_cost)
        TextView tvSummaryCost;
        @BindView(R.id.sdv_map)
        SimpleDraweeView sdvMap;
        @BindView(R.id.ll_addresses)
        LinearLayout llAddress;

        View customView;

        OrderViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
            this.customView = itemView;
        }
    }

}
