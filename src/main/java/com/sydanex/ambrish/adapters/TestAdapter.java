/*
 * Lists questions with a play control that reflects each item's playing flag. When isPlaying() is
 * true, a bind shows a progress bar and a pause icon; otherwise it hides the bar and shows the
 * play icon. The icon is tinted with the static colour on CategoryListActivity. A tap reports the
 * row position to the registered listener. The playing look changes only when the row is rebound
 * after its item's flag changes.
 */
package com.sydanex.ambrish.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.activity.CategoryListActivity;
import com.sydanex.ambrish.listeners.OnRvItemClickListener;
import com.sydanex.ambrish.models.questionslist.Datum;

import java.util.ArrayList;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.MyViewHolder> {
    private Context context;
    private OnRvItemClickListener onRvItemClickListener;

    /**
     * Until this is called the field is null, and taps on the play icon do nothing.
     */
    public void setOnRvItemClickListener(OnRvItemClickListener onRvItemClickListener) {
        this.onRvItemClickListener = onRvItemClickListener;
    }

    private ArrayList<Datum> sectionQuestionList;

    public TestAdapter(ArrayList<Datum> sectionQuestionList, Context context) {
        this.sectionQuestionList = sectionQuestionList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTestTitle;
        ImageView imageViewPlay;
        ProgressBar progressBar;

        public MyViewHolder(View view) {
            super(view);
            textViewTestTitle = view.findViewById(R.id.tv_item_que);
            imageViewPlay = view.findViewById(R.id.iv_play);
            progressBar = view.findViewById(R.id.pb_playing);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.textViewTestTitle.setText(sectionQuestionList.get(position).getQuestion());
        // The tint comes from a static field shared with CategoryListActivity and is read again on
        // every bind.
        holder.imageViewPlay.setColorFilter(CategoryListActivity.color);
        // Both branches set the bar's visibility and the icon, so a recycled holder never keeps
        // the previous item's playing state.
        if(sectionQuestionList.get(position).isPlaying()){
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.imageViewPlay.setImageResource(R.mipmap.ic_pause);
        }else{
            holder.progressBar.setVisibility(View.GONE);
            holder.imageViewPlay.setImageResource(R.mipmap.ic_play);
        }
        holder.imageViewPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position to the listener registered through the setter, if any.
                if (onRvItemClickListener != null) {
                    onRvItemClickListener.onRvItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return sectionQuestionList.size();
    }
}
