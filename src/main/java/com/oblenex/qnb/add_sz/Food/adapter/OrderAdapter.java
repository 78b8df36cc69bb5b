/*
 * Shows a list of food orders. When no row can be reused, getView inflates
 * R.layout.item_foods_list and caches its views in an OrderViewHolder tag; bindOrder then fills
 * them and picks which of three state buttons to show from the order's comment and status strings.
 * Tapping a row opens FProductOrderDetailsActivity for that order. The orders list must be
 * non-null, since getCount reads its size.
 */
package com.oblenex.qnb.add_sz.Food.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.blehelper.mylibrary.TimeUtils;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Food.Activity.FPingLunActivity;
import com.oblenex.qnb.add_sz.Food.Activity.FProductOrderDetailsActivity;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foodorder;
import com.oblenex.qnb.util.IntentKeys;

import java.util.List;

public class OrderAdapter extends BaseAdapter {


    private List<Foodorder.DataBean> orders;
    private Context context;



    /**
     * Used for each row's image: the loading drawable on failure or an empty URI, memory and disk
     * caching, RGB_565 bitmaps and a 500 ms fade-in.
     */
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    class OrderViewHolder {
        ImageView foodImage;

        TextView businessTitle;

        TextView orderState;

        TextView orderName;

        TextView orderNumText;

        TextView orderQuantityText;

        TextView priceText;

        Button state1Button;

        Button state2Button;

        Button state3Button;

        TextView orderTimeText;


    }

    public OrderAdapter(List<Foodorder.DataBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_image_loading)
                .showImageForEmptyUri(R.drawable.ic_image_loading).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(500)).build();
    }


    @Override
    public Object getItem(int position) {
        // Returns null for an empty list; otherwise a position outside the list makes get throw.
        return orders.size() > 0 ? orders.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so ids shift when the list changes.
        return position;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (orders != null) {
            final OrderViewHolder viewHolder;
            final Foodorder.DataBean order = orders.get(position);
            if (convertView == null) {

                viewHolder = new OrderViewHolder();
                // View.inflate with a null root returns the layout's root view unattached; the
                // cast requires that root to be a CardView.
                convertView = (CardView) View.inflate(context, R.layout.item_foods_list, null);


                viewHolder.foodImage = convertView.findViewById(R.id.food_img);
                viewHolder.businessTitle = convertView.findViewById(R.id.title_business);
                viewHolder.orderState = convertView.findViewById(R.id.order_state);
                viewHolder.orderName = convertView.findViewById(R.id.order_name);
                viewHolder.orderNumText = convertView.findViewById(R.id.oreder_num);
                viewHolder.orderQuantityText = convertView.findViewById(R.id.oreder_num1);
                viewHolder.priceText = convertView.findViewById(R.id.order_price);
                viewHolder.state1Button = convertView.findViewById(R.id.order_state_1);
                viewHolder.state2Button = convertView.findViewById(R.id.order_state_2);
                viewHolder.state3Button = convertView.findViewById(R.id.order_state_3);
                viewHolder.orderTimeText = convertView.findViewById(R.id.tv_ordertime);


                convertView.setTag(viewHolder);

            } else {
                viewHolder = (OrderViewHolder) convertView.getTag();
            }
            bindOrder(viewHolder, order);

            // A new listener is set on every bind, and the order is read from orders at tap time,
            // so a recycled row opens the order at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, FProductOrderDetailsActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a non-Activity context,
                    // and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the started task out of the
                    // recent apps list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                    intent.putExtra(IntentKeys.productKey, orders.get(position).getOrders());
                    intent.putExtra(IntentKeys.flagKey, false);
                    context.startActivity(intent);


                }
            });

        }


        return convertView;
    }

    /**
     * The button rules are checked in order. A comment of "1" shows only state3Button as a review
     * button, whatever the status. Otherwise a status equal to a fixed label shows only
     * state2Button. Otherwise a comment of "2" hides all three buttons, and any other comment
     * shows only state1Button with the status. Every branch sets all three buttons' visibility and
     * orderState, so a recycled row keeps no button from its previous order. getComment and
     * getStatus must be non-null, since equals is called on them.
     */
    private void bindOrder(OrderViewHolder viewHolder, final Foodorder.DataBean order) {


        viewHolder.businessTitle.setText(order.getName());
        viewHolder.orderName.setText(order.getNews_title());
        viewHolder.orderNumText.setText(" X" + order.getNum());
        viewHolder.orderQuantityText.setText("共" + order.getNum() + "件商品");
        // A missing shelf time clears the text so a recycled row does not keep the previous
        // order's time.
        if (order.getShelf_time() != null) {

            viewHolder.orderTimeText.setText("配送时间" + " :" + TimeUtils.formatDateTime(order.getShelf_time()));

        } else {
            viewHolder.orderTimeText.setText("");
        }
        // For the price, a comment of "2" hides it, a comment equal to a fixed label is shown in
        // its place, and any other comment shows the paid amount from getOrder_price. For example,
        // comment "1" takes the last case.
        if (order.getComment().equals("2")) {

            viewHolder.priceText.setVisibility(View.GONE);
        } else {
            if (order.getComment().equals("待付款")) {
                viewHolder.priceText.setText(order.getComment());
                viewHolder.priceText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.priceText.setText("实付:￥" + order.getOrder_price());
                viewHolder.priceText.setVisibility(View.VISIBLE);
            }
        }

        if (order.getComment().equals("1")) {
            viewHolder.state1Button.setVisibility(View.GONE);
            viewHolder.state2Button.setVisibility(View.GONE);
            viewHolder.state3Button.setVisibility(View.VISIBLE);
            viewHolder.state3Button.setText("去评价");
            viewHolder.orderState.setText("待评价");
            // This listener is set only in this branch. In the other branches state3Button is
            // GONE, so a listener left from an earlier order on a recycled row cannot be tapped.
            viewHolder.state3Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, FPingLunActivity.class);
                    intent.putExtra("img", "http://www.shop.example/wmcmf/" + order.getNews_img());
                    intent.putExtra("name", order.getNews_title());
                    // The same getOrders value is sent under both "id" and "product_id".
                    intent.putExtra("id", order.getOrders());
                    intent.putExtra("product_id", order.getOrders());
                    context.startActivity(intent);

                }
            });

        } else if (order.getStatus().equals("待配送")) {
            viewHolder.state1Button.setVisibility(View.GONE);
            viewHolder.state3Button.setVisibility(View.GONE);
            viewHolder.state2Button.setVisibility(View.VISIBLE);
            viewHolder.state2Button.setText(order.getStatus());
            viewHolder.orderState.setText(order.getStatus());
        } else {
            if (order.getComment().equals("2")) {
                viewHolder.state2Button.setVisibility(View.GONE);
                viewHolder.state3Button.setVisibility(View.GONE);
                viewHolder.state1Button.setVisibility(View.GONE);
                viewHolder.orderState.setText(order.getStatus());
            } else {
                viewHolder.state2Button.setVisibility(View.GONE);
                viewHolder.state3Button.setVisibility(View.GONE);
                viewHolder.state1Button.setVisibility(View.VISIBLE);
                viewHolder.state1Button.setText(order.getStatus());
                viewHolder.orderState.setText(order.getStatus());
            }
        }

        // The image address is the fixed base URL with news_img appended, as in FoodAdapter.
        ImageLoader.getInstance().displayImage("http://www.shop.example/wmcmf/" + order.getNews_img(), viewHolder.foodImage, imageOptions);


    }


}
