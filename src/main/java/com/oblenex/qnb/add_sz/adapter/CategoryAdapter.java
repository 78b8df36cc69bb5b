/*
 * Left-hand list of the category screen: one row per parent class; the selected row stands out.
 */
package com.oblenex.qnb.add_sz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.home.bean.ParentClass;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Index of the highlighted row, set directly by the caller. The highlight moves only when the
     * list is redrawn, for example after notifyDataSetChanged.
     */
    public int selectedPosition = 0;
    private final Context context;
    private List<ParentClass> classes = new ArrayList<ParentClass>();

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, which must not be null. The adapter does not notify anything
     * here, so the caller refreshes the list after setting data.
     */
    public void setData(List<ParentClass> classes) {
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int position) {
        return classes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id; ids are not stable across new data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every binding below resets both the text and the colors.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.category_item_name);
        name.setText(classes.get(position).getName());
        boolean selected = position == selectedPosition;
        // The selected row gets white with red text and every other row gets the page background
        // with black text. Both colors are always set, so a recycled row cannot keep an old
        // highlight.
        convertView.setBackgroundColor(context.getResources().getColor(selected ? R.color.white : R.color.pcenter_bg));
        name.setTextColor(context.getResources().getColor(selected ? R.color.text_red : R.color.text_black));
        return convertView;
    }
}
