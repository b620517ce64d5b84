/*
 * Feeds a ListView with one row per liked post. getView reuses a recycled row when one is given,
 * takes its holder from the tag, loads the post image with Glide and sets the text. getCount and
 * getItem read the constructor's list directly, so after that list changes the owner must call
 * notifyDataSetChanged.
 */
package com.fl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fl.R;
import com.fl.entity.CollectionListEntity;

import java.util.List;

/**
 * Rows of the collection list: the liked post's image and text. The list is kept by reference.
 */
public class CollectionListAdapter extends BaseAdapter {

    private Context mContext;
    private List<CollectionListEntity.DataEntity.LikesEntity> entityList;

    public CollectionListAdapter(Context mContext, List<CollectionListEntity.DataEntity.LikesEntity> entityList) {
        this.mContext = mContext;
        this.entityList = entityList;
    }

    @Override
    public int getCount() {
        // The constructor must get a list, even an empty one, because a null list throws here.
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is offered; otherwise the holder saved in the tag
        // avoids looking the views up again.
        if (convertView == null) {
            // Passing parent with attachToRoot false keeps the row's layout params without adding
            // the row to the list itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_collection_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CollectionListEntity.DataEntity.LikesEntity entity = entityList.get(position);
        // Glide is given the target view on every bind, so a reused row drops its old request and
        // shows the placeholder until the new image loads.
        Glide.with(mContext)
                .load(entity.getImage())
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.iv_collection_image);
        holder.tv_collection_content.setText(entity.getContent());
        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.iv_collection_image)
        ImageView iv_collection_image;
        @BindView(R.id.tv_collection_content)
        TextView tv_collection_content;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
