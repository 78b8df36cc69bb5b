/*
 * Banner page holder that shows one image per page from a URI string. Each instance inflates its
 * view once and then refills it for each position.
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.oblenex.qnb.R;

public class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<String> {
    private View rootView;
    private SimpleDraweeView imageView;

    @Override
    public View a(Context context) {
        // Assigns imageView, so this one-argument a must run on an instance before its
        // three-argument a.
        rootView = ((LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.goods_item_head_img, null);
        imageView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_item_head_img);
        return rootView;
    }

    @Override
    public void a(Context context, int position, String data) {
        // Each call replaces the image with the one at the URI parsed from data.
        imageView.setImageURI(Uri.parse(data));
    }
}
