/*
 * Displays a list of questions as plain rows, showing only each question's text and adding no
 * click handling.
 */
package com.sydanex.ambrish.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.models.QuestionModel;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<QuestionModel> questionList;

    /**
     * The list comes first and the context second, the reverse order of the category and parts
     * adapters.
     */
    public QuestionAdapter(ArrayList<QuestionModel> questionList, Context context) {
        this.questionList = questionList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTestTitle;

        public MyViewHolder(View view) {
            super(view);
            textViewTestTitle = view.findViewById(R.id.tv_item_que);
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
        // The row shows getQuestion() of the item at this position. The list is held by reference
        // from the constructor, so changes to it appear once the adapter is notified.
        holder.textViewTestTitle.setText(questionList.get(position).getQuestion());

    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }
}
