/*
 * Right-hand pane of the category screen: the sub classes of the chosen parent class, each with
 * its picture and name; a tap opens that class's product list.
 */
package com.oblenex.qnb.add_sz.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Activity.ProductclassActivity;
import com.oblenex.qnb.model.home.bean.ParentClass;
import com.oblenex.qnb.model.home.bean.SubClass;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that owns its adapter. The constructor installs SubClassAdapter, and
 * showSubCategories casts getAdapter() back to BaseAdapter. Setting a different kind of adapter
 * from outside would make that cast fail.
 */
public class SubCategoryView extends GridView {

    /**
     * The one backing list that the adapter reads. It is filled in place for the whole life of the
     * view and is never replaced.
     */
    private final List<SubClass> subClasses = new ArrayList<SubClass>();

    public SubCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new SubClassAdapter());
    }

    /**
     * Clears the grid and refills it with the parent's sub classes. A null sub-class list leaves
     * the grid empty, but parent itself must be non-null. The entries are copied into subClasses,
     * so later changes to the parent's list show only after the next call.
     */
    public void showSubCategories(ParentClass parent) {
        subClasses.clear();
        if (parent.getSubClasses() != null) {
            subClasses.addAll(parent.getSubClasses());
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    private class SubClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subClasses.size();
        }

        @Override
        public Object getItem(int position) {
            return subClasses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // No item has an id of its own here, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused when the grid passes one. Text, image and click listener
            // are all bound again below, so a reused cell keeps nothing of its old item.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_sub_category, parent, false);
            }
            final SubClass subClass = subClasses.get(position);
            ((TextView) convertView.findViewById(R.id.sub_category_name)).setText(subClass.getName());
            ImageLoader.loadImage(getContext(), (ImageView) convertView.findViewById(R.id.sub_category_img),
                    subClass.getImgUrl());
            // A fresh listener on each bind captures this position's subClass. Its id and name go
            // to ProductclassActivity as the extras "class_id" and "title".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ProductclassActivity.class);
                    intent.putExtra("class_id", subClass.getId());
                    intent.putExtra("title", subClass.getName());
                    getContext().startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
