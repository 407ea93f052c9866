/*
 * Shows one section as a checkable label in a list. bind writes the name, sets the checked state
 * and a white or black text color from the item's flag, and routes a row tap to the listener
 * stored earlier through bindClickListener.
 */
package com.veltalix.myrunner.fragments.delivery.list;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.delivery.Section;
import com.veltalix.myrunner.views.adapters.base.BaseViewHolder;
import com.veltalix.myrunner.views.adapters.base.OnItemClickListener;

public class ProductCategoryViewHolder extends BaseViewHolder<Section> {

  @BindView(R.id.tv_category_name) CheckedTextView tvName;

  private OnItemClickListener<Section> listener;
  private Section section;

  public ProductCategoryViewHolder(@NonNull View itemView) {
    super(itemView);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void bindClickListener(OnItemClickListener<Section> listener) {
    this.listener = listener;
  }

  @Override
  public void bind(Section item) {
    section = item;
    tvName.setText(item.getName());
    // Both branches set the checked state and the color, so a recycled row never keeps the
    // previous item's look.
    if (item.isChecked()) {
      tvName.setChecked(true);
      tvName.setTextColor(itemView.getContext().getResources().getColor(R.color.textColorWhite));
    } else {
      tvName.setChecked(false);
      tvName.setTextColor(itemView.getContext().getResources().getColor(R.color.textColorBlack));
    }
    // The lambda reads listener and section at tap time, so bindClickListener must have run before
    // the first tap, and a tap reports the most recently bound item.
    itemView.setOnClickListener(v -> listener.onItemClick(section));
  }
}
