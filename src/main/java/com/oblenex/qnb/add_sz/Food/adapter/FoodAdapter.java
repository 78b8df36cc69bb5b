/*
 * Builds the rows of a food list as FoldingCell views. When no row can be reused, getView inflates
 * R.layout.cell and caches its views in a FoodViewHolder tag; it then fills them from the FoodBean
 * at that position and loads its image through Universal Image Loader. The unfolded positions are
 * kept in expandedPositions, which changes only through toggleExpanded, expandItem and
 * collapseItem, and is applied when a recycled cell is bound again. Taps on the request button,
 * the right head text and the date label open the order info or evaluation screen for that food,
 * but only while StringUtils.isLoggedIn reports a logged-in user.
 */
package com.oblenex.qnb.add_sz.Food.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.blehelper.mylibrary.TimeUtils;
import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.Food.Activity.EvaluateActivity;
import com.oblenex.qnb.add_sz.Food.Activity.FProductOrderInfoActivity;
import com.oblenex.qnb.add_sz.Food.FoldingCell;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FoodAdapter extends ArrayAdapter {


    // View lookup cache
    private static class FoodViewHolder {
        TextView pledgeText;
        TextView toAddressText;
        TextView fromAddressText;
        TextView timeLabelText;
        TextView priceText;
        TextView requestButton;
        RelativeLayout imageLayout;
        TextView leftHeadText;
        TextView centerHeadText;
        TextView rightHeadText;
        TextView ratingText;
        TextView fromAddress1Text;
        TextView fromAddress2Text;
        TextView nameText;
        ImageView avatarImage;
        TextView toAddress1Text;
        TextView toAddress2Text;
        TextView deliveryTimeText;
        TextView deliveryDateText;
        TextView deadlineText;
        TextView requestSuccessText;
        ImageView foodImage;
        TextView topTitleText;
        TextView topPriceText;
        TextView dateLabelText;

        TextView requestsCountText;

    }

    @Override
    public Object getItem(int position) {
        return getFoodAt(position);
    }

    private View.OnClickListener itemClickListener;
    /**
     * Holds the positions of unfolded cells, keyed by adapter position. Because it is a set,
     * repeated expandItem calls for one position keep a single entry. addFoods only appends, so
     * stored positions stay tied to the same items.
     */
    private HashSet<Integer> expandedPositions = new HashSet<>();
    private Context context;
    private ArrayList<Foods.FoodBean> foods;
    /**
     * Both currentFood and currentCell are overwritten on every getView call and are meaningful
     * only during that call.
     */
    private Foods.FoodBean currentFood;

    private FoldingCell currentCell;
    private com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;

    public FoodAdapter(Context context, ArrayList<Foods.FoodBean> list) {
        super(context, 0, list);
        this.context = context;
        this.foods = list;
        // These options are shared by every image load in getView. The loading drawable stands in
        // when a load fails or the URI is empty, bitmaps are cached in memory and on disk, RGB_565
        // uses two bytes per pixel instead of four for ARGB_8888, and each image fades in over 100
        // ms.
        imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_image_loading)
                .showImageForEmptyUri(R.drawable.ic_image_loading).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100)).build();

    }

    /**
     * Returns null only for an empty list; any other out-of-range position makes get throw. The
     * click listeners call this at tap time, not at bind time.
     */
    public Foods.FoodBean getFoodAt(int position) {
        if (foods.size() > 0) {
            return foods.get(position);
        }
        return null;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (foods != null) {
            final FoodViewHolder viewHolder;

            currentFood = foods.get(position);
            // The cast holds because every row this adapter returns is inflated from R.layout.cell
            // and cast to FoldingCell below, so a recycled convertView is always such a cell. Null
            // means there is no row to reuse.
            currentCell = (FoldingCell) convertView;


            if (currentCell == null) {
                viewHolder = new FoodViewHolder();


                currentCell = (FoldingCell) LayoutInflater.from(getContext()).inflate(R.layout.cell, parent, false);

                // binding view parts to view holder
                viewHolder.imageLayout = currentCell.findViewById(R.id.rl_image);
                viewHolder.priceText = (TextView) currentCell.findViewById(R.id.title_price);
                viewHolder.timeLabelText = (TextView) currentCell.findViewById(R.id.title_time_label);
                viewHolder.fromAddressText = (TextView) currentCell.findViewById(R.id.title_from_address);
                viewHolder.toAddressText = (TextView) currentCell.findViewById(R.id.title_to_address);
                viewHolder.requestsCountText = (TextView) currentCell.findViewById(R.id.title_requests_count);
                viewHolder.pledgeText = (TextView) currentCell.findViewById(R.id.title_pledge);
                viewHolder.requestButton = (TextView) currentCell.findViewById(R.id.content_request_btn);
                viewHolder.leftHeadText = (TextView) currentCell.findViewById(R.id.head_image_left_text);
                viewHolder.centerHeadText = (TextView) currentCell.findViewById(R.id.head_image_center_text);
                viewHolder.rightHeadText = (TextView) currentCell.findViewById(R.id.head_image_right_text);
                viewHolder.ratingText = (TextView) currentCell.findViewById(R.id.content_rating_evaluate);
                viewHolder.fromAddress1Text = (TextView) currentCell.findViewById(R.id.content_from_address_1);
                viewHolder.fromAddress2Text = (TextView) currentCell.findViewById(R.id.content_from_address_2);
                viewHolder.nameText = (TextView) currentCell.findViewById(R.id.content_name_view);
                viewHolder.avatarImage = (ImageView) currentCell.findViewById(R.id.content_avatar);
                viewHolder.toAddress1Text = (TextView) currentCell.findViewById(R.id.content_to_address_1);
                viewHolder.toAddress2Text = (TextView) currentCell.findViewById(R.id.content_to_address_2);
                viewHolder.deliveryTimeText = (TextView) currentCell.findViewById(R.id.content_delivery_time);
                viewHolder.deliveryDateText = (TextView) currentCell.findViewById(R.id.content_delivery_date);
                viewHolder.deadlineText = (TextView) currentCell.findViewById(R.id.content_deadline_time);
                viewHolder.requestSuccessText = (TextView) currentCell.findViewById(R.id.content_request_success);
                viewHolder.foodImage = (ImageView) currentCell.findViewById(R.id.iv_food_img);
                viewHolder.topTitleText = (TextView) currentCell.findViewById(R.id.tv_title_top);
                viewHolder.topPriceText = (TextView) currentCell.findViewById(R.id.tv_price_top);
                viewHolder.dateLabelText = (TextView) currentCell.findViewById(R.id.title_date_label_1);

                // The holder is put in the tag so a recycled cell can skip the findViewById
                // lookups. A freshly inflated cell keeps the fold state from its layout and is not
                // checked against expandedPositions; only recycled cells are folded or unfolded
                // from the set.
                currentCell.setTag(viewHolder);


            } else {
                // for an existing cell restore the folded state of this position
                if (expandedPositions.contains(position)) {
                    currentCell.unfold(true);
                } else {
                    currentCell.fold(true);
                }
                viewHolder = (FoodViewHolder) currentCell.getTag();



            }

            // bind data from selected element to view through view holder
            viewHolder.priceText.setText("￥" + currentFood.getNews_price());

            viewHolder.timeLabelText.setText(TimeUtils.formatTimeLabel(currentFood.getNews_time()));

            viewHolder.fromAddressText.setText(currentFood.getNews_title());

            viewHolder.toAddressText.setText(currentFood.getNews_title());

            viewHolder.requestsCountText.setText(String.valueOf(currentFood.getNews_cpprice()));

            // Concatenating with an empty string hands setText a String whatever type the price
            // getter returns.
            viewHolder.pledgeText.setText( currentFood.getNews_price()+"");

            viewHolder.requestButton.setText("预定");

            viewHolder.leftHeadText.setText(currentFood.getNews_hits());

            viewHolder.centerHeadText.setText(currentFood.getNews_cpprice());

            viewHolder.rightHeadText.setText("50");


            //  content part

            viewHolder.ratingText.setText("");

            viewHolder.fromAddress1Text.setText(currentFood.getAdmin_addr());

            viewHolder.deliveryTimeText.setText(TimeUtils.formatDateTime(currentFood.getShelf_time()));

            viewHolder.deliveryDateText.setText("");

            viewHolder.deadlineText.setText(TimeUtils.formatDateTime(currentFood.getDeadline()));

            viewHolder.requestSuccessText.setText("已经有" + currentFood.getNews_hits() + "人预定成功啦!!!");

            viewHolder.nameText.setText(currentFood.getAdmin_realname());

            viewHolder.topTitleText.setText( currentFood.getNews_title());

            viewHolder.topPriceText.setText("￥" + currentFood.getNews_price());


            // The image address is a fixed base URL with the food's news_img appended;
            // imageOptions supplies the fallback drawable and the caching.
            ImageLoader.getInstance().displayImage("http://www.shop.example/wmcmf/" + currentFood.getNews_img(),viewHolder.foodImage,imageOptions);

            if (currentFood.getRequestBtnClickListener() != null) {
                viewHolder.requestButton.setOnClickListener(currentFood.getRequestBtnClickListener());
                viewHolder.rightHeadText.setOnClickListener(currentFood.getRequestBtnClickListener());
            } else {
                // fall back to the adapter's default handler
                viewHolder.requestButton.setOnClickListener(itemClickListener);
                viewHolder.rightHeadText.setOnClickListener(itemClickListener);
            }

            // A view keeps only one click listener, so these anonymous listeners replace the ones
            // set just above for requestButton and rightHeadText. Each captures the final position
            // and looks the food up with getFoodAt when tapped. getView sets them again on every
            // bind, so a recycled cell acts on its new position.
            viewHolder.requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOrderInfo(getFoodAt(position));
                    // notifyDataSetChanged makes the list call getView again for the visible rows.
                    notifyDataSetChanged();
                }
            });
            viewHolder.rightHeadText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openEvaluate(getFoodAt(position));
                    notifyDataSetChanged();
                }
            });
            // The date label shares the request button's action and opens the order info screen.
            viewHolder.dateLabelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openOrderInfo(getFoodAt(position));
                    notifyDataSetChanged();
                }
            });


        }

        // When the list is null, currentCell is still the cast convertView, which is returned
        // unchanged.
        return currentCell;
    }

    /**
     * simple methods for register cell state changes
     *
     * @param pos position of selected cell
     */
    public void toggleExpanded(int pos) {
        if (expandedPositions.contains(pos)) {
            collapseItem(pos);
        } else {
            expandItem(pos);
        }
    }

    public void collapseItem(int pos) {
        // Removing a position that is not in the set does nothing.
        expandedPositions.remove(pos);
    }

    public void expandItem(int pos) {
        expandedPositions.add(pos);
    }

    // opens the order info screen for the given food
    private void openOrderInfo(Foods.FoodBean food) {
        // When StringUtils.isLoggedIn returns false the tap does nothing. The food is passed under
        // IntentKeys.PRODUCT, so FoodBean must be Serializable or Parcelable for putExtra to
        // accept it.
        if (StringUtils.isLoggedIn(context)) {
            Intent intent = new Intent(context, FProductOrderInfoActivity.class);
            intent.putExtra(IntentKeys.PRODUCT, food);
            context.startActivity(intent);

        }
    }

    // opens the evaluation screen for the given food
    private void openEvaluate(Foods.FoodBean pickUp) {
        // Uses the same login check and extra key as openOrderInfo, but starts EvaluateActivity.
        if (StringUtils.isLoggedIn(context)) {
            Intent intent = new Intent(context, EvaluateActivity.class);
            intent.putExtra(IntentKeys.PRODUCT, pickUp);
            context.startActivity(intent);
        }
    }

    public void addFoods(List<Foods.FoodBean> foods) {
        // If the backing list is null, a new empty list replaces it and the given items are not
        // added on that call. Otherwise they are appended to the list passed to the constructor,
        // which the ArrayAdapter superclass also reads, so getCount grows before
        // notifyDataSetChanged redraws.
        if (this.foods == null) {
            this.foods = new ArrayList<>();
        } else {
            this.foods.addAll(foods);


            notifyDataSetChanged();
        }
    }

}
