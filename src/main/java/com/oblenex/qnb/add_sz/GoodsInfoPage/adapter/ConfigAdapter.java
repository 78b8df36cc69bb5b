/*
 * Feeds a list of key/value ConfigItem rows to a ListView, with the key and value shown in two
 * text views. A recycled row view keeps its ViewHolder in its tag, so view lookups happen only
 * when a row is first inflated.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.GoodsInfoPage.bean.ConfigItem;

import java.util.List;

public class ConfigAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Stored as given, not copied. getCount and getView read it on every call, and a null list
     * throws in getCount.
     */
    private List<ConfigItem> configItems;

    public ConfigAdapter(Context context, List<ConfigItem> configItems) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.configItems = configItems;
    }

    @Override
    public int getCount() {
        return configItems.size();
    }

    @Override
    public Object getItem(int position) {
        return configItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row's place, not the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder attached. Otherwise the tag set here earlier supplies the holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.config_listview_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Text is set on every call because a recycled row still shows the previous item's values.
        ConfigItem item = configItems.get(position);
        holder.keyView.setText(item.getKey());
        holder.valueView.setText(item.getValue());
        return convertView;
    }

    class ViewHolder {
        TextView keyView;
        TextView valueView;

        public ViewHolder(View view) {
            keyView = (TextView) view.findViewById(R.id.tv_config_key);
            valueView = (TextView) view.findViewById(R.id.tv_config_value);
        }
    }
}
