/*
 * Backs a city ListView from a list of CityItem, showing each name and a letter header above the
 * first city of each sort-letter group. Sections are identified by the character code of a sort
 * letter rather than by an index into getSections. getView asks getSectionForPosition for a row's
 * section, then getPositionForSection for the first row carrying that letter, to decide whether to
 * show the header.
 */
package com.oblenex.qnb.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblenex.qnb.R;

import java.util.List;

public class CityAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Caches the row's two TextViews in the view's tag, so recycled rows skip findViewById.
     */
    static final class ViewHolder {
        TextView catalogView;
        TextView titleView;
    }

    private Context context = null;

    private List<CityItem> cities = null;

    public CityAdapter(Context context, List<CityItem> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Replaces the whole list and redraws; the list is held as given.
     */
    public void setCities(List<CityItem> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityItem mCityItem = this.cities.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_city, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        int section = getSectionForPosition(position);

        // Only the first row of a group shows its header: with sort letters A, A, B, row 0 and row
        // 2 show one and row 1 hides it.
        if (position == getPositionForSection(section)) {
            holder.catalogView.setVisibility(View.VISIBLE);
            holder.catalogView.setText(mCityItem.getSortLetter());
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.titleView.setText(this.cities.get(position).getName());

        return convertView;
    }

    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter, e.g. 'B' gives 66, so an empty sort
        // letter throws.
        return this.cities.get(position).getSortLetter().toUpperCase().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Scans linearly from the top, giving the first matching row or -1 when no city has that
        // letter.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = this.cities.get(i).getSortLetter();
            char firstchar = sortStr.toUpperCase().charAt(0);
            if (firstchar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section array is supplied.
        return null;
    }
}
