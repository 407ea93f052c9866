/*
 * Shows a user's orders in a RecyclerView; pre-orders and past orders share one row layout but
 * reveal different sections. onBindViewHolder takes the order at a position and shows the
 * pre-order or history panel by status. It then fills cost, status, date, car or driver, face
 * photo and a static route map built from the order's address list. Finally it stores the order's
 * id, time, number, status and type as tags on the row. onClick reads those tags back to open a
 * tracking, pre-order or order-detail screen. The order list and the order-to-addresses map can be
 * swapped later, and each swap redraws every row.
 */
package com.veltalix.myrunner.views.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.veltalix.myrunner.utils.persian.PersianCalendarUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PreOrdersAdapter extends RecyclerView.Adapter<PreOrdersAdapter.PreOrdersViewHolder> implements View.OnClickListener {

    /**
     * Backing data: its size is the item count, and adapter positions index into it directly.
     */
    private List<Order> orderList;
    /**
     * Addresses of the order being bound. It is refreshed from addresses in each onBindViewHolder
     * call and read later in the same call for the map.
     */
    private List<Address> addressList;
    private final Context context;
    /**
     * Fixed at construction from the profile's city.
     */
    private final String currency;
    /**
     * Keyed by Order, so lookups rely on Order's equals and hashCode matching the instances held
     * in orderList.
     */
    private HashMap<Order, List<Address>> addresses;


    public PreOrdersAdapter(Context context, List<Order> orderList, HashMap<Order, List<Address>> addresses) {
        this.orderList = orderList;
        this.context = context;
        this.addresses = addresses;
        City city = City.getCity(Profile.getProfile().getCityId());
        // The city's own currency is used unless the city is unknown or its currency is "RUB".
        // Both of those cases fall back to the app's currency string resource.
        if (city != null && !city.getCurrency().equals("RUB")) {
            currency = city.getCurrency();
        } else {
            currency = this.context.getString(R.string.currency);
        }
    }

    @NonNull
    @Override
    public PreOrdersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters but not attached (false); RecyclerView
        // attaches the row itself.
        return new PreOrdersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lastorders, parent, false));
    }

    @Override
    public void onBindViewHolder(PreOrdersAdapter.PreOrdersViewHolder holder, int position) {

        SimpleDraweeView sdvMap = holder.sdvMap;
        Order order = orderList.get(position);

        // This plain tag is overwritten with the order type further down, so onClick never reads
        // the status through getTag().
        holder.customView.setTag(order.getStatus());

        // Panel visibility depends only on whether the status is "pre_order".
        showOrderType(holder, order.getStatus());

        try {
            // An order with no entry in the map gives null, which later hides the map view.
            addressList = addresses.get(order);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both cost views start hidden because holders are recycled; each branch below re-shows
        // only the one it uses.
        holder.tvCostPre.setVisibility(View.GONE);
        holder.tvCostHist.setVisibility(View.GONE);

        if (order.getStatus().equals("pre_order")) {
            holder.tvCostPre.setText(context.getString(R.string.activities_LastOrdersActivity_pre));
            // Countdown from now until the order time, in days, hours and minutes; see formatTime.
            holder.tvStatusPre.setText(formatTime(new Date().getTime(), orderList.get(position).getOrderTime()));

            holder.tvCostPre.setVisibility(View.VISIBLE);

            if (holder.tvPreOrderStatus != null) {
                holder.tvPreOrderStatus.setText(BusinessConstants.getOrderLabel(context, orderList.get(position).getStatus()));
                if (orderList.get(position).getStatus().equals("rejected")) {
                    holder.tvPreOrderStatus.setTextColor(context.getResources().getColor(R.color.textColorRed));
                } else {
                    holder.tvPreOrderStatus.setTextColor(context.getResources().getColor(R.color.textColorGreen));
                }
            }
            String date = "";
            // Calendar values other than 0 and 1 match no case and leave the date text empty.
            int calendar = Profile.getProfile().getCalendar();
            // 0 - Gregorian calendar, 1 - Persian calendar
            switch (calendar) {
                case 0:
                    // Gregorian: the order time string is parsed to a Date, and its millisecond
                    // value is formatted by DateUtils.
                    date = DateUtils.formatDate(DateUtils.getFakeTimeFromString(orderList.get(position).getOrderTime()).getTime());
                    break;
                case 1:
                    date = PersianCalendarUtils.getPersianFormat(order.getOrderTime());
                    break;
            }
            holder.tvDate.setText(date);

        } else {
            // Cost is shown only when the order carries a non-empty cost string, read as JSON with
            // a summary_cost field.
            if (orderList.get(position).getCost() != null && orderList.get(position).getCost().length() > 0) {
                // Stays "0" when the JSON cannot be parsed or lacks summary_cost, so the row then
                // shows 0.
                String cost = "0";
                try {
                    JSONObject c = new JSONObject(orderList.get(position).getCost());
                    cost = c.getString("summary_cost");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For example, "350.0" becomes "350" and "350.5" becomes "350.50".
                cost = normalizeCost(cost);
                holder.tvCostHist.setText(cost);
                holder.tvCostHist.setVisibility(View.VISIBLE);
                holder.tvCurrency.setText(currency);
            }

            // Completed rows are green with the currency visible. Rejected rows are red with the
            // currency hidden but keeping its space (INVISIBLE). Any other status shows the
            // order's own label in red.
            switch (orderList.get(position).getStatus()) {
                case "completed":
                    holder.tvStatusHist.setTextColor(context.getResources().getColor(R.color.textColorGreen));
                    holder.tvCurrency.setVisibility(View.VISIBLE);
                    holder.tvStatusHist.setText(R.string.completed);
                    break;
                case "rejected":
                    holder.tvStatusHist.setText(R.string.rejected);
                    holder.tvStatusHist.setTextColor(context.getResources().getColor(R.color.textColorRed));
                    holder.tvCurrency.setVisibility(View.INVISIBLE);
                    break;
                default:
                    holder.tvStatusHist.setText(orderList.get(position).getStatusLabel());
                    holder.tvCurrency.setVisibility(View.VISIBLE);
                    holder.tvStatusHist.setTextColor(context.getResources().getColor(R.color.textColorRed));
                    break;
            }

            // History rows show the raw order time string, while pre-orders above format it by
            // calendar.
            holder.tvDate.setText(orderList.get(position).getOrderTime());
        }

        // The car is preferred, then the driver, then the empty-driver placeholder string.
        if (orderList.get(position).getCar().length() > 0) {
            holder.tvCar.setText(orderList.get(position).getCar());
        } else if (orderList.get(position).getDriver().length() > 0) {
            holder.tvCar.setText(orderList.get(position).getDriver());
        } else {
            holder.tvCar.setText(context.getString(R.string.activities_OrderDetailActivity_empty_driver));
        }

        // The photo string is parsed as a Uri and handed to the drawee view, which loads it.
        Uri uri = Uri.parse(orderList.get(position).getPhoto());
        holder.draweeViewFace.setImageURI(uri);

        // The map appears only for non-SHOP orders with at least one address. SHOP orders and
        // orders without addresses hide it.
        if (!order.getOrderType().equals("SHOP") && addressList != null && addressList.size() > 0) {
            sdvMap.setImageURI(MapHelper.getStaticMapUri(context, Profile.getProfile(), addressList, order, ""));
            sdvMap.setVisibility(View.VISIBLE);
        } else {
            sdvMap.setVisibility(View.GONE);
        }

        // Replaces the status tag set at the start; onClick compares this plain tag with "SHOP".
        holder.customView.setTag(order.getOrderType());
        // These keyed tags carry the values onClick puts into Intent extras. They are rewritten on
        // every bind, so a recycled row carries only the current order's data.
        holder.customView.setTag(R.id.tag_order_id, orderList.get(position).getOrderId());
        holder.customView.setTag(R.id.tag_order_time, orderList.get(position).getOrderTime());
        holder.customView.setTag(R.id.tag_order_number, orderList.get(position).getOrderNumber());
        holder.customView.setTag(R.id.tag_order_status, orderList.get(position).getStatus());
        // The adapter itself is the click listener for every row.
        holder.customView.setOnClickListener(this);
    }

    private void showOrderType(PreOrdersViewHolder holder, String status) {
        if (status.equals("pre_order")) {
            holder.llHistory.setVisibility(View.GONE);
            holder.llPreOrder.setVisibility(View.VISIBLE);
        } else {
            holder.llHistory.setVisibility(View.VISIBLE);
            holder.llPreOrder.setVisibility(View.GONE);
        }
    }

    /**
     * Parses the cost as a double. A whole value (within 1e-9) is printed with no decimals, and a
     * value with exactly one decimal digit gets a trailing zero. Anything else is returned
     * unchanged. A non-numeric string throws NumberFormatException from Double.valueOf. For
     * example, "120.000" gives "120", "99.9" gives "99.90", and "99.95" stays as is.
     */
    private String normalizeCost(String origin) {
        String res = origin;
        double currentCost = Double.valueOf(origin);
        // The int cast truncates toward zero, so the comparison tests whether the fractional part
        // is negligible.
        int intCurrentCost = (int) currentCost;
        if (Math.abs(currentCost - intCurrentCost) <= 0.000000001) {
            res = String.valueOf(intCurrentCost);
        } else {
            int numOfDecimal = countOfDecimals(origin);
            if (numOfDecimal == 1) res += "0";
        }
        return res;
    }

    /**
     * Counts the characters after the last '.', scanning from the end. "12.5" gives 4 - 2 - 1 = 1,
     * and a string with no dot gives 0.
     */
    private int countOfDecimals(String cost) {
        for (int i = cost.length() - 1; i >= 0; i--) {
            if (cost.charAt(i) == '.') {
                return cost.length() - i - 1;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * Routes by the row's tags. With SHOW_NEW_TRACKING_SCREEN on, SHOP orders open the delivery
     * tracking screen. Otherwise pre-orders open PreOrderActivity with "pre" set to true and no
     * status. Every other order opens OrderDetailActivity with type "last" and its status.
     */
    @Override
    public void onClick(View view) {
        if (AppParams.SHOW_NEW_TRACKING_SCREEN && view.getTag().equals("SHOP")) {
            context.startActivity(new Intent(context, OrderDetailDeliveryActivity.class)
                    .putExtra("order_id", view.getTag(R.id.tag_order_id).toString())
                    .putExtra("order_time", view.getTag(R.id.tag_order_time).toString())
                    .putExtra("order_number", view.getTag(R.id.tag_order_number).toString())
                    .putExtra("status", view.getTag(R.id.tag_order_status).toString())
             );
        } else if (view.getTag(R.id.tag_order_status).equals("pre_order")) {
            context.startActivity(new Intent(context, PreOrderActivity.class)
                    .putExtra("order_id", view.getTag(R.id.tag_order_id).toString())
                    .putExtra("order_time", view.getTag(R.id.tag_order_time).toString())
                    .putExtra("order_number", view.getTag(R.id.tag_order_number).toString())
                    .putExtra("pre", true));
        } else {
            context.startActivity(new Intent(context, OrderDetailActivity.class)
                    .putExtra("order_id", view.getTag(R.id.tag_order_id).toString())
                    .putExtra("order_time", view.getTag(R.id.tag_order_time).toString())
                    .putExtra("order_number", view.getTag(R.id.tag_order_number).toString())
                    .putExtra("type", "last")
                    .putExtra("status", view.getTag(R.id.tag_order_status).toString()));
        }

    }

    /**
     * Replaces the list reference without copying it and redraws every row.
     */
    public void setOrderList(List<Order> orders) {
        this.orderList = orders;
        notifyDataSetChanged();
    }

    /**
     * Replaces the address map the same way; the next bind of each row reads the new map.
     */
    public void setAddressesList(HashMap<Order, List<Address>> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    /**
     * Splits the time from currentTime to orderTime into whole days, leftover hours and leftover
     * minutes, each followed by a localized short unit name. For example, a difference of
     * 93,780,000 ms is 1 day; 26 total hours minus 24 gives 2 hours; 1563 total minutes minus 1560
     * gives 3 minutes. An order time already reached or passed prints zeros for all three.
     */
    private String formatTime(long currentTime, String orderTime) {
        Date finalDate = DateUtils.getFakeTimeFromString(orderTime);
        // Template with three %d slots (days, hours, minutes), each followed by a localized
        // abbreviation and a period.
        String timeLeft = "%d " + context.getString(R.string.activities_PreOrderActivity_date_day_short) + ". " + "%d "
                + context.getString(R.string.activities_PreOrderActivity_date_hour_short)
                + ". %d " + context.getString(R.string.fragments_FragmentAbstractMap_time_minute_short) + ".";

        long diff = finalDate.getTime() - currentTime;

        if (diff > 0) {
            long days = TimeUnit.MILLISECONDS.toDays(diff);
            // Hours and minutes are remainders: total hours minus whole days in hours, and total
            // minutes minus whole hours in minutes.
            long hours = TimeUnit.MILLISECONDS.toHours(diff) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(diff));
            long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
            return String.format(Locale.getDefault(), timeLeft, days, hours, minutes);
        } else {
            return String.format(Locale.getDefault(), timeLeft, 0, 0, 0);
        }
    }


    /**
     * Holds the row's views, which ButterKnife fills in the constructor, plus the root view that
     * carries the click tags.
     */
    static class PreOrdersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_lastorders_cost_pre)
        TextView tvCostPre;
        @BindView(R.id.tv_lastorders_cost_hist)
        TextView tvCostHist;
        @BindView(R.id.tv_lastorders_currency)
        TextView tvCurrency;
        @BindView(R.id.tv_lastorders_status_pre)
        TextView tvStatusPre;
        @BindView(R.id.tv_lastorders_status_hist)
        TextView tvStatusHist;
        @BindView(R.id.tv_lastorders_date)
        TextView tvDate;
        @BindView(R.id.tv_lastorders_car)
        TextView tvCar;
        @BindView(R.id.tv_preorder_status)
        TextView tvPreOrderStatus;

        @BindView(R.id.ll_hist)
        LinearLayout llHistory;
        @BindView(R.id.ll_pre)
        LinearLayout llPreOrder;
        @BindView(R.id.sdv_map)
        SimpleDraweeView sdvMap;
        @BindView(R.id.sdv_face)
        SimpleDraweeView draweeViewFace;

        /**
         * Root of the row. onBindViewHolder stores tags and the click listener on it, and onClick
         * reads them back from the clicked view.
         */
        View customView;

        PreOrdersViewHolder(View customView) {
            super(customView);
            ButterKnife.bind(this, customView);
            // The face photo is made visible once, when the holder is created; binding never hides
            // it.
            draweeViewFace.setVisibility(View.VISIBLE);
            this.customView = customView;
        }
    }
}
