/*
 * List adapter over Product2 items that shows each goods name in one TextView and colours a single
 * selected row red. setSelectedPosition stores the chosen index and triggers a redraw. getView
 * recycles rows through a ViewHolder kept in the view tag.
 */
package com.oblenex.qnb.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.entity.Product2;

import java.util.ArrayList;
import java.util.List;

/**
 * 继承BaseAdapter, 添加 setSelectedPosition,设置选中项, 选中项
 * 的颜色与其他项的颜色不同
 * public void setSelectedPosition(int position);
 */
public class SingleChoiceAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor replaces this empty list with the caller's list without copying it. Outside
     * changes show up after the next notifyDataSetChanged.
     */
    List<Product2> items = new ArrayList<Product2>();
    /**
     * -1 matches no row, so nothing is highlighted until setSelectedPosition is called.
     */
    int selectedPosition = -1;// 选中的位置
    LayoutInflater inflater;

    public SingleChoiceAdapter(Context context, List<Product2> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to recycle. Its holder is stored in the
        // tag so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item_gbuy, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.spinner_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getGoodsName must not be null here, or toString throws.
        holder.textView.setText(items.get(position).getGoodsName().toString());

        // Both branches set a colour, because a recycled row may still carry the red of a previous
        // selection.
        if (selectedPosition == position) {
            holder.textView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.textView.setTextColor(context.getResources().getColor(R.color.TextColorBLACK_CONTENT));
        }
        return convertView;
    }

    // 改变默认的位置值
    public void setSelectedPosition(int position) {
        // Example: calling it with 2 after 0 redraws the visible rows, turning row 2 red and row 0
        // back to the content colour. Passing -1 clears the highlight.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's TextView so recycled rows skip the lookup.
     */
    class ViewHolder {
        TextView textView;
    }
}
