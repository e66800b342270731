/*
 * Binds a list of Free_Consult questions to RecyclerView rows, showing each question's title and
 * description. Taps on a whole row and taps on the row's rl_click_more area are passed, with the
 * row position, to the RecyclerItemClickListener given at construction. The owning screen decides
 * what each tap does.
 */
package com.belraTec.androidapp.HealersHand.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;

import java.util.ArrayList;

public class FreeConsultantAdapter extends RecyclerView.Adapter<FreeConsultantAdapter.MyViewHolder> {

    Context context;
    /**
     * This is the same list object the caller passes in, not a copy. getItemCount and
     * onBindViewHolder both read it, so later changes appear only once the adapter is told to
     * redraw.
     */
    ArrayList<Free_Consult> free_consults;
    RecyclerItemClickListener recyclerItemClickListener;

    public FreeConsultantAdapter(Context context, ArrayList<Free_Consult> free_consults,
                                 RecyclerItemClickListener itemClickListener) {
        this.context = context;
        this.free_consults = free_consults;
        recyclerItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself, while the parent's layout
        // params still size the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.free_consult, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // set the data in items
        Free_Consult free_consult = free_consults.get(position);
        holder.tv_title.setText(free_consult.getFree_question_title());
        holder.tv_desc.setText(free_consult.getFree_question_desc());

        // Listeners are set anew on every bind and replace those from the view's previous
        // position. Each one captures the position passed to this bind.
        holder.rl_click_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerItemClickListener.email(position);
            }
        });

        // implement setOnClickListener event on item view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recyclerItemClickListener.myMethod(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return free_consults.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tv_title,tv_desc;
        RelativeLayout rl_click_more;
        public MyViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once per holder, so binding only has to set text.
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_desc=itemView.findViewById(R.id.tv_desc);
            rl_click_more=itemView.findViewById(R.id.rl_click_more);

        }
    }
}
