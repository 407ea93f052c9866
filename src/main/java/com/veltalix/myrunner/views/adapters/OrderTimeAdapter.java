/*
 * Lists delivery time choices, each a label with a selected flag, and reports a tapped choice to
 * the caller through TimeSelectedListener. Rows are reused through a holder stored in the view
 * tag, so view lookups happen only when a row is first inflated. The adapter never changes the
 * flags itself; a tap only passes the pair out.
 */
package com.veltalix.myrunner.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.veltalix.myrunner.R;

import java.util.List;

/**
 * Adapter for the order time list
 */
public class OrderTimeAdapter extends BaseAdapter {

    /**
     * first is the shown label, second marks the selected entry; a null second counts as not
     * selected.
     */
    private List<Pair<String, Boolean>> timeList;
    private LayoutInflater inflater;
    private TimeSelectedListener listener;
    private Context context;

    public interface TimeSelectedListener {
        void onSelected(Pair<String, Boolean> pair);
    }

    public OrderTimeAdapter(Context context, List<Pair<String, Boolean>> items, TimeSelectedListener listener) {
        this.context = context;
        this.timeList = items;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Pair<String, Boolean> itemPair = timeList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_oder_time, parent, false);
            holder = new ViewHolder();
            holder.itemTime = convertView.findViewById(R.id.item_time);
            holder.isSelected = convertView.findViewById(R.id.iv_choice);
            convertView.setTag(holder);
        } else {
            // For a recycled row, reuse the holder that was stored when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemTime.setText(itemPair.first);
        if (itemPair.second != null && itemPair.second) {
            holder.isSelected.setVisibility(View.VISIBLE);
        } else {
            holder.isSelected.setVisibility(View.GONE);
        }
        ((View) holder.itemTime.getParent()).setOnClickListener(view -> listener.onSelected(itemPair));
        return convertView;
    }

    static class ViewHolder {
        TextView itemTime;
        ImageView isSelected;
    }
}
