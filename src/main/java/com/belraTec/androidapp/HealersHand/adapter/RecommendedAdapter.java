/*
 * Turns a list of Recommended articles into RecyclerView rows. onCreateViewHolder inflates
 * item_recommended and MyViewHolder looks up its five views once; onBindViewHolder then fills them
 * from the item at the given position and sets the row's tap handler. The list is held by
 * reference, not copied, so the caller's later changes show up once the adapter is notified.
 */
package com.belraTec.androidapp.HealersHand.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belraTec.androidapp.HealersHand.R;
import com.belraTec.androidapp.HealersHand.model.Recommended;
import com.belraTec.androidapp.HealersHand.util.RecyclerItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Article rows: title, author, speciality, likes and image. A row tap reports the bound position
 * to myMethod.
 */
public class RecommendedAdapter extends RecyclerView.Adapter<RecommendedAdapter.MyViewHolder> {

    Context context;
    /**
     * Item count and binding both read this list, so a position must stay below its size.
     */
    ArrayList<Recommended> arrayList;
    /**
     * Only myMethod is called from these rows.
     */
    RecyclerItemClickListener clickListener;

    public RecommendedAdapter(Context context, ArrayList<Recommended> arrayList, RecyclerItemClickListener clickListener) {
        this.context = context;
        this.arrayList = arrayList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent so it gets the parent's layout params, but not attached,
        // because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommended, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        final Recommended recommended = arrayList.get(position);

        holder.tv_article_title.setText(recommended.getArticle_title());
        holder.tv_article_doc_name.setText(recommended.getArticle_doc_name());
        holder.tv_article_speciality.setText(recommended.getArticle_doc_speciality());
        // Whatever getArticle_likes returns is joined with the suffix, so a value of 12 shows as
        // "12 likes".
        holder.tv_article_likes.setText(recommended.getArticle_likes() + " likes");

        // Picasso throws on an empty path, so rows without an image keep the placeholder.
        if (!TextUtils.isEmpty(recommended.getArticle_image())) {
            Picasso.with(context).load(recommended.getArticle_image()).into(holder.iv_article);
        } else {
            // A recycled holder keeps its last image, so a row without one sets the dr1 drawable
            // explicitly.
            holder.iv_article.setImageResource(R.drawable.dr1);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one captured when this row was bound.
                clickListener.myMethod(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_article;
        TextView tv_article_title;
        TextView tv_article_doc_name;
        TextView tv_article_speciality;
        TextView tv_article_likes;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv_article = itemView.findViewById(R.id.iv_article);
            tv_article_title = itemView.findViewById(R.id.tv_article_title);
            tv_article_doc_name = itemView.findViewById(R.id.tv_article_doc_name);
            tv_article_speciality = itemView.findViewById(R.id.tv_article_speciality);
            tv_article_likes = itemView.findViewById(R.id.tv_article_likes);
        }
    }
}
