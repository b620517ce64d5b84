/*
 * Binds a list of comments into RecyclerView rows. Each row shows the replier's circular avatar,
 * name, text and elapsed time, plus the name of the user being answered when there is one. The
 * adapter keeps the caller's list reference, so the item count and each bind read the list's
 * current contents. Row taps go to an optional listener that can be set at any time, because it is
 * read when the tap happens.
 */
package com.fl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fl.R;
import com.fl.entity.CommentEntity;
import com.fl.utils.StringUtils;
import com.fl.view.GlideCircleTransform;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder>{

    private Context mContext;
    private List<CommentEntity> entityList;
    private OnItemClickListener onItemClickListener;

    public CommentAdapter(Context mContext, List<CommentEntity> entityList){
        this.mContext = mContext;
        this.entityList = entityList;
    }

    @Override
    public CommentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the row the RecyclerView's
        // layout params and leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        return new CommentAdapter.ViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(CommentAdapter.ViewHolder holder, int position) {
        final CommentEntity entity = entityList.get(position);
        // A null entry skips all binding, so a recycled holder keeps the content from the position
        // it showed before.
        if(entity != null){
            Glide.with(mContext)
                    .load(entity.getReply_user().getAvatar())
                    .centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .crossFade()
                    .transform(new GlideCircleTransform(mContext))
                    .into(holder.iv_avatar);
            holder.tv_comment_name.setText(entity.getReply_user().getName());
            // The reply-to row shows only when a replied user exists and has a non-empty name.
            // Otherwise it is hidden, which also clears the visibility left over from a recycled
            // holder.
            if(null != entity.getReplied_user() && StringUtils.isNotEmpty(entity.getReplied_user().getName())){
                holder.lly_comment.setVisibility(View.VISIBLE);
                holder.tv_comment_answer_name.setText(entity.getReplied_user().getName());
            }else {
                holder.lly_comment.setVisibility(View.GONE);
            }
            holder.tv_comment_content.setText(entity.getContent());
            holder.tv_comment_time.setText(entity.getPublish_past_time());

            // A new listener is attached on each bind and captures this position's entity, so a
            // tap reports the comment currently shown in the row.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClickListener(entity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return entityList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_avatar)
        ImageView iv_avatar;
        @BindView(R.id.tv_comment_name)
        TextView tv_comment_name;
        @BindView(R.id.tv_comment_content)
        TextView tv_comment_content;
        @BindView(R.id.lly_comment)
        LinearLayout lly_comment;
        @BindView(R.id.tv_comment_answer_name)
        TextView tv_comment_answer_name;
        @BindView(R.id.tv_comment_time)
        TextView tv_comment_time;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener{
        public void onItemClickListener(CommentEntity mCommentEntity);
    }
}
