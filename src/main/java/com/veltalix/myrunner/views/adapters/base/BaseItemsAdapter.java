/*
 * Backs a RecyclerView with one mixed list of IHasId models. getItemType picks each position's
 * view type through ViewHolderFactory, which also builds the holder. Binding passes the holder its
 * model and then the shared click listener. setItem swaps in a whole new list, using a DiffUtil
 * pass keyed on ids, and addLoader appends a single Footer row that setItem removes first.
 */
package com.veltalix.myrunner.views.adapters.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.veltalix.myrunner.models.base.IHasId;

import java.util.ArrayList;
import java.util.List;

public class BaseItemsAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private OnItemClickListener<IHasId> clickListener;
    /**
     * Keeps the list given to setItem itself, not a copy, so later loader changes alter the
     * caller's list.
     */
    private List<IHasId> items;

    public BaseItemsAdapter(OnItemClickListener<IHasId> clickListener) {
        this.clickListener = clickListener;
        this.items = new ArrayList<>();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return ViewHolderFactory.createViewHolder(viewType, layoutInflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(this.items.get(position));
        holder.bindClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItem(List<IHasId> items) {
        delFooter();

        // Removing the footer first, with its own removal notice, leaves only real items in the
        // old list that DiffUtil compares.
        DiffUtil.DiffResult diffs = DiffUtil.calculateDiff(new PreviewDiffUtilCallback(this.items, items));
        this.items = items;
        diffs.dispatchUpdatesTo(this);
    }

    public void addLoader() {
        // Any new Footer equals the stored one because equals compares the fixed id, so at most
        // one is added.
        if (!items.contains(new ViewHolderFactory.Footer())) {
            // With 10 items the footer goes to index 10, which is the position notified.
            items.add(items.size(), new ViewHolderFactory.Footer());
            notifyItemInserted(items.size() - 1);
        }
    }

    private void delFooter() {
        if (items.contains(new ViewHolderFactory.Footer())) {
            int position = items.indexOf(new ViewHolderFactory.Footer());
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // An unlisted model class gets type 0, and createViewHolder returns null for that type.
        return ViewHolderFactory.getItemType(this.items.get(position));
    }

    static class PreviewDiffUtilCallback extends DiffUtil.Callback {

        private final List<IHasId> oldList;
        private final List<IHasId> newList;

        PreviewDiffUtilCallback(List<IHasId> oldList, List<IHasId> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            IHasId oldItem = oldList.get(oldItemPosition);
            IHasId newItem = newList.get(newItemPosition);
            // Rows match when their getHasId strings are equal; a null id on the old item would
            // throw here.
            return oldItem.getHasId().equals(newItem.getHasId());
        }

        // Always rebind matching items
        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return false;
        }
    }
}
