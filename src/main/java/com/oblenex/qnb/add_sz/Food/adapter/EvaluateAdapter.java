/*
 * Supplies the rows for a list of food comments. Each row is inflated from R.layout.food_evaluate,
 * its three TextViews are cached in a ViewHolder stored as the view's tag, and it shows the
 * comment's content, user name and score. The same list goes to the ArrayAdapter superclass, so
 * the row count comes from there, while getView and getCommentAt read it through the comments
 * field.
 */
package com.oblenex.qnb.add_sz.Food.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.FoodEvaluate;

import java.util.ArrayList;

public class EvaluateAdapter extends ArrayAdapter {


    private ArrayList<FoodEvaluate.CommentsBean> comments;
    private Context context;
    /**
     * Set by getView to the comment being bound and read straight after, so it holds only the last
     * comment bound.
     */
    private FoodEvaluate.CommentsBean currentComment;


    public EvaluateAdapter(Context context, ArrayList<FoodEvaluate.CommentsBean> list) {
        super(context, 0, list);
        this.context = context;
        this.comments = list;
    }

    @Override
    public Object getItem(int position) {
        return getCommentAt(position);
    }




    /**
     * Returns null only when the list is empty; in a non-empty list a position outside its range
     * makes get throw IndexOutOfBoundsException.
     */
    public FoodEvaluate.CommentsBean getCommentAt(int position) {
        if (comments.size() > 0) {
            return comments.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {


        if (comments != null) {
            final FoodEvaluate.CommentsBean comment = comments.get(position);
            currentComment = comment;
            final ViewHolder viewHolder;

            // A null convertView means the list has no row to recycle, so one is inflated with
            // attachToRoot false, which leaves adding it to the list. A recycled row already
            // carries its holder in its tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.food_evaluate, parent, false);

                // binding view parts to view holder

                viewHolder.userName = convertView.findViewById(R.id.user_name);
                viewHolder.userContent = convertView.findViewById(R.id.user_content);
                viewHolder.userScore = convertView.findViewById(R.id.user_score);


                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // bind data from selected element to view through view holder
            viewHolder.userContent.setText(currentComment.getC_content());

            viewHolder.userName.setText(currentComment.getUsername());

            viewHolder.userScore.setText(currentComment.getScore());

        }

        return convertView;
    }

    // View lookup cache
    static class ViewHolder {
        TextView userName;

        TextView userContent;

        TextView userScore;

    }

}
