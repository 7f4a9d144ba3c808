/*
 * Keeps a cache of achievement beans. A subclass fetches the remote list through loadRemoteData,
 * and that list is merged into an in-memory list read from an AES-encrypted JSON file, which
 * saveLocalData can write back. getMergedData runs the fetch on an IO thread and handles the
 * result on the main thread. Only after a list arrives does it read the local cache and call the
 * subclass's mergeRemoteDataToLocal, so localList is what the callback receives. localList and
 * localFile are shared by every method here and are cleared by resetMemory.
 */
package com.tds.achievement;

import android.text.TextUtils;

import com.tds.common.io.IoUtil;
import com.tds.common.localize.LocalizeManager;
import com.tds.common.log.Logger;
import com.tds.common.net.exception.ServerException;
import com.tds.common.reactor.Observable;
import com.tds.common.reactor.Subscriber;
import com.tds.common.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.tds.common.reactor.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

abstract class BaseDataStore {
    private static final Logger log = Logger.get("achievement_log");
    public static final String TAG = BaseDataStore.class.getSimpleName();
    private static final String TDS_CACHE = "tdscache";

    /**
     * Cached handle to the cache file; null until getLocalFile first runs and again after
     * resetMemory.
     */
    File localFile;
    /**
     * Filled from disk by loadLocalData only while empty, so a populated list is merged in place
     * rather than reloaded.
     */
    List<TapAchievementBean> localList = new ArrayList<>();
    private CryptoUtils cryptoUtils;

    public BaseDataStore() {
        // Uses the activity AchievementImpl holds at construction time, so a store should be built
        // only after that activity is set.
        cryptoUtils = CryptoUtils.getInstance(AchievementImpl.getInstance().getWeakActivity());
    }

    /**
     * Relative request paths; the language segment comes from LocalizeManager, and the user paths
     * embed whatever user id AchievementImpl holds at call time.
     */
    public String getAllUrl() {
        return "achievements/languages/" + LocalizeManager.getPreferredLanguageString();
    }

    public String getMyUrl() {
        return "users/" + AchievementImpl.getInstance().getUserID() + "/achievements/languages/" + LocalizeManager.getPreferredLanguageString();
    }

    public String getUploadUrl() {
        return "users/" + AchievementImpl.getInstance().getUserID() + "/achievements";
    }

    /**
     * Receives either the merged list or an error from getMergedData, on the main thread.
     */
    interface mergeFinishCallback {
        void onMergeFinished(List<TapAchievementBean> list);

        void onError(AchievementException e);
    }

