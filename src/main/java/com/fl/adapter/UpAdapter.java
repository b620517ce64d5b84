/*
 * Fills a ListView with one row per user. getView reuses a recycled row when there is one and
 * takes its holder from the tag. It then loads the avatar with Glide through a circle transform
 * and writes name, signature and follower count. getCount and getItem read the constructor's list,
 * so the owner must call notifyDataSetChanged after that list changes.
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
import com.fl.entity.UpEntity;
import com.fl.view.GlideCircleTransform;

import java.util.List;

/**
 * Rows of the popularity list: avatar, name, signature and follower count. The list is kept by
 * reference.
 */
public class UpAdapter extends BaseAdapter {

    private Context mContext;
    private List<UpEntity.DataEntity.UsersEntity> entityList;

    public UpAdapter(Context mContext, List<UpEntity.DataEntity.UsersEntity> entityList) {
        this.mContext = mContext;
        this.entityList = entityList;
    }

    @Override
    public int getCount() {
        // A null list throws here, so the caller must pass a list even when it has no users.
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates only when no recycled row is offered; a reused row already holds its ViewHolder
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_up, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UpEntity.DataEntity.UsersEntity entity = entityList.get(position);
        // Naming the target view on each bind lets Glide replace a reused row's old request, with
        // the placeholder shown until the avatar arrives.
        Glide.with(mContext)
                .load(entity.getAvatar())
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .transform(new GlideCircleTransform(mContext))
                .into(holder.iv_up_avatar);
        holder.tv_up_name.setText(entity.getName());
        holder.tv_up_signature.setText(entity.getSignature());
        // The int is appended after the label, so a count of 12 shows the label, a space and 12.
        holder.tv_up_followers.setText("粉丝 " + entity.getFollowers_count());
        return convertView;
    }

    class ViewHolder {

        @BindView(R.id.iv_up_avatar)
        ImageView iv_up_avatar;
        @BindView(R.id.tv_up_name)
        TextView tv_up_name;
        @BindView(R.id.tv_up_signature)
        TextView tv_up_signature;
        @BindView(R.id.tv_up_followers)
        TextView tv_up_followers;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
