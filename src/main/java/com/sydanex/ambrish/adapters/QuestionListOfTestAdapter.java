/*
 * Lists a test's questions, each with a play icon tinted by the static colour on
 * QuestionListOfTestActivity. A tap on the icon hands the row position to the listener given
 * through setOnRvItemClickListener. The screen that owns the list therefore decides what happens
 * for that question, and the listener should be set before the rows are shown.
 */
package com.sydanex.ambrish.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.activity.QuestionListOfTestActivity;
import com.sydanex.ambrish.listeners.OnRvItemClickListener;
import com.sydanex.ambrish.models.QuestionModel;

import java.util.ArrayList;

public class QuestionListOfTestAdapter extends RecyclerView.Adapter<QuestionListOfTestAdapter.MyViewHolder> {
    private Context context;
    private OnRvItemClickListener onRvItemClickListener;

    /**
     * Replaces any earlier listener. Every row reads this field when tapped, so the latest
     * listener handles all later clicks.
     */
    public void setOnRvItemClickListener(OnRvItemClickListener onRvItemClickListener) {
        this.onRvItemClickListener = onRvItemClickListener;
    }

    private ArrayList<QuestionModel> sectionQuestionList;

    public QuestionListOfTestAdapter(ArrayList<QuestionModel> sectionQuestionList, Context context) {
        this.sectionQuestionList = sectionQuestionList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTestTitle;
        ImageView imageViewPlay;

        public MyViewHolder(View view) {
            super(view);
            textViewTestTitle = view.findViewById(R.id.tv_item_que);
            imageViewPlay = view.findViewById(R.id.iv_play);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewTestTitle.setText(sectionQuestionList.get(position).getQuestion());
        // The colour is read from a static field on each bind, so rows bound after it changes use
        // the new tint.
        holder.imageViewPlay.setColorFilter(QuestionListOfTestActivity.color);
        holder.imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, which is the row's index in
                // sectionQuestionList when it was bound.
                onRvItemClickListener.onRvItemClickListener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return sectionQuestionList.size();
    }
}
