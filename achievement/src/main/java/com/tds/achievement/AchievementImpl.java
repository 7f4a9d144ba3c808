/*
 * Holds the SDK's shared state: the activity, config, account provider, callback and the catalog
 * and user stores. init creates all of these and must run before any other call. A progress call
 * finds the user's bean, copying it from the catalog on first use, applies the bean's own rule and
 * saves it to the user store's cache. It then uploads every pending change over HttpURLConnection
 * on the io scheduler and reports results through the callback. The user store is emptied whenever
 * the account provider returns an id other than the one last used.
 */
package com.tds.achievement;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.tds.achievement.ui.UIManager;
import com.tds.common.entities.TapAccountProvider;
import com.tds.common.entities.TapConfig;
import com.tds.common.net.exception.ServerException;
import com.tds.common.reactor.Observable;
import com.tds.common.reactor.Subscriber;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * What TapAchievement forwards to: keeps the game's activity, config and account, the catalog and
 * user stores, and talks to the achievement server.
 */
class AchievementImpl {
    /**
     * Kinds of change for change(); any value other than reach or grow falls through to makeSteps.
     */
    private static final int CHANGE_REACH = 0;
    private static final int CHANGE_GROW = 1;
    private static final int CHANGE_MAKE = 2;
    /**
     * Lazily created singleton; the stores reach it through getInstance for requests and the user
     * id.
     */
    private static AchievementImpl instance;

    /**
     * Weak, so the SDK does not keep a finished activity alive; it starts empty, so
     * getWeakActivity gives null before init.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private TapConfig config;
    private TapAccountProvider accountProvider;
    private AchievementCallback callback;
    private boolean showToast = true;
    private AllAchievementDataStore allStore;
    private UserAchievementDataStore userStore;
    /**
     * The user id the user store last held data for, compared in userStore() to detect a change of
     * player.
     */
    private String storeUserId;

    static synchronized AchievementImpl getInstance() {
        if (instance == null) {
            instance = new AchievementImpl();
        }
        return instance;
    }

    void init(Activity activity, TapConfig config, TapAccountProvider accountProvider) {
        activityRef = new WeakReference<>(activity);
        this.config = config;
        this.accountProvider = accountProvider;
        allStore = new AllAchievementDataStore();
        userStore = new UserAchievementDataStore();
        // Records the current player so the first userStore() call does not reset the store just
        // created.
        storeUserId = getUserID();
    }

    Activity getWeakActivity() {
        return activityRef.get();
    }

    String getUserID() {
        return accountProvider.getUserId();
    }

    /**
     * The user store, emptied first when another user has signed in since it was last used.
     */
    private UserAchievementDataStore userStore() {
        String userId = getUserID();
        // TextUtils.equals treats two nulls as equal. Example: player-1 then player-2 resets the
        // store once; switching back to player-1 resets it again, and its data then comes from
        // player-1's own cache file, whose name carries the id.
        if (!TextUtils.equals(userId, storeUserId)) {
            storeUserId = userId;
            userStore.resetMemory();
        }
        return userStore;
    }

    void setShowToast(boolean show) {
        showToast = show;
    }

    void registerCallback(AchievementCallback callback) {
        this.callback = callback;
    }

    void requestData() {
        // The catalog is merged first because the user merge and findUserAchievement build on it;
        // if it fails, the user step never runs and onInitFail is reported.
        allStore.getMergedData(new BaseDataStore.mergeFinishCallback() {
            @Override
            public void onMergeFinished(List<TapAchievementBean> list) {
                userStore().getMergedData(new BaseDataStore.mergeFinishCallback() {
                    @Override
                    public void onMergeFinished(List<TapAchievementBean> list) {
                        // With no callback registered yet, the result of initData is dropped.
                        if (callback != null) {
                            callback.onInitSuccess();
                        }
                    }

                    @Override
                    public void onError(AchievementException e) {
                        onInitFail(e);
                    }
                });
            }

            @Override
            public void onError(AchievementException e) {
                onInitFail(e);
            }
        });
    }

    private void onInitFail(AchievementException e) {
        if (callback != null) {
            callback.onInitFail(e);
        }
    }

    void getAllAchievementList(GetAchievementListCallBack callBack) {
        allStore.getMergedData(listCallback(callBack));
    }

