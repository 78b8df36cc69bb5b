/*
 * A vlayout DelegateAdapter section that shows a fixed number of items, all inflated from one
 * layout and reported under one view type. The items are laid out by the LayoutHelper the section
 * is given. Subclasses fill the items by overriding bindViewHolder, which receives each holder
 * already cast to SparseViewHolder.
 */
package com.oblenex.qnb.model.more.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class SingleLayoutAdapter extends DelegateAdapter.Adapter{

    private int itemCount = -1;
    private LayoutHelper layoutHelper;
    private int layoutId = -1;
    private int viewType = -1;

    /**
     * count becomes the item count exactly as given, so the -1 field defaults are always replaced
     * during construction.
     */
    protected SingleLayoutAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count, int viewType) {
        super();

        this.context = context;
        this.itemCount = count;
        this.layoutHelper = layoutHelper;
        this.layoutId = layoutId;
        this.viewType = viewType;

    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return this.layoutHelper;
    }

    private Context context;

    public SparseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        // Any view type other than the one given to the constructor yields null.
        if(viewType == this.viewType) {
            return new SparseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
        } else return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast relies on createItemHolder producing only SparseViewHolder instances.
        this.bindViewHolder((SparseViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Empty by default; a subclass overrides it to fill each row.
     */
    public void bindViewHolder(SparseViewHolder holder, int position) {}

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }
}
