package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.priravan.download.lib.model.AnzhiDownloadInfo;

/**
 * Reads 27 values in a fixed order that must match the writer. Booleans are single bytes where
 * only 1 is true. The one-letter static setters are overloaded by argument type, so changing a
 * read type (readInt vs readLong) quietly picks another overload.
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
        AnzhiDownloadInfo.a(obj, source.readLong());
        AnzhiDownloadInfo.a(obj, source.readString());
        AnzhiDownloadInfo.a(obj, source.readInt());
        AnzhiDownloadInfo.b(obj, source.readLong());
        obj.channel = source.readString();
        AnzhiDownloadInfo.c(obj, source.readLong());
        AnzhiDownloadInfo.d(obj, source.readLong());
        AnzhiDownloadInfo.e(obj, source.readLong());
        AnzhiDownloadInfo.a(obj, source.readByte() == 1);
        AnzhiDownloadInfo.b(obj, source.readByte() == 1);
        AnzhiDownloadInfo.b(obj, source.readString());
        AnzhiDownloadInfo.c(obj, source.readByte() == 1);
        AnzhiDownloadInfo.d(obj, source.readByte() == 1);
        AnzhiDownloadInfo.f(obj, source.readLong());
        AnzhiDownloadInfo.c(obj, source.readString());
        AnzhiDownloadInfo.e(obj, source.readByte() == 1);

        AnzhiDownloadInfo.b(obj, source.readInt());
        AnzhiDownloadInfo.c(obj, source.readInt());
        AnzhiDownloadInfo.d(obj, source.readInt());
        AnzhiDownloadInfo.f(obj, source.readByte() == 1);
        AnzhiDownloadInfo.d(obj, source.readString());
        AnzhiDownloadInfo.e(obj, source.readString());

        return obj;
    }

    @Override
    public final Object[] newArray(int size) {
        return new AnzhiDownloadInfo[size];
    }

}
