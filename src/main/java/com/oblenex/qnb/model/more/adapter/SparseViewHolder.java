/*
 * A RecyclerView holder that caches child views by id, so each found view is looked up with
 * findViewById only once. It also offers chained helpers that set text and load an image through
 * Universal Image Loader.
 */
package com.oblenex.qnb.model.more.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.util.ImageOptions;

public class SparseViewHolder extends RecyclerView.ViewHolder {
    private View view;
    private SparseArray<View> views;

    public SparseViewHolder(View itemView) {
        super(itemView);

        this.view = itemView;
        views = new SparseArray<>();

    }

    public <T extends View> T findView(int id) {

        // A cached null looks the same as a miss, so an id absent from the layout is searched
        // again on every call.
        View view = views.get(id);

        if(view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }

        // The cast is unchecked, so a wrong type parameter surfaces as a ClassCastException at the
        // caller.
        return (T) view;
    }

    public View getRootView() {
        return view;
    }

    public SparseViewHolder setText2(int id,String text){
    	((TextView)findView(id)).setText(text);
    	return this;
    }
    public SparseViewHolder setImage(String url,int id){
    	ImageView imageView=findView(id);
    	// The image loads asynchronously through the ImageLoader singleton, using the default
    	// display options.
    	ImageLoader.getInstance().displayImage(url,imageView,ImageOptions.defaultOptions);
    	return this;
    }
}
