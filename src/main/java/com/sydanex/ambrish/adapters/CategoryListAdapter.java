/*
 * Shows categories as numbered cards and opens a question list for the one tapped. Each bind tints
 * the round serial-number badge with the static colour on CategoryListActivity, sets the name and,
 * unless Constant.PARTID is "2", the question count. A tap on a category with zero questions shows
 * a toast placed near the card through makeToast. Otherwise it starts QuestionListPart2Activity
 * when PARTID is "2" and QuestionListActivity in every other case, passing the same five extras to
 * either. The static part field supplies the "title" extra, so it must be assigned before cards
 * are tapped.
 */
package com.sydanex.ambrish.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.activity.CategoryListActivity;
import com.sydanex.ambrish.activity.QuestionListActivity;
import com.sydanex.ambrish.activity.QuestionListPart2Activity;
import com.sydanex.ambrish.models.categorylist.Datum;
import com.sydanex.ambrish.utils.Constant;

import java.util.ArrayList;

public class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Datum> categories;
    /**
     * Static, so one value is shared by every instance of this adapter; whatever was assigned last
     * is sent as the "title" extra on a tap.
     */
    public static String part;

    public CategoryListAdapter(Context mContext, ArrayList<Datum> categories) {
        this.mContext = mContext;
        this.categories = categories;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSrNo, textViewCat, textViewTotalQue;
        CardView cardView;

        MyViewHolder(View view) {
            super(view);
            textViewCat = view.findViewById(R.id.cat_name);
            textViewSrNo = view.findViewById(R.id.tv_sr_no);
            textViewTotalQue = view.findViewById(R.id.tv_que_count);
            cardView = view.findViewById(R.id.cardview_root);
        }
    }

    @NonNull
    @Override
    public CategoryListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryListAdapter.MyViewHolder holder, final int position) {
        final Datum category = categories.get(position);
        // The background is set again on every bind before it is tinted. The cast below needs
        // getCurrent() of this drawable to be a GradientDrawable.
        holder.textViewSrNo.setBackgroundResource(R.drawable.bg_round_tv);

        GradientDrawable gradientDrawable = (GradientDrawable) holder.textViewSrNo.getBackground().getCurrent();
        gradientDrawable.setColor(CategoryListActivity.color);
        // A 1-pixel stroke in the fill colour; a dash width and gap of 0 give a solid border.
        gradientDrawable.setStroke(1, CategoryListActivity.color, 0, 0);

        holder.textViewCat.setText(category.getCategoryName());
        // For part "2" the count text is cleared rather than left alone, because a recycled holder
        // may still show another category's count.
        if (Constant.PARTID.equalsIgnoreCase("2")) {
            holder.textViewTotalQue.setText("");
        } else {
            holder.textViewTotalQue.setText(category.getTotalQuestion() + " questions");
        }
        // Serial numbers are 1-based, so the item at position 0 shows "1".
        holder.textViewSrNo.setText(String.valueOf(position + 1));

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The total is held as a string and parsed here, so it must contain a decimal
                // integer.
                if(Integer.parseInt(category.getTotalQuestion()) == 0){
                    makeToast("No questions available", holder.cardView);
                }else {
                    // Both targets get the same extras; srno repeats the serial number shown on
                    // the badge.
                    if (Constant.PARTID.equals("2")) {
                        Intent intent = new Intent(mContext, QuestionListPart2Activity.class);
                        intent.putExtra("title", part);
                        intent.putExtra("cat_name", category.getCategoryName());
                        intent.putExtra("cat_id", category.getId());
                        intent.putExtra("total_que", category.getTotalQuestion());
                        intent.putExtra("srno", String.valueOf(position + 1));
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, QuestionListActivity.class);
                        intent.putExtra("title", part);
                        intent.putExtra("cat_name", category.getCategoryName());
                        intent.putExtra("cat_id", category.getId());
                        intent.putExtra("total_que", category.getTotalQuestion());
                        intent.putExtra("srno", String.valueOf(position + 1));
                        mContext.startActivity(intent);
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Shows a short toast centred on the screen and shifted toward the anchor's centre. Example: a
     * root view with right 1080 and bottom 1920 gives halves of 540 and 960. An anchor rect
     * spanning 40..1040 by 300..500 has its centre at (540, 400). So yOffset = -(960 - 400) =
     * -560, and because 540 is not below 540, xOffset stays 0. The toast then appears 560 px above
     * the screen centre. If the anchor has no visible area, both offsets stay 0 and the toast is
     * centred.
     */
    public void makeToast(String str, View anchor) {
        Rect anchorRect = new Rect();
        // offsets of the anchor's centre from the root view's centre, used to place the toast
        int xOffset = 0;
        int yOffset = 0;
        if (anchor.getGlobalVisibleRect(anchorRect)) {
            View rootView = anchor.getRootView();
            // Despite the names, these hold half the root view's right and bottom edges, which is
            // its centre point.
            int rootViewWidth = rootView.getRight() / 2;
            int rootViewHeight = rootView.getBottom() / 2;

            int anchorLeft = anchorRect.left;
            int anchorWidth = anchorRect.right - anchorLeft;
            int anchorCenterX = anchorWidth / 2 + anchorLeft;

            int anchorTop = anchorRect.top;
            int anchorHeight = anchorRect.bottom - anchorTop;
            int anchorCenterY = anchorHeight / 2 + anchorTop;

            // Both branches give anchorCenterY minus rootViewHeight; a negative value moves the
            // toast up.
            if (anchorCenterY <= rootViewHeight) {
                yOffset = -(rootViewHeight - anchorCenterY);
            } else {
                yOffset = anchorCenterY - rootViewHeight;
            }
            // only anchors left of the centre shift the toast horizontally
            if (anchorCenterX < rootViewWidth) {
                xOffset = anchorCenterX - rootViewWidth;
            } else {
                xOffset = 0;
            }
        }

        Toast toast = Toast.makeText(mContext, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, xOffset, yOffset);
        toast.show();
    }
}
