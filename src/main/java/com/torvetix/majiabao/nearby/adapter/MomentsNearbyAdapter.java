/*
 * setNewData replaces the rows, and onCreateViewHolder wires row taps and three child taps to the
 * two listeners. onBindViewHolder draws the content and love state while recording which holder
 * was bound at each position. setIsLoveChange uses that record to update one bean and redraw its
 * row without a notify. Both listeners must be set before the first tap, since the click handlers
 * call them directly.
 */
package com.torvetix.majiabao.nearby.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvetix.majiabao.common.bean.MomentsListBean;
import com.torvetix.majiabao.nearby.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MomentsNearbyAdapter extends RecyclerView.Adapter<MomentsNearbyAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(MomentsNearbyAdapter adapter, View view, int position);
    }

    /**
     * setNewData keeps the caller's list itself, so later changes to that list show here, but only
     * after a notify or rebind.
     */
    private List<MomentsListBean.ListBean> data = new ArrayList<>();
    // The holder bound at each position, so that a changed row is redrawn at once.
    private final HashMap<Integer, Holder> holders = new HashMap<>();
    private OnItemClickListener itemClickListener;
    private OnItemClickListener itemChildClickListener;

    public void setNewData(List<MomentsListBean.ListBean> data) {
        // Null becomes an empty list so that getItemCount and onBindViewHolder always have a list.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<MomentsListBean.ListBean> getData() {
        return data;
    }

    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemClickListener listener) {
        itemChildClickListener = listener;
    }

    /**
     * Works on the adapter passed in, not on this. It sets the bean at position, then redraws only
     * if the recorded holder still shows that position. Example: a holder bound at 3 is recycled
     * and rebound at 10, so the map keys 3 and 10 both point to it. Its getAdapterPosition is 10,
     * so an update at 3 redraws nothing, and row 3 shows the change at its next bind.
     */
    public void setIsLoveChange(MomentsNearbyAdapter adapter, int position, String isLove, String loveCount) {
        adapter.getData().get(position).setIs_love(isLove);
        adapter.getData().get(position).setLove_count(loveCount);
        Holder holder = adapter.holders.get(position);
        if (holder != null && holder.getAdapterPosition() == position) {
            // Binds directly, which also records the holder again; RecyclerView itself is not told
            // of the change.
            adapter.onBindViewHolder(holder, position);
        }
    }

    /**
     * After clearing, setIsLoveChange redraws nothing until rows are bound again.
     */
    public void setClearMap() {
        holders.clear();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment, parent, false));
        // The position is read at tap time, so it follows moves. A holder being removed gives
        // NO_POSITION (-1), which the listener receives as is.
        holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(this, v, holder.getAdapterPosition()));
        // All three ids must exist in item_moment, or findViewById returns null and the wiring
        // throws.
        for (int id : new int[]{R.id.tv_love, R.id.tv_comments, R.id.img_report}) {
            holder.itemView.findViewById(id).setOnClickListener(
                    v -> itemChildClickListener.onItemClick(this, v, holder.getAdapterPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Recorded before drawing. One holder may end up under several keys as it is recycled.
        holders.put(position, holder);
        MomentsListBean.ListBean bean = data.get(position);
        TextView love = holder.itemView.findViewById(R.id.tv_love);
        ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(bean.getContent());
        love.setText("♥ " + bean.getLove_count());
        // Only "1" picks the first color; "0", null or anything else gets the second.
        love.setTextColor("1".equals(bean.getIs_love()) ? 0xFFE53935 : 0xFF757575);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }
    }
}
