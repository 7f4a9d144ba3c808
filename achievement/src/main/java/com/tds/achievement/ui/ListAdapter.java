package com.tds.achievement.ui;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tds.achievement.TapAchievementBean;

import java.util.ArrayList;
import java.util.List;

import tds.androidx.recyclerview.widget.RecyclerView;

/**
 * View type 1 is the header, 2 is a group of achievements and 3 is the empty state.
 */
class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private Pair<String, String> status;
  private List<ListItemWrapper> beanList = new ArrayList<>();

  private boolean isLandscape;

  public ListAdapter(
      boolean isLandscape) {
    this.isLandscape = isLandscape;
  }

  /**
   * The rows are copied into the adapter's own list, so later edits to data show only after
   * another setData. status is passed on to every group.
   */
  public void setData(
      List<ListItemWrapper> data,
      Pair<String, String> status) {
    this.status = status;
    beanList.clear();
    beanList.addAll(data);
    notifyDataSetChanged();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 1:
        return new ListHeadViewHolder(new ListHeadView(parent.getContext(), isLandscape));
      case 2:
        return new ListItemGroupViewHolder(new ListItemGroupView(parent.getContext()));
      case 3:
        return new ListEmptyViewHolder(new ListNotReachView(parent.getContext(), isLandscape));
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Type 3 has nothing to bind.
    switch (getItemViewType(position)) {
      case 1:
        ((ListHeadViewHolder) holder).setData(beanList.get(position));
        break;
      case 2:
        ((ListItemGroupViewHolder) holder)
            .setItemList(beanList.get(position).achievementBeanList, isLandscape, status);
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
