/*
 * Shows image paths in a RecyclerView grid and tracks which ones are picked. Each bind loads the
 * image, sets the checkbox from selectMap and installs a click handler. The handler toggles that
 * position in selectMap and passes the whole map to the listener. Because selectMap is keyed by
 * position, it stays correct only while paths keeps its order.
 */
package com.fl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fl.R;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Grid of image files. A tap toggles that position in the selection and reports the whole
 * selection (position -> path, in position order) to the listener.
 */
public class ImageCameraAdapter extends RecyclerView.Adapter<ImageCameraAdapter.ViewHolder> {

    private List<String> paths;
    private Context mContext;
    /**
     * A TreeMap keeps its keys sorted, so the listener sees picks in grid order rather than tap
     * order, e.g. tapping 5 and then 2 gives {2, 5}.
     */
    private Map<Integer, String> selectMap = new TreeMap<>();
    private OnItemClickListner onItemClickListner;

    public ImageCameraAdapter(List<String> paths, Context mContext) {
        this.paths = paths;
        this.mContext = mContext;
    }

    public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
        this.onItemClickListner = onItemClickListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_image_camera, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide.with(mContext).load(paths.get(position)).centerCrop().into(holder.iv_camera_image);
        // Set on every bind because holders are reused.
        holder.cb_camera_select.setChecked(selectMap.containsKey(position));
        // A new listener is created on every bind and captures this position, so a reused holder
        // never toggles the position it had before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns the stored path when the position was picked, which clears it;
                // null means it was not picked, so it is added. Example: tapping position 3 twice
                // gives {3=path} and then {}.
                if (selectMap.remove(position) == null) {
                    selectMap.put(position, paths.get(position));
                }
                holder.cb_camera_select.setChecked(selectMap.containsKey(position));
                if (onItemClickListner != null) {
                    // The listener receives the live map, not a copy, so later taps change what it
                    // holds.
                    onItemClickListner.onItemClick(selectMap);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_camera_image)
        ImageView iv_camera_image;
        @BindView(R.id.cb_camera_select)
        CheckBox cb_camera_select;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the current selection after each tap.
     */
    public interface OnItemClickListner {
        /**
         * Keys are adapter positions and values are the paths at those positions.
         */
        void onItemClick(Map<Integer, String> urlList);
    }
}
