/*
 * Lists delivery providers in a RecyclerView and reports row taps through ProviderClickListener.
 * Each row shows the provider's logo, name and description. It then picks the provider's stored
 * address nearest to currentAddress and prints whether that address is open now, with a time taken
 * from its working-hours pair. The list, address and listener are fixed at construction; nothing
 * in this class replaces them.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Address;
import com.veltalix.myrunner.models.base.IHasId;
import com.veltalix.myrunner.models.delivery.Provider;
import com.veltalix.myrunner.models.delivery.ProviderAddress;

import java.util.List;

public class ProviderAdapter extends RecyclerView.Adapter<ProviderAdapter.ProvidersViewHolder> {

    private Context context;
    /**
     * Declared as IHasId but read back as Provider in onBindViewHolder, so every element must be a
     * Provider.
     */
    private List<IHasId> providerList;
    /**
     * Reference point for choosing which of a provider's addresses supplies the working-hours
     * line.
     */
    private Address currentAddress;
    private ProviderClickListener listener;

    public ProviderAdapter(Context context, List<IHasId> providerList, Address currentAddress, ProviderClickListener listener) {
        this.context = context;
        this.currentAddress = currentAddress;
        this.providerList = providerList;
        this.listener = listener;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public ProvidersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProvidersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_provider, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ProvidersViewHolder holder, int position) {
        Provider provider = (Provider) providerList.get(position);
        ProviderAddress nearestPa = null;
        // The nearest-address search runs only when the provider has at least one stored address.
        // Otherwise nearestPa stays null and the hours line is emptied.
        if (ProviderAddress.getProviderAddresses(provider.getProviderId()).size() > 0) {
            nearestPa = ProviderAddress.getNearestAddress(provider.getProviderId(), currentAddress);
        }
        holder.photo.setImageURI(provider.getLogo());
        holder.name.setText(provider.getName());
        holder.description.setText(provider.getDescription());
        if (nearestPa != null) {
            if (nearestPa.isWorkingNow()) {
                holder.tvWorkingTime.setTextColor(context.getResources().getColor(R.color.textColorBlack));
                // Open now: black text, with the "working start" label followed by the second
                // element of the working-hours pair.
                holder.tvWorkingTime.setText(String.format("%s %s",
                        context.getString(R.string.activities_DeliveryFragment_provider_working_start),
                        ProviderAddress.getWorkingHours(provider.getProviderId(), nearestPa.getAddressId()).second));

            } else {
                holder.tvWorkingTime.setTextColor(context.getResources().getColor(R.color.textColorRed));
                // Closed: red text, with the "closed" label followed by the first element of the
                // same pair.
                holder.tvWorkingTime.setText(String.format("%s %s",
                        context.getString(R.string.activities_DeliveryFragment_provider_working_closed),
                        ProviderAddress.getWorkingHours(provider.getProviderId(), nearestPa.getAddressId()).first));
            }
        } else {
            // With no provider address, only the text is emptied; the text colour is not set on
            // this path.
            holder.tvWorkingTime.setText("");
        }

        // A new listener is set on every bind and captures this row's provider, so a recycled row
        // reports the provider it currently shows.
        holder.itemView.setOnClickListener(view -> listener.onProviderClicked(provider));
    }

    @Override
    public int getItemCount() {
        return providerList.size();
    }

    static class ProvidersViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_provider_photo)
        SimpleDraweeView photo;
        @BindView(R.id.tv_provider_name)
        TextView name;
        @BindView(R.id.tv_provider_description)
        TextView description;
        @BindView(R.id.tv_working_time)
        TextView tvWorkingTime;

        ProvidersViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Implemented by the list's owner, which receives the Provider of the tapped row.
     */
    public interface ProviderClickListener {
        void onProviderClicked(Provider provider);
    }
}
