/*
 * Lists address suggestions in a RecyclerView, showing each address's label and city and reporting
 * a tapped row's address to an AddressClickListener. Lombok supplies the two-argument constructor,
 * getters, setters, and an equality that also calls the superclass's equals.
 */
package com.veltalix.myrunner.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Address;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
public class AutoCompleteRecyclerAdapter extends RecyclerView.Adapter<AutoCompleteRecyclerAdapter.AddressViewHolder>{
    List<Address> addressList;
    public AddressClickListener listener;

    @Override
    @NonNull
    public AutoCompleteRecyclerAdapter.AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_autocomplete, parent, false);
        return new AddressViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AutoCompleteRecyclerAdapter.AddressViewHolder holder, int position) {
        Address address = addressList.get(position);
        // The upper view, named street, shows the address label, not its street.
        holder.street.setText(address.getLabel());
        holder.city.setText(address.getCity());

        // The handler reads the list at the bound position only when tapped. If the list is
        // replaced through the setter without a rebind, the tap reports whatever then sits at that
        // index.
        holder.itemView.setOnClickListener(v -> {
            listener.onAddressClicked(addressList.get(position));
        });
    }

    @Override
    public int getItemCount() {
        return addressList.size();
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_autocomplete_street) TextView street;
        @BindView(R.id.item_autocomplete_city) TextView city;

        AddressViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface AddressClickListener {
        void onAddressClicked(Address address);
    }
}
