/*
 * Restores an AnzhiDownloadInfo from a Parcel for Android's Parcelable machinery. createFromParcel
 * builds an empty object and fills it by sequential reads, mostly through static setters that take
 * the object as their first argument, with channel written straight to its field; newArray gives
 * the typed array used when unparcelling lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * Reads 27 values in a fixed order that must match the writer. Booleans are single bytes where
 * only 1 is true.
 */
public final class DownloadInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        AnzhiDownloadInfo obj = new AnzhiDownloadInfo();
        obj.setName(source.readString());
        obj.setPackageName(source.readString());
        obj.setVersionCode(source.readInt());
        obj.setVersionName(source.readString());
        obj.setSize(source.readLong());
        // From here most values go through static setters taking the object first; only the order
        // of these calls ties each value to its field.
        AnzhiDownloadInfo.setStartTime(obj, source.readLong());
        AnzhiDownloadInfo.setSavePath(obj, source.readString());
        AnzhiDownloadInfo.setState(obj, source.readInt());
        AnzhiDownloadInfo.setTotalBytes(obj, source.readLong());
        // channel is a public field assigned directly.
        obj.channel = source.readString();
        AnzhiDownloadInfo.setStartOffset(obj, source.readLong());
        AnzhiDownloadInfo.setFinishedBytes(obj, source.readLong());
        AnzhiDownloadInfo.setBytesRead(obj, source.readLong());
        AnzhiDownloadInfo.setResumable(obj, source.readByte() == 1);
        AnzhiDownloadInfo.setReady(obj, source.readByte() == 1);
        AnzhiDownloadInfo.setLocalPath(obj, source.readString());
        AnzhiDownloadInfo.setSupportRange(obj, source.readByte() == 1);
        AnzhiDownloadInfo.setFinished(obj, source.readByte() == 1);
        AnzhiDownloadInfo.setFileLength(obj, source.readLong());
        AnzhiDownloadInfo.setFileName(obj, source.readString());
        AnzhiDownloadInfo.setPaused(obj, source.readByte() == 1);

        // Three int counters follow the paused flag.
        AnzhiDownloadInfo.setDownloadCount(obj, source.readInt());
        AnzhiDownloadInfo.setMaxRetries(obj, source.readInt());
        AnzhiDownloadInfo.setRetryTimes(obj, source.readInt());
        AnzhiDownloadInfo.setMultiThread(obj, source.readByte() == 1);
        AnzhiDownloadInfo.setReferer(obj, source.readString());
        AnzhiDownloadInfo.setExtraInfo(obj, source.readString());

        return obj;
    }

    @Override
    public final Object[] newArray(int size) {
        // Elements start null; the element type lets the result be cast to AnzhiDownloadInfo[].
        return new AnzhiDownloadInfo[size];
    }

}
