/*
 * Feeds a RecyclerView of achievement rows from a list of wrapper items, each of which carries its
 * own row type. setData replaces the whole list and the status pair. getItemViewType then reads
 * each wrapper's itemType, onCreateViewHolder builds the view for that type, and onBindViewHolder
 * pushes the wrapper's data into it. Tapping an achievement row opens a DetailDialog for that
 * row's bean and the current status.
 */
package com.tds.achievement.ui;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tds.achievement.TapAchievementBean;
import com.tds.common.utils.NavigationBarUtil;

import java.util.ArrayList;
import java.util.List;

import tds.androidx.recyclerview.widget.RecyclerView;

class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData clears this list and adds the caller's items, so later adds or removals on the
     * caller's list do not show here.
     */
    private List<ListItemWrapper> beanList = new ArrayList<>();
    private Pair<String, String> status;
    private boolean isLandscape=false;
    /**
     * The most recently opened detail dialog, shared by all rows so a tap is ignored while it is
     * showing.
     */
    private DetailDialog dialog;

    public ListAdapter(boolean isLandscape) {
        this.isLandscape=isLandscape;
    }

    public void setData(List<ListItemWrapper> data, Pair<String, String> status) {
        this.status = status;
        beanList.clear();
        beanList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types: 1 is the header, 2 an achievement item, 3 the not-reached view and 4 the
        // placeholder; types 3 and 4 share one holder class.
        switch (viewType) {
            case 1:
                return new ListHeadViewHolder(new ListHeadView(parent.getContext(),isLandscape));
            case 2:
                return new ListItemViewHolder(new ListItemView(parent.getContext(),isLandscape));
            case 3:
                return new ListEmptyViewHolder(new ListNotReachView(parent.getContext(),isLandscape));
            case 4:
                return new ListEmptyViewHolder(new ListPlaceHolderView(parent.getContext(),isLandscape));
            default:
                return null;
        }
    }


    /**
     * Binds each row by its view type; clicking an achievement item opens a DetailDialog.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                ((ListHeadViewHolder)holder).setData(beanList.get(position));
                break;
            case 2:
                // Read again on each bind, so a recycled holder's new listener opens the bean now
                // at this position.
                final TapAchievementBean source = beanList.get(position).achievement;
                ((ListItemViewHolder)holder).setAchievementBean(source,beanList.get(position).itemPosition);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores taps while a dialog from this adapter is still showing, so a
                        // quick double tap opens only one.
                        if (dialog != null && dialog.isShowing()){
                            return;
                        }
                        // The cast requires the row's context to be an Activity. The window calls
                        // run in a fixed order around show(): focusNotAle before it, then
                        // hideNavigationBar and clearFocusNotAle after it.
                        dialog = new DetailDialog((Activity)holder.itemView.getContext(), source, status);
                        NavigationBarUtil.focusNotAle(dialog.getWindow());
                        dialog.show();
                        NavigationBarUtil.hideNavigationBar(dialog.getWindow());
                        NavigationBarUtil.clearFocusNotAle(dialog.getWindow());
                    }
                });
                break;
            // Type 3 has no case here, so the not-reached view gets no per-row data.
            case 4:
                ((ListEmptyViewHolder)holder).setData(beanList.get(position).itemPosition);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the list report type 0.
        if (beanList != null && position < beanList.size()) {
            ListItemWrapper bean = beanList.get(position);
            return bean.itemType;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    static class ListHeadViewHolder extends RecyclerView.ViewHolder {
        public ListHeadViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(ListItemWrapper bean) {
            ((ListHeadView)itemView).updateText(bean.reachNum, bean.allNum, bean.hasReachedRecord);
        }
    }

    static class ListItemViewHolder extends RecyclerView.ViewHolder {
        public ListItemViewHolder(View itemView) {
            super(itemView);
        }

        public void setAchievementBean(TapAchievementBean source,int position) {
            ((ListItemView)itemView).setSourceBean(source,position);
        }
    }

    static class ListEmptyViewHolder extends RecyclerView.ViewHolder {
        public ListEmptyViewHolder(View itemView) {
            super(itemView);
        }

        public void setData(int itemPosition) {
            // Types 3 and 4 both use this holder; only the placeholder view takes a position.
            if (itemView instanceof ListPlaceHolderView){
                ((ListPlaceHolderView)itemView).setPosition(itemPosition);
            }
        }
    }
}
