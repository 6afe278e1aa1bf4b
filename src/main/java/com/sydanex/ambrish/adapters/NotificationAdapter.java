/*
 * Lists stored notes as notifications, each with its text and a reformatted timestamp.
 * onBindViewHolder reads the note and timestamp at the given position. It passes the timestamp
 * through formatDate, which turns a "yyyy-MM-dd HH:mm:ss" string into a day-first form.
 */
package com.sydanex.ambrish.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.database.model.Note;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyViewHolder> {

    private Context mContext;
    private List<Note> notificationList;

    public NotificationAdapter(Context mContext, List<Note> notificationList) {
        this.mContext = mContext;
        this.notificationList = notificationList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewDesc, txt_date;

        public MyViewHolder(View view) {
            super(view);
            textViewDesc = view.findViewById(R.id.tv_desc);
            txt_date = view.findViewById(R.id.txt_date);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.textViewDesc.setText(notificationList.get(position).getNote());
        holder.txt_date.setText(formatDate(notificationList.get(position).getTimestamp()));
        // The typeface is reset to normal on every bind, so a recycled row does not keep a
        // different style.
        holder.textViewDesc.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Parses ts with the first pattern and formats the resulting date with the second, which moves
     * the day to the front and keeps the time. Both formatters are created per call, so no
     * SimpleDateFormat instance is shared. A string that does not match the input pattern yields
     * an empty date label instead of an error.
     */
    private String formatDate(String ts) {
        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat formatTo = new SimpleDateFormat("dd/MM/yyy HH:mm:ss");
        try {
            return formatTo.format(fromFormat.parse(ts));
        } catch (ParseException e) {
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }
}
