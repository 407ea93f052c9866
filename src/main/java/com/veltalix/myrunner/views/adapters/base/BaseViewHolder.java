/*
 * Base for list holders, tying the generic type T to both the bound model and the item type its
 * click listener receives.
 */
package com.veltalix.myrunner.views.adapters.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder
        implements IBindClickListener<OnItemClickListener<T>>, IBindableHolder<T> {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
