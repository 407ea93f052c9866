/*
 * Shows news items as rows of image, date and title, and opens the item's detail screen on tap.
 * Each bound row carries its item id as a view tag. The adapter itself is the shared click
 * listener and turns that tag into the "id" extra.
 */
package com.veltalix.myrunner.views.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.veltalix.myrunner.activities.NewItemActivity;
import com.veltalix.myrunner.models.NewItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter for the news list.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> implements View.OnClickListener {

    private Context context;
    private List<NewItem> data;
    /**
     * Built once with the device's default locale, so month names follow that locale, e.g. "05
     * March".
     */
    private SimpleDateFormat simpleDateFormat;

    public NewsAdapter(Context context, List<NewItem> data) {
        this.context = context;
        this.data = data;
        simpleDateFormat = new SimpleDateFormat("dd MMMM");
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false keeps the row's layout params without attaching
        // the row twice.
        return new NewsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull NewsAdapter.NewsViewHolder holder, int position) {
        // getActiveFrom is in epoch seconds, as the server's other times; a non-numeric value
        // throws NumberFormatException during binding.
        holder.tvDate.setText(simpleDateFormat.format(new Date(Long.valueOf(data.get(position).getActiveFrom()) * 1000)));
        holder.tvText.setText(data.get(position).getName());
        holder.sdvImage.setImageURI(Uri.parse(data.get(position).getLogo()));
        // onClick reads this tag back, so every bind must overwrite it for a recycled row.
        holder.customView.setTag(data.get(position).getId());
        holder.customView.setOnClickListener(this);
        // Reset on every bind because rows are reused.
        holder.customView.setBackgroundColor(context.getResources().getColor(R.color.white_100));
    }

    @Override
    public void onClick(View v) {
        // Relies on the tag set in onBindViewHolder; a view without a tag fails on toString.
        context.startActivity(new Intent(context, NewItemActivity.class).putExtra("id", v.getTag().toString()));
    }

    /**
     * Holds the three bound views plus the row root, which receives the id tag and the click
     * listener.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_text)
        TextView tvText;
        @BindView(R.id.sdv_image)
        SimpleDraweeView sdvImage;

        View customView;

        NewsViewHolder(View itemView) {

            super(itemView);
            ButterKnife.bind(this, itemView);
            this.customView = itemView;
        }
    }
}
