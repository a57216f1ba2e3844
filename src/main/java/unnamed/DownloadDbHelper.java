/*
 * Keeps one process-wide SQLite helper for the download database at schema version 2. It registers
 * the download and download-thread DAOs as its tables, and its upgrade hooks only log.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

/**
 * the database helper of the download module.
 */
public final class DownloadDbHelper extends AbstractDBHelper {

    private static final String DB_NAME = "az_download.db";

    private static final int DB_VERSION = 2;

    private static DownloadDbHelper instance = null;

    private Context context = null;

    /**
     * create the helper for the download database.
     *
     * @param context the context.
     */
    private DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * get an singleton instance of DownloadDbHelper.
     *
     * @param context
     * @return
     */
    public static synchronized DownloadDbHelper getInstance(Context context) {
        // The context of the first call is kept for the singleton's lifetime, and later calls
        // reuse that instance whatever context they pass.
        if (null == instance) {
            instance = new DownloadDbHelper(context);
        }
        return instance;
    }

    @Override
    protected final BaseDao<?>[] getTables() {
        // Each DAO is obtained with this helper, which ties both tables to the same database.
        return new BaseDao[] {
                DownloadDao.getInstance(this),
                DownloadThreadDao.getInstance(this)
        };

    }

    @Override
    protected final void beforeUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("onPreUpgrade");
    }

    @Override
    protected final void afterUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.info("onPostUpgrade");
    }
}
