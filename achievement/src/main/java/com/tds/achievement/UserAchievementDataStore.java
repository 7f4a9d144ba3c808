package com.tds.achievement;

import com.tds.common.reactor.Observable;

import java.util.List;

/**
 * The signed-in user's progress, in a file of its own per user. A merge also takes the server's
 * progress, unless the local item holds a change the server has not got yet.
 */
class UserAchievementDataStore extends AllAchievementDataStore {

    @Override
    Observable<List<TapAchievementBean>> loadRemoteData() {
        return AchievementImpl.getInstance().requestList(getMyUrl());
    }

    @Override
    void mergeItem(TapAchievementBean local, TapAchievementBean remote) {
        super.mergeItem(local, remote);
        if (!local.isChanged()) {
            local.replaceUser(remote);
        }
    }

    @Override
    String getFileName() {
        return "achievement_user_" + AchievementImpl.getInstance().getUserID();
    }
}
