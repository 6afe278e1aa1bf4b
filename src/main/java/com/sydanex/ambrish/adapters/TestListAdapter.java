/*
 * Adapter that binds the user's tests to rows of item_test. Each bind reads the test's show flag,
 * playing state and answered flag, and from them sets the expanded panel, the arrow, the listen
 * button's label and the history button. Callers change those fields on the Datum and then refresh
 * the adapter. Only the history button gets a click listener here, and it starts HistoryActivity
 * with the test's id.
 */
package com.sydanex.ambrish.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.activity.HistoryActivity;
import com.sydanex.ambrish.models.testlist.Datum;

import java.util.ArrayList;

/**
 * Lists the user's tests. The row's buttons are wired by TestListActivity's touch listener; this
 * adapter shows the open, playing and answered state of each test, and an answered test's
 * history button opens HistoryActivity.
 */
public class TestListAdapter extends RecyclerView.Adapter<TestListAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<Datum> testList;

    public TestListAdapter(ArrayList<Datum> testList, Context context) {
        this.testList = testList;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewTestItem;
        ImageView imageViewBelow;
        LinearLayout lnrLayoutBelow;
        Button buttonListen, buttonHistory;

        public MyViewHolder(View view) {
            super(view);
            textViewTestItem = view.findViewById(R.id.tv_item_moketest);
            imageViewBelow = view.findViewById(R.id.iv_below);
            lnrLayoutBelow = view.findViewById(R.id.rltv_below);
            buttonListen = view.findViewById(R.id.btn_listen_test);
            buttonHistory = view.findViewById(R.id.btn_history);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Datum test = testList.get(position);
        holder.textViewTestItem.setText(test.getTestName());
        // The show flag drives both the panel and the arrow: shown gives a visible panel and an
        // arrow turned 180 degrees, hidden gives a gone panel and rotation 0.
        holder.lnrLayoutBelow.setVisibility(test.isShowFlag() ? View.VISIBLE : View.GONE);
        holder.imageViewBelow.setRotation(test.isShowFlag() ? 180 : 0);
        holder.buttonListen.setText(test.getPlaying() ? "Stop" : "Listen");
        // Boolean.TRUE.equals treats a null answered flag the same as false, so such a test shows
        // no history button.
        if (Boolean.TRUE.equals(test.getIsAnswered())) {
            holder.buttonHistory.setVisibility(View.VISIBLE);
            // A fresh listener is set on every bind so that it captures this row's test, not the
            // one the reused holder showed before.
            holder.buttonHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HistoryActivity.class);
                    intent.putExtra("test_id", test.getId());
                    context.startActivity(intent);
                }
            });
        } else {
            // Hiding must be explicit because holders are reused; a holder last bound to an
            // answered test would otherwise keep its visible button and old listener.
            holder.buttonHistory.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return testList.size();
    }
}
