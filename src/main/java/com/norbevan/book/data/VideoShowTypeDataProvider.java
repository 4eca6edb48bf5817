/*
 * Holds the video-showing setting as a VideoShowTypeEnum, saved under its constant name in a
 * SecureStorage named after this class and cached after the first read; ON is used when nothing is
 * stored.
 */
package com.norbevan.book.data;

import com.norbevan.book.model.DataProvider;
import com.norbevan.book.model.DataProviderEnum;
import com.norbevan.book.model.VideoShowTypeEnum;
import com.norbevan.book.storage.local.SecureStorage;

public class VideoShowTypeDataProvider extends DataProvider {
    public final String VIDEO_SHOW_TYPE_KEY = "VIDEO_SHOW_TYPE_KEY";

    private SecureStorage localStorage;
    private VideoShowTypeEnum data;

    public VideoShowTypeDataProvider() {
        super();
        localStorage = new SecureStorage(VideoShowTypeDataProvider.class.getName());
    }

    @Override
    public Object getDataFromLocal() {
        if (data == null) {
            String dataString = localStorage.loadString(VIDEO_SHOW_TYPE_KEY, VideoShowTypeEnum.ON.toString());
            // valueOf throws IllegalArgumentException if the stored name no longer matches any
            // constant, for example after one is renamed.
            data = VideoShowTypeEnum.valueOf(dataString);
        }

        return data;
    }

    @Override
    public boolean saveDataToLocal(Object newData) {
        if (!(newData instanceof VideoShowTypeEnum)) {
            return false;
        }

        data = (VideoShowTypeEnum) newData;
        localStorage.saveString(VIDEO_SHOW_TYPE_KEY, data.toString());

        return true;
    }

    @Override
    public boolean updateDataOnLocal(Object newData) {
        if (!(newData instanceof VideoShowTypeEnum)) {
            return false;
        }

        data = (VideoShowTypeEnum) newData;
        // The same check and assignment are repeated in saveDataToLocal, which then writes the
        // name.
        return saveDataToLocal(data);
    }

    @Override
    public DataProviderEnum getTypeEnum() {
        return DataProviderEnum.VIDEO_SHOW_TYPE;
    }

    @Override
    public void clear() {
        // Only the cache is dropped; the stored choice is read back on the next call.
        data = null;
    }
}
