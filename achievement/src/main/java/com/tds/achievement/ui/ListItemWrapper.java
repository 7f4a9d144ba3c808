/*
 * Holds one row of the achievement list as a typed record built by static factories. Each factory
 * sets itemType and only the fields that row kind uses, leaving the rest at their defaults.
 */
package com.tds.achievement.ui;

import com.tds.achievement.TapAchievementBean;

import java.util.List;

/**
 * One row in the achievement list. itemType decides which fields mean anything: reachNum, allNum
 * and hasReachedRecord are set only for heads, and achievement or achievementBeanList only for
 * achievement rows.
 */
class ListItemWrapper {
    /**
     * A wrapper made with new and no factory has itemType 0, which is BEAN_TYPE_NONE.
     */
    public static final int BEAN_TYPE_NONE = 0;
    public static final int BEAN_TYPE_HEAD = 1;
    public static final int BEAN_TYPE_ACHIEVEMENT = 2;
    public static final int BEAN_TYPE_NOT_REACH_DIVIDER = 3;
    public static final int BEAN_TYPE_PLACE_HOLDER = 4;
    public TapAchievementBean achievement;
    public List<TapAchievementBean> achievementBeanList;
    public int reachNum = 0;
    public int allNum = 0;
    public int itemType;
    public int itemPosition;
    public boolean hasReachedRecord;


    public static ListItemWrapper getHeadInstance(int reachNum, int allNum, boolean hasReachedRecord) {
        ListItemWrapper itemBean = new ListItemWrapper();
        itemBean.itemType = BEAN_TYPE_HEAD;
        itemBean.reachNum = reachNum;
        itemBean.allNum = allNum;
        itemBean.hasReachedRecord = hasReachedRecord;
        return itemBean;
    }

    /**
     * itemPosition is stored as given; the ITEM_POSITION_ values are the ones
     * ListItemView.setSourceBean understands.
     */
    public static ListItemWrapper getAchievementInstance(TapAchievementBean achievement, int itemPosition) {
        ListItemWrapper itemBean = new ListItemWrapper();
        itemBean.itemType = BEAN_TYPE_ACHIEVEMENT;
        itemBean.achievement = achievement;
        itemBean.itemPosition = itemPosition;
        return itemBean;
    }

    /**
     * A row that holds a whole group of achievements, drawn as one grid.
     */
    public static ListItemWrapper getAchievementGroupInstance(List<TapAchievementBean> achievementBeanList) {
        // It shares BEAN_TYPE_ACHIEVEMENT with single rows, so the two are told apart by which of
        // achievement and achievementBeanList is non-null. itemPosition stays 0 here.
        ListItemWrapper itemBean = new ListItemWrapper();
        itemBean.itemType = BEAN_TYPE_ACHIEVEMENT;
        itemBean.achievementBeanList = achievementBeanList;
        return itemBean;
    }

    public static ListItemWrapper getNotReachDividerInstance() {
        ListItemWrapper itemBean = new ListItemWrapper();
        itemBean.itemType = BEAN_TYPE_NOT_REACH_DIVIDER;
        return itemBean;
    }

    /**
     * The chosen positions are the three that ListPlaceHolderView.setPosition branches on. A
     * single line gets BOTTOM_LEFT_RIGHT in landscape or TOP_BOTTOM_RIGHT otherwise; any other
     * placeholder gets BOTTOM_RIGHT.
     */
    public static ListItemWrapper getPlaceHolderInstance(boolean singleLine, boolean isLandscape) {
        ListItemWrapper itemBean = new ListItemWrapper();
        itemBean.itemType = BEAN_TYPE_PLACE_HOLDER;
        if (singleLine){
            itemBean.itemPosition = isLandscape ? ListItemView.ITEM_POSITION_BOTTOM_LEFT_RIGHT : ListItemView.ITEM_POSITION_TOP_BOTTOM_RIGHT;
        }else{
            itemBean.itemPosition = ListItemView.ITEM_POSITION_BOTTOM_RIGHT;
        }
        return itemBean;
    }
}
