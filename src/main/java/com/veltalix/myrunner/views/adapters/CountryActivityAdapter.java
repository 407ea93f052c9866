/*
 * Lists countries for a chooser. Each row shows the country name, in the language picked at
 * construction, with the phone mask below it in small light-grey text. Each row view also carries
 * the name, mask and country code as keyed tags, so code that is handed the view can read the
 * choice without going back to the list.
 */
package com.veltalix.myrunner.views.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltalix.myrunner.R;
import com.veltalix.myrunner.models.Country;

import java.util.ArrayList;

public class CountryActivityAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Country> countryList;
    private LayoutInflater inflater;
    /**
     * Fixed at construction; true picks getNameRu and false picks getNameEn, for both the shown
     * text and the name tag.
     */
    private boolean isRussianLocale;

    public CountryActivityAdapter(Context context, ArrayList<Country> countryList, boolean isRuLocale) {
        this.context = context;
        this.countryList = countryList;
        this.isRussianLocale = isRuLocale;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return countryList.size();
    }

    @Override
    public Object getItem(int position) {
        return countryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_country, parent, false);

            CountryViewHolder viewHolder = new CountryViewHolder();
            viewHolder.itemCountry = convertView.findViewById(R.id.item_country);

            convertView.setTag(viewHolder);
        }

        CountryViewHolder viewHolder = (CountryViewHolder) convertView.getTag();

        // The name and mask are joined into one HTML string that Html.fromHtml parses, so the mask
        // shows as a second, smaller grey line under the name.
        viewHolder.itemCountry.setText(Html.fromHtml(
                (isRussianLocale ? countryList.get(position).getNameRu() : countryList.get(position).getNameEn())
                + "<br/><small><font color='#cccccc'>"
                + countryList.get(position).getMask()
                + "</font></small>"
        ));
        // The tags are overwritten on every bind, so a recycled view always reflects its current
        // position and never the row it last showed.
        viewHolder.itemCountry.setTag(R.id.tag_item_name, isRussianLocale ? countryList.get(position).getNameRu() : countryList.get(position).getNameEn());
        viewHolder.itemCountry.setTag(R.id.tag_item_type, countryList.get(position).getMask());
        viewHolder.itemCountry.setTag(R.id.tag_item_code, countryList.get(position).getCountryCode());

        return convertView;
    }

    static class CountryViewHolder {
        TextView itemCountry;
    }
}
