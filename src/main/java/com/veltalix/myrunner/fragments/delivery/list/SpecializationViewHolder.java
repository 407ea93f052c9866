/*
 * Shows one specialization as a checkable label with an icon. bind picks the icon in three steps:
 * a fixed drawable when the name equals the string resource
 * activities_DeliveryFragment_category_all, a placeholder drawable when the logo string is empty,
 * and otherwise the logo loaded by Fresco from its URI. It then sets the checked state and text
 * color and routes row taps to the listener.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.content.Context;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.delivery.Specialization;
import com.veltalix.myrunner.views.adapters.base.BaseViewHolder;
import com.veltalix.myrunner.views.adapters.base.OnItemClickListener;

public class SpecializationViewHolder extends BaseViewHolder<Specialization> {

  @BindView(R.id.specialization_name) CheckedTextView name;
  @BindView(R.id.specialization_icon) SimpleDraweeView icon;

  private OnItemClickListener<Specialization> listener;
  private Specialization specialization;
  /**
   * Taken from the row at construction for the string lookup in bind.
   */
  private Context context;

  public SpecializationViewHolder(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
    context = itemView.getContext();
  }

  @Override
  public void bindClickListener(OnItemClickListener<Specialization> listener) {
    this.listener = listener;
  }

  @Override
  public void bind(Specialization item) {
    specialization = item;
    name.setText(item.getName());
      // The match compares the shown name with the current locale's resource text, so the special
      // entry is recognized only if its name was built from that same resource.
      if (item.getName().equals(context.getString(R.string.activities_DeliveryFragment_category_all))) {
        icon.setImageResource(R.drawable.delivery_category_all);
      } else {
        // getLogo must not return null here; an empty string selects the placeholder.
        if (item.getLogo().isEmpty()) {
          icon.setImageResource(R.drawable.delivery_category_unknown);
        } else {
          icon.setImageURI(item.getLogo());
        }
      }
    if (item.isChecked()) {
      name.setChecked(true);
      name.setTextColor(itemView.getContext().getResources().getColor(R.color.textColorWhite));
    } else {
      name.setChecked(false);
      name.setTextColor(itemView.getContext().getResources().getColor(R.color.textColorBlack));
    }

    // Reads listener and specialization at tap time, so bindClickListener must precede the first
    // tap.
    itemView.setOnClickListener(v -> listener.onItemClick(specialization));
  }
}