    void getUserAchievementList(GetAchievementListCallBack callBack) {
        userStore().getMergedData(listCallback(callBack));
    }

    private BaseDataStore.mergeFinishCallback listCallback(final GetAchievementListCallBack callBack) {
        return new BaseDataStore.mergeFinishCallback() {
            @Override
            public void onMergeFinished(List<TapAchievementBean> list) {
                // The caller gets a new list, so adding to or removing from it leaves the store's
                // list alone; the beans themselves are shared.
                callBack.onGetAchievementList(new ArrayList<>(list), null);
            }

            @Override
            public void onError(AchievementException e) {
                callBack.onGetAchievementList(null, e);
            }
        };
    }

    List<TapAchievementBean> getLocalAchievementList() {
        // The cache file is read into localList before copying, and no request is made.
        allStore.loadLocalData();
        return new ArrayList<>(allStore.localList);
    }

    List<TapAchievementBean> getLocalUserAchievementList() {
        UserAchievementDataStore store = userStore();
        store.loadLocalData();
        return new ArrayList<>(store.localList);
    }

    void reach(String displayId) {
        change(displayId, CHANGE_REACH, 0);
    }

    void growSteps(String displayId, int step) {
        change(displayId, CHANGE_GROW, step);
    }

    void makeSteps(String displayId, int step) {
        change(displayId, CHANGE_MAKE, step);
    }

    /**
     * Applies the bean's own rule for the change, saves, shows the toast when the achievement has
     * just become fully reached, and uploads.
     */
    private void change(String displayId, int kind, int step) {
        UserAchievementDataStore store = userStore();
        TapAchievementBean bean = findUserAchievement(store, displayId);
        // findUserAchievement has already reported the unknown id, so nothing is saved or
        // uploaded.
        if (bean == null) {
            return;
        }
        // Captured before the change so the toast fires only when the bean becomes fully reached;
        // a reach on an already reached bean shows nothing.
        boolean wasReached = bean.isFullReached();
        if (kind == CHANGE_REACH) {
            bean.reach();
        } else if (kind == CHANGE_GROW) {
            bean.growSteps(step);
        } else {
            bean.makeSteps(step);
        }
        // Saved before the upload, so the change survives a failed request and stays pending for
        // the next one.
        store.saveLocalData();
        if (!wasReached && bean.isFullReached()) {
            showToast(bean);
        }
        upload(store, bean);
    }

    /**
     * The user's achievement with this display id; the first time, a copy of the catalog's is
     * added to the user's list. An id the catalog lacks is reported and gives null.
     */
    private TapAchievementBean findUserAchievement(UserAchievementDataStore store, String displayId) {
        store.loadLocalData();
        TapAchievementBean bean = store.getAchievementByDisplayId(displayId);
        if (bean == null) {
            allStore.loadLocalData();
            TapAchievementBean base = allStore.getAchievementByDisplayId(displayId);
            if (base == null) {
                notifyStatus(new TapAchievementBean(displayId),
                        new AchievementException("No achievement with display id " + displayId));
                return null;
            }
            // A deep copy, so the user's progress never alters the catalog bean it came from.
            bean = base.deepCopy();
            // Added without saving; change() saves after applying the step.
            store.localList.add(bean);
        }
        return bean;
    }

    private void showToast(TapAchievementBean bean) {
        if (showToast) {
            UIManager.getInstance().showPopToast(getWeakActivity(), bean);
        }
    }

