/*
 * Lists past tests with their scores and lets the user open the result of a scored test. Each row
 * shows the test name and the score. A null score displays "0" and hides the result link. A
 * non-null score shows the link and wires it to ViewResultActivity with the answer id, test id and
 * test name. reset() clears the playing flag on every history item and does not notify the
 * adapter.
 */
package com.sydanex.ambrish.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.activity.ViewResultActivity;
import com.sydanex.ambrish.models.history.HistoryModel;

import java.util.ArrayList;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<HistoryModel> historyList;
    public static String part;

    public HistoryAdapter(Context mContext, ArrayList<HistoryModel> historyList) {
        this.mContext = mContext;
        this.historyList = historyList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewSrNo, textViewCat, textViewTotalQue,txt_result;
        CardView cardView;

        MyViewHolder(View view) {
            super(view);
            textViewCat = view.findViewById(R.id.cat_name);
            txt_result = view.findViewById(R.id.txt_result);
            textViewSrNo = view.findViewById(R.id.tv_sr_no);
            textViewTotalQue = view.findViewById(R.id.tv_que_count);
            cardView = view.findViewById(R.id.cardview_root);
        }
    }

    /**
     * Sets playing to false on each item in list order; an empty list leaves nothing to change.
     */
    public void reset() {
        for (int i = 0; i < historyList.size(); i++) {
            historyList.get(i).setPlaying(false);
        }
    }

    @NonNull
    @Override
    public HistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.MyViewHolder holder, final int position) {
        final HistoryModel history = historyList.get(position);

        holder.textViewCat.setText(history.getTestName());
        // With no score the row shows "0" and the result link is hidden. A listener set by an
        // earlier bind of this holder stays attached, but it cannot be tapped while the view is
        // GONE.
        if(history.getScore() == null){
            holder.textViewSrNo.setText("0");
            holder.txt_result.setVisibility(View.GONE);
        }else {
            holder.textViewSrNo.setText(history.getScore().toString());
            holder.txt_result.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so it captures this row's history item, not the
            // item a recycled holder showed before.
            holder.txt_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ViewResultActivity.class);
                    intent.putExtra("ans_id", history.getAnsId());
                    intent.putExtra("test_id", history.getTestId());
                    intent.putExtra("tname", history.getTestName());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

}