    void getMergedData(mergeFinishCallback callback) {
        loadRemoteData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<TapAchievementBean>>() {
                    // Nothing to do here; each emitted list is handled in onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        log.e(TAG, e);
                        if (callback != null) {
                            callback.onError(toAchievementException(e));
                        }
                    }

                    @Override
                    public void onNext(List<TapAchievementBean> list) {
                        // The cache is read only after the remote list arrives, and the merge
                        // writes into localList itself, which is the list handed to the callback.
                        loadLocalData();
                        mergeRemoteDataToLocal(list, localList);
                        if (callback != null) {
                            callback.onMergeFinished(localList);
                        }
                    }
                });
    }

    /**
     * A ServerException's response body is parsed into a structured server error; any other
     * throwable keeps its message and cause, and null gets the fixed "Empty reason" message.
     */
    static AchievementException toAchievementException(Throwable e) {
        if (e instanceof ServerException) {
            AchievementServerError serverError = AchievementServerError.parserFromJson(((ServerException) e).responseBody);
            return new AchievementException(serverError);
        } else {
            return e != null ? new AchievementException(e.getMessage(), e) : new AchievementException("Empty reason");
        }
    }

    /**
     * An empty file or an empty decrypted string leaves the list empty. Malformed JSON is logged
     * and keeps the entries parsed before the bad one; with three entries and a broken third, two
     * remain.
     */
    void loadLocalData() {
        if (localList == null) {
            localList = new ArrayList<>();
        }
        if (localList.size() == 0) {
            File localFile = getLocalFile();
            if (localFile != null) {
                String cacheStr = IoUtil.readString(localFile);
                if (!TextUtils.isEmpty(cacheStr)) {
                    // The file holds the string form of an EncryptData, rebuilt here with the same
                    // TDS_CACHE argument that saveLocalData passes to aesEncrypt.
                    CryptoUtils.EncryptData encryptData = new CryptoUtils.EncryptData(TDS_CACHE, cacheStr);
                    cacheStr = cryptoUtils.aesDecrypt(encryptData);

                    if (!TextUtils.isEmpty(cacheStr)) {
                        try {
                            JSONArray jsonArray = new JSONArray(cacheStr);
                            for (int idx = 0; idx < jsonArray.length(); idx++) {
                                localList.add(new TapAchievementBean(jsonArray.getJSONObject(idx)));
                            }
                        } catch (JSONException e) {
                            log.e(TAG, e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates the cache directory and an empty file on first use. A null files directory leaves
     * localFile null, and a failed createNewFile is only logged, with the File still returned.
     */
    File getLocalFile() {
        if (localFile == null) {
            File fileDir = AchievementImpl.getInstance().getWeakActivity().getFilesDir();
            if (fileDir != null) {
                File localDir = new File(fileDir, TDS_CACHE);
                if (!localDir.exists()) {
                    IoUtil.mkdirs(localDir);
                }
                localFile = new File(localDir, getFileName());
                if (!localFile.exists()) {
                    try {
                        localFile.createNewFile();
                    } catch (IOException e) {
                        log.e(TAG, e);
                    }
                }
            } else {
                log.e(TAG, "fileDir = null");
            }
        }
        return localFile;
    }

    /**
     * Each list this emits triggers one load-and-merge in getMergedData; an error goes to the
     * callback as an AchievementException.
     */
    abstract Observable<List<TapAchievementBean>> loadRemoteData();

    /**
     * Serializes localList, encrypts it and overwrites the cache file. An empty list becomes the
     * empty string before encryption, and a null encryption result writes nothing.
     */
    void saveLocalData() {
        String cacheStr = parseListToJsonString(localList);
        CryptoUtils.EncryptData encryptData = cryptoUtils.aesEncrypt(TDS_CACHE, cacheStr);
        if (encryptData == null) return;

        if (!localFile.exists()) {
            getLocalFile();
        }
        cacheStr = encryptData.toString();
        IoUtil.writeString(localFile, cacheStr);
    }

    /**
     * Linear search returning the first bean whose internal id matches, or null.
     */
    public TapAchievementBean getAchievementById(String achievementId) {
        if (localList != null) {
            for (TapAchievementBean item : localList) {
                if (TextUtils.equals(item.getAchievementId(), achievementId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null displayId matches the first bean
     * without one.
     */
    public TapAchievementBean getAchievementByDisplayId(String displayId) {
        if (localList != null) {
            for (TapAchievementBean item : localList) {
                if (TextUtils.equals(item.getDisplayId(), displayId)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Subclasses copy the fetched remote list into saveList, which is localList when called from
     * getMergedData.
     */
    abstract void mergeRemoteDataToLocal(List<TapAchievementBean> remoteList, List<TapAchievementBean> saveList);

    /**
     * A null or empty list yields "" rather than "[]"; beans whose toJson throws are logged and
     * skipped.
     */
    private String parseListToJsonString(List<TapAchievementBean> beanList) {
        if (beanList == null || beanList.size() == 0) return "";

        JSONArray jsonArray = new JSONArray();
        for (TapAchievementBean bean : beanList) {
            try {
                jsonArray.put(bean.toJson());
            } catch (JSONException e) {
                log.e(TAG, e);
            }
        }
        return jsonArray.toString();
    }

    abstract String getFileName();

    /**
     * The next getLocalFile recomputes the path from getFileName, and the next loadLocalData
     * rereads the disk.
     */
    public void resetMemory() {
        localFile = null;
        localList = new ArrayList<>();
    }
}
