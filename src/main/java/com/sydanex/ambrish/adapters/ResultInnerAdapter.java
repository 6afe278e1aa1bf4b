/*
 * Shows result lines for an answered test, one per question item, with a criterion heading above
 * the first four. Each bind sets the item's text and then picks the heading from the position
 * alone. The list's order therefore decides which criterion each line appears under.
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
import com.sydanex.ambrish.listeners.OnRvItemClickListener;
import com.sydanex.ambrish.models.QuestionModel;

import java.util.ArrayList;

public class ResultInnerAdapter extends RecyclerView.Adapter<ResultInnerAdapter.MyViewHolder> {
    private Context context;
    private OnRvItemClickListener onRvItemClickListener;

    public void setOnRvItemClickListener(OnRvItemClickListener onRvItemClickListener) {
        this.onRvItemClickListener = onRvItemClickListener;
    }

    private ArrayList<QuestionModel> sectionQuestionList;

    /**
     * The list comes first and the context second; the context is stored but binding does not use
     * it.
     */
    public ResultInnerAdapter(ArrayList<QuestionModel> sectionQuestionList, Context context) {
        this.sectionQuestionList = sectionQuestionList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTestTitle;
        TextView title;

        public MyViewHolder(View view) {
            super(view);
            textViewTestTitle = view.findViewById(R.id.tv_item_que);
            title = view.findViewById(R.id.title);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // item_result_inner supplies both the heading view and the text view that the holder looks
        // up.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_inner, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Example: with five items, rows 0 to 3 get the four headings in order and row 4 gets an
        // empty heading.
        holder.textViewTestTitle.setText(
                sectionQuestionList.get(position).getQuestion());
        // Headings depend on position, so the list order must be fluency, pronunciation, lexical,
        // then grammar. Positions 4 and above have no heading, whatever the recycled view had.
        holder.title.setText("");
        if(position ==0){
            holder.title.setText("Fluency and coherence");
        }
        if(position ==1){
            holder.title.setText("Pronunciation");
        }
        if(position ==2){
            holder.title.setText("Lexical resource");
        }
        if(position ==3){
            holder.title.setText("Grammatical range and accuracy");
        }


    }

    @Override
    public int getItemCount() {
        return sectionQuestionList.size();
    }
}
