package com.tds.achievement;

import com.tds.common.reactor.Observable;

import java.util.List;

/**
 * The game's catalog of achievements. A merge takes the server's definitions and adds the items
 * the server has that the cache lacks.
 */
class AllAchievementDataStore extends BaseDataStore {

    @Override
    Observable<List<TapAchievementBean>> loadRemoteData() {
        return AchievementImpl.getInstance().requestList(getAllUrl());
    }

    @Override
    void mergeRemoteDataToLocal(List<TapAchievementBean> remoteList, List<TapAchievementBean> saveList) {
        for (TapAchievementBean remote : remoteList) {
            TapAchievementBean local = getAchievementById(remote.getAchievementId());
            if (local == null) {
                saveList.add(remote);
            } else {
                mergeItem(local, remote);
            }
        }
        saveLocalData();
    }

    void mergeItem(TapAchievementBean local, TapAchievementBean remote) {
        local.replaceBase(remote);
    }

    @Override
    String getFileName() {
        return "achievement_all";
    }
}
