/*
 * Feeds a RecyclerView from a flat list of ListItemWrapper rows, creating a head view, a grid of
 * achievement cards or a divider according to each row's type. setData replaces the rows and the
 * status pair, then refreshes every row. onBindViewHolder passes each group's beans, that pair and
 * the fixed orientation on to ListItemGroupView.
 */
package com.tds.achievement.ui;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tds.achievement.TapAchievementBean;

import java.util.ArrayList;
import java.util.List;

import tds.androidx.recyclerview.widget.RecyclerView;

/**
 * The view type of a row is its ListItemWrapper item type: the header, a group of achievements or
 * the divider before the locked ones.
 */
class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * This pair is passed unchanged to every achievement group on bind.
   */
  private Pair<String, String> status;
  /**
   * The adapter's own list: setData copies the caller's items into it, so later changes to the
   * caller's list do not reach the adapter.
   */
  private List<ListItemWrapper> beanList = new ArrayList<>();

  /**
   * Fixed for the adapter's whole life; every row view it creates is built for this orientation.
   */
  private boolean isLandscape;

  public ListAdapter(
      boolean isLandscape) {
    this.isLandscape = isLandscape;
  }

  public void setData(
      List<ListItemWrapper> data,
      Pair<String, String> status) {
    this.status = status;
    // Clearing before adding keeps rows from piling up across calls; notifyDataSetChanged then
    // rebinds every visible row.
    beanList.clear();
    beanList.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Any type other than these three, such as BEAN_TYPE_NONE, falls through to return null.
    switch (viewType) {
      case ListItemWrapper.BEAN_TYPE_HEAD:
        return new ListHeadViewHolder(new ListHeadView(parent.getContext(), isLandscape));
      case ListItemWrapper.BEAN_TYPE_ACHIEVEMENT:
        return new ListItemGroupViewHolder(new ListItemGroupView(parent.getContext()));
      case ListItemWrapper.BEAN_TYPE_NOT_REACH_DIVIDER:
        return new ListEmptyViewHolder(new ListNotReachView(parent.getContext(), isLandscape));
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The divider has nothing to bind.
    switch (getItemViewType(position)) {
      case ListItemWrapper.BEAN_TYPE_HEAD:
        ((ListHeadViewHolder) holder).setData(beanList.get(position));
        break;
      case ListItemWrapper.BEAN_TYPE_ACHIEVEMENT:
        ((ListItemGroupViewHolder) holder)
            .setItemList(beanList.get(position).achievementBeanList, isLandscape, status);
        break;
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Positions outside the list report BEAN_TYPE_NONE.
    if (beanList != null && position < beanList.size()) {
      return beanList.get(position).itemType;
    }
    return ListItemWrapper.BEAN_TYPE_NONE;
  }

  @Override
  public int getItemCount() {
    return beanList.size();
  }

  static class ListHeadViewHolder extends RecyclerView.ViewHolder {

    public ListHeadViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * Passes the wrapper's counts and its reached flag straight to the head view.
     */
    public void setData(ListItemWrapper bean) {
      ((ListHeadView) itemView).updateText(bean.reachNum, bean.allNum, bean.hasReachedRecord);
    }
  }

  static class ListItemGroupViewHolder extends RecyclerView.ViewHolder {

    public ListItemGroupViewHolder(View itemView) {
      super(itemView);
    }

    public void setItemList(
        List<TapAchievementBean> list,
        boolean isLandscape,
        Pair<String, String> status) {
      ((ListItemGroupView) itemView).setData(list, isLandscape, status);
    }
  }

  static class ListEmptyViewHolder extends RecyclerView.ViewHolder {

    public ListEmptyViewHolder(View itemView) {
      super(itemView);
    }
  }
}
