/*
 * Shows provider addresses, each paired with a selected flag, as RecyclerView rows.
 * onCreateViewHolder inflates a row bound into AddressViewHolder, onBindViewHolder fills it from
 * the pair at that position, and a tap hands the row's address to the listener. The adapter keeps
 * the caller's list reference, so that list's size drives getItemCount.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.delivery.ProviderAddress;

import java.util.List;

public class AddressSelectionAdapter extends RecyclerView.Adapter<AddressSelectionAdapter.AddressViewHolder> {

    /**
     * The Boolean in each pair is unboxed during binding, so it must not be null; true shows the
     * check mark.
     */
    private List<Pair<ProviderAddress, Boolean>> addressList;
    private OnAddressUpdatedListener listener;

    public interface OnAddressUpdatedListener {
        void OnAddressUpdated(ProviderAddress address);
    }

    public AddressSelectionAdapter(List<Pair<ProviderAddress, Boolean>> addressList, OnAddressUpdatedListener listener) {
        this.addressList = addressList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public AddressSelectionAdapter.AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_address_delivery, parent, false);
        return new AddressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AddressSelectionAdapter.AddressViewHolder holder, int position) {
        ProviderAddress address = addressList.get(position).first;
        if (addressList.get(position).second) {
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }
        // A null address leaves the text views and click listener as the holder last had them, and
        // only the selection mark is updated.
        if (address != null) {
            // With label "Home", street "Main" and house "5", the first line reads "Home" and the
            // second "Main, 5". A label equal to the street hides the second line, and an empty
            // street shows the city there. An empty label puts "Main, 5" on the first line with no
            // second line.
            if (!address.getLabel().isEmpty()) {
                holder.tvLabel.setText(address.getLabel());
                if (address.getLabel().equals(address.getStreet())) {
                    holder.tvAddress.setVisibility(View.GONE);
                } else {
                    if (address.getStreet().isEmpty()) {
                        holder.tvAddress.setText(address.getCity());
                        holder.tvAddress.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvAddress.setText(String.format("%s, %s", address.getStreet(), address.getHouse()));
                        holder.tvAddress.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                holder.tvLabel.setText(String.format("%s, %s", address.getStreet(), address.getHouse()));
                holder.tvAddress.setVisibility(View.GONE);
            }
            // Working hours are looked up by provider id and address id and shown as "first –
            // second".
            holder.tvPeriod.setText(String.format("%s – %s", ProviderAddress.getWorkingHours(address.getProviderId(), address.getAddressId()).first, ProviderAddress.getWorkingHours(address.getProviderId(), address.getAddressId()).second));

            // The listener is called without a null check, so the one passed to the constructor
            // must be non-null.
            holder.itemView.setOnClickListener(v -> listener.OnAddressUpdated(address));
        }
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_selected)
        ImageView ivSelected;
        @BindView(R.id.tv_label)
        TextView tvLabel;
        @BindView(R.id.tv_address)
        TextView tvAddress;
        @BindView(R.id.tv_period)
        TextView tvPeriod;

        AddressViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
