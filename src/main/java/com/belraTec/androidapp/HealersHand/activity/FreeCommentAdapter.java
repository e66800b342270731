/*
 * Turns the list of Free_Comment objects into rows of the free_comment layout, each showing the
 * commenting doctor, the date and the comment text. It reads the caller's list directly, so row
 * count and contents are whatever FreeCommentActivity has put in that list when rows bind.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class FreeCommentAdapter extends RecyclerView.Adapter<FreeCommentAdapter.MyViewHolder> {
    Context context;
    RecyclerItemClickListener recyclerItemClickListener;
    ArrayList<Free_Comment> free_comments;
    public FreeCommentAdapter(Context context, ArrayList<Free_Comment> free_comments, RecyclerItemClickListener recyclerItemClickListener){
        this.context = context;
        this.free_comments=free_comments;
        this.recyclerItemClickListener = recyclerItemClickListener;
    }
    @NonNull
    @Override
    public FreeCommentAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params are resolved.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.free_comment, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull FreeCommentAdapter.MyViewHolder holder, int position) {
        Free_Comment free_comment=free_comments.get(position);
        // Title and name are joined with one space, e.g. "Dr." and "Name" give "Dr. Name".
        holder.tv_doc_name.setText(free_comment.getDoctor_title()+" "+free_comment.getDoctor_name());
        holder.tv_date.setText(free_comment.getFree_comment_date());
        holder.tv_comment.setText(free_comment.getFree_comment_val());
    }

    @Override
    public int getItemCount() {
        return free_comments.size();
    }
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_doc_name,
                tv_date,
                tv_comment;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The three views are looked up once per inflated row and reused each time the row is
            // rebound.
            tv_doc_name=itemView.findViewById(R.id.tv_doc_name);
            tv_date=itemView.findViewById(R.id.tv_date);
            tv_comment=itemView.findViewById(R.id.tv_comment);
        }
    }
}
