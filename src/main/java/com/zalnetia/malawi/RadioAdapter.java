/*
 * Shows a list of RadioItem rows, each with a name and an optional icon that Picasso loads, and
 * narrows the rows by a case-insensitive name search. The constructor copies the given list into
 * two lists. allItems stays fixed, and filter rebuilds filteredItems from it. getCount, getRadio
 * and getView read only filteredItems, so a position always means a place in the current filtered
 * order.
 */
package com.zalnetia.malawi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class RadioAdapter extends BaseAdapter {

    public static String sasPrefix = "sas";
    private Context context;
    private ArrayList<RadioItem> filteredItems = new ArrayList<>();
    private ArrayList<RadioItem> allItems = new ArrayList<>();
    private LayoutInflater inflater;

    public RadioAdapter(Context context, int textViewResourceId, ArrayList<RadioItem> list) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        filteredItems.clear();
        filteredItems.addAll(list);
        // Both lists hold the same item objects but are separate lists, so later changes to the
        // caller's list do not reach the adapter.
        allItems.addAll(filteredItems);

    }

    public RadioItem getRadio(int index) {
        return this.filteredItems.get(index);
    }

    /**
     * Lower-cases the query and each name in the default locale, then keeps the names that contain
     * the query. For example, "fm" keeps "Capital FM" and drops "Radio One", while an empty query
     * restores every item.
     */
    public void filter(String s) {
        s = s.toLowerCase(Locale.getDefault());
        filteredItems.clear();
        // With no items at all, filteredItems is only cleared and no change is notified.
        if (allItems.size() != 0) {
            if (s.length() == 0)
                filteredItems.addAll(allItems);
            else {
                for (RadioItem re : allItems) {
                    if (re.name.toLowerCase(Locale.getDefault()).contains(s))
                        filteredItems.add(re);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getRadio(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the filtered list, so the same item can get a different id after
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag. A recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemgv, null);

            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.txtRadios);
            holder.iconView = convertView.findViewById(R.id.imgvRadios);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        RadioItem radio = filteredItems.get(position);
        holder.titleView.setText(radio.name);
        // An empty imageUrl shows the blank icon of a new row, so a recycled row drops the previous
        // row's image. The literal text "null" hides the icon, and any other value shows it and
        // loads it.
        if (!radio.imageUrl.equals("")) {
            if (radio.imageUrl.equals("null")) {
                holder.iconView.setVisibility(View.GONE);
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                Picasso.with(this.context)
                        .load(radio.imageUrl)
                        .into(holder.iconView);
            }
        } else {
            // Cancelling stops a Picasso load that is still pending from filling this recycled
            // view with another row's image.
            Picasso.with(this.context).cancelRequest(holder.iconView);
            holder.iconView.setImageDrawable(null);
            holder.iconView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
