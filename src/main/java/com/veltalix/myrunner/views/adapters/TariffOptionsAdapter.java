/*
 * Renders tariff options as RecyclerView rows: an option whose max item count exceeds one gets a
 * minus/plus stepper with a count field, and any other option gets a switch toggled by tapping the
 * row. Click handlers change selectedCount directly on the Option objects in the given list, then
 * pass that whole list to SelectedListener. ContentViewHolder finds its views through ButterKnife,
 * and checkCount enables or greys out the stepper buttons to match the count. Lombok's @Data adds
 * accessors, equals, hashCode and toString.
 */
package com.veltalix.myrunner.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Option;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TariffOptionsAdapter extends RecyclerView.Adapter<TariffOptionsAdapter.ContentViewHolder> {
    private Context context;
    private String currency;
    /**
     * Held by reference, not copied, so selection changes made here are visible to whoever owns
     * the list.
     */
    private List<Option> options;
    /**
     * Must be non-null, since notifyListener invokes it directly after every change.
     */
    private SelectedListener listener;

    public TariffOptionsAdapter(Context context, String currency, List<Option> options, SelectedListener listener) {
        this.context = context;
        this.currency = currency;
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tariff_option, parent, false);
        return new ContentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, int position) {
        // Read from the holder and captured by the click lambdas below, which use it to reach the
        // same Option in the list.
        final int adapterPosition = holder.getAdapterPosition();
        final Option option = options.get(adapterPosition);

        holder.name.setText(option.getOptionName());

        // Prices are compared as strings, so only the exact text "0.00" counts as free; "5.00"
        // with currency "EUR" shows "5.00 EUR".
        if (!option.getPrice().equals("0.00")) {
            holder.price.setText(String.format("%s %s", option.getPrice(), currency));
        } else {
            holder.price.setText(context.getResources().getString(R.string.activities_TariffActivity_free));
        }

        // Sets the stepper buttons for the bound count before any click can change it.
        holder.checkCount(option);

        holder.etCount.setText(String.valueOf(option.getSelectedCount()));

        if (option.getLogo() != null && !option.getLogo().isEmpty()) {
            holder.ivPic.setImageURI(option.getLogo());
        } else {
            // Clearing the image keeps a recycled row from showing the previous option's logo.
            holder.ivPic.setImageResource(0);
        }

        // Example: maxItemCount 3 shows the stepper counting 0 to 3, while maxItemCount 1 shows
        // the switch.
        if (option.getMaxItemCount() > 1) {
            holder.layoutCount.setVisibility(View.VISIBLE);
            holder.checkState.setVisibility(View.GONE);
            // A row recycled from a single-item option would keep that option's toggle.
            holder.itemView.setOnClickListener(null);

            holder.btnMinus.setOnClickListener(view -> {
                if (option.getSelectedCount() > 0) {
                    holder.etCount.setText(String.valueOf(option.getSelectedCount() - 1));
                    // Writes through the list entry at the captured position, the same element
                    // bound as option.
                    options.get(adapterPosition).setSelectedCount(options.get(adapterPosition).getSelectedCount() - 1);
                    holder.checkCount(option);
                    notifyListener();
                } else {
                    holder.etCount.setText(String.valueOf(0));
                }
            });

            holder.btnPlus.setOnClickListener(view -> {
                // Increments stop at maxItemCount; with a max of 3, a fourth tap does nothing.
                if (option.getSelectedCount() < option.getMaxItemCount()) {
                    holder.etCount.setText(String.valueOf(option.getSelectedCount() + 1));
                    options.get(adapterPosition).setSelectedCount(options.get(adapterPosition).getSelectedCount() + 1);
                    holder.checkCount(option);
                    notifyListener();
                }
            });

        } else {
            holder.layoutCount.setVisibility(View.GONE);
            holder.checkState.setVisibility(View.VISIBLE);

            // Any nonzero count shows as on, so the switch state survives recycling.
            holder.checkState.setChecked(option.getSelectedCount() != 0);

            holder.itemView.setOnClickListener(view -> {
                // The switch flips first and its new state decides the count, so each tap moves
                // between 1 and 0.
                holder.checkState.setChecked(!holder.checkState.isChecked());
                option.setSelectedCount(holder.checkState.isChecked() ? 1 : 0);
                notifyListener();
            });
        }
    }

    private void notifyListener() {
        listener.onSelected(options);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        SimpleDraweeView ivPic;

        @BindView(R.id.btn_minus)
        ImageButton btnMinus;
        @BindView(R.id.btn_plus)
        ImageButton btnPlus;
        @BindView(R.id.et_count)
        EditText etCount;
        @BindView(R.id.layout_count)
        LinearLayout layoutCount;

        @BindView(R.id.tv_tariff_option_name)
        TextView name;
        @BindView(R.id.tv_tariff_option_price)
        TextView price;
        @BindView(R.id.sw_tariff_option_choose)
        SwitchCompat checkState;

        ContentViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Example with maxItemCount 3: count 3 disables plus, count 0 disables minus, and count 1
         * enables both.
         */
        private void checkCount(Option option) {
            if (option.getSelectedCount() == option.getMaxItemCount()) {
                btnPlus.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_plus_disabled));
                btnPlus.setEnabled(false);
            } else {
                btnPlus.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_plus_enabled));
                btnPlus.setEnabled(true);
            }
            if (option.getSelectedCount() == 0) {
                btnMinus.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_minus_disabled));
                btnMinus.setEnabled(false);
            } else {
                btnMinus.setImageDrawable(itemView.getContext().getResources().getDrawable(R.drawable.ic_minus_enabled));
                btnMinus.setEnabled(true);
            }
        }
    }

    /**
     * Receives the whole list rather than the changed option, so implementers read each Option's
     * selectedCount themselves.
     */
    public interface SelectedListener {
        void onSelected(List<Option> options);
    }
}