    /**
     * Sends every pending change of the user's list, then reports the bean that was changed. A
     * platinum achievement the server grants in return joins the user's list and is reported too.
     */
    private void upload(final UserAchievementDataStore store, final TapAchievementBean bean) {
        // changed and sentSteps are parallel lists: entry i of sentSteps is the reached step that
        // changed item i had when the body was built.
        final List<TapAchievementBean> changed = new ArrayList<>();
        final List<Integer> sentSteps = new ArrayList<>();
        final JSONArray body = new JSONArray();
        try {
            for (TapAchievementBean item : store.localList) {
                if (item.isChanged()) {
                    changed.add(item);
                    sentSteps.add(item.getReachedStep());
                    body.put(new UploadBean(item.getAchievementId(), item.getDisplayId(),
                            item.getReachedStep(), item.getReachedTime()).toJson());
                }
            }
        } catch (JSONException e) {
            notifyStatus(bean, new AchievementException(e.getMessage(), e));
            return;
        }
        // Nothing pending, e.g. a reach on an achievement already reached and synced, is reported
        // as success without a request.
        if (changed.isEmpty()) {
            notifyStatus(bean, null);
            return;
        }
        // The body holds every pending item, not only this bean, so changes left over from earlier
        // failed uploads are sent again. It is built on the caller's thread, sent on io and
        // answered on the main thread.
        Observable.fromCallable(() -> new UploadResult(new JSONObject(request("POST", store.getUploadUrl(), body.toString()))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadResult>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        notifyStatus(bean, BaseDataStore.toAchievementException(e));
                    }

                    @Override
                    public void onNext(UploadResult result) {
                        // An item changed again while this upload was on its way stays pending.
                        for (int i = 0; i < changed.size(); i++) {
                            // Example: gem_collector is sent at 3, then grown to 5 before the
                            // answer arrives; 5 is not 3, so it stays changed and the next upload
                            // carries 5.
                            if (changed.get(i).getReachedStep() == sentSteps.get(i)) {
                                changed.get(i).setNotChanged();
                            }
                        }
                        TapAchievementBean platinum = result.fullAchievement;
                        if (platinum != null) {
                            // Matched by achievement id. An existing entry takes both the server's
                            // definition and its progress; otherwise the server's bean is added as
                            // it came.
                            TapAchievementBean local = store.getAchievementById(platinum.getAchievementId());
                            if (local == null) {
                                store.localList.add(platinum);
                            } else {
                                local.replaceBase(platinum);
                                local.replaceUser(platinum);
                            }
                        }
                        // Saved once, after the changed flags are cleared and the platinum is
                        // merged, so the cache records both.
                        store.saveLocalData();
                        // The changed bean is reported before the platinum, so a listener sees the
                        // achievement that triggered it first.
                        notifyStatus(bean, null);
                        if (platinum != null) {
                            showToast(platinum);
                            notifyStatus(platinum, null);
                        }
                    }
                });
    }

    private void notifyStatus(TapAchievementBean bean, AchievementException e) {
        if (callback != null) {
            callback.onStatusUpdate(bean, e);
        }
    }

    void showAchievementPage() {
        Activity activity = getWeakActivity();
        // The sheet is laid out for the activity's current orientation.
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        UIManager.getInstance().showSheet(activity, isLandscape);
    }

    /**
     * A list of achievements from the server, read on the io scheduler by the stores.
     */
    Observable<List<TapAchievementBean>> requestList(final String path) {
        // Runs only when subscribed; the stores choose the scheduler. The answer must be an object
        // with a "list" array, each element parsed into a bean; a missing list throws
        // JSONException, which reaches the subscriber's onError.
        return Observable.fromCallable(() -> {
            JSONArray array = new JSONObject(request("GET", path, null)).getJSONArray("list");
            List<TapAchievementBean> list = new ArrayList<>();
            for (int idx = 0; idx < array.length(); idx++) {
                list.add(new TapAchievementBean(array.getJSONObject(idx)));
            }
            return list;
        });
    }

    /**
     * One request to the server at the game's base url. A non-2xx answer is thrown as a
     * ServerException that carries the body.
     */
    private String request(String method, String path, String body) throws IOException, ServerException {
        // A slash is added only when missing, so a base of x and one of x/ both join the path as
        // x/path.
        String base = config.serverUrl.endsWith("/") ? config.serverUrl : config.serverUrl + "/";
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any 2xx counts as success: 204 / 100 is 2, while 404 / 100 is 4.
            boolean ok = status / 100 == 2;
            // A failed answer is read from getErrorStream, which can be null; readAll then gives
            // an empty string.
            String text = readAll(ok ? connection.getInputStream() : connection.getErrorStream());
            if (!ok) {
                // The exception keeps the status and the body text for whoever turns it into an
                // AchievementException.
                throw new ServerException(status, text);
            }
            return text;
        } finally {
            // disconnect runs on success and on every throw, the ServerException above included.
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB chunks until end of stream and decodes once at the end, so a multi-byte
            // UTF-8 character split across chunks stays intact.
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
