/*
 * Single shared helper for the database file az_ucdb at schema version 4, built on
 * AbstractDBHelper. getInstance creates it on first call and keeps that call's context; later
 * calls return the same object whatever context they pass. getTables supplies the base class with
 * eight DAO instances, each obtained with that stored context, and both upgrade hooks only log.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public final class UcDbHelper extends AbstractDBHelper {

	private Context context;

	private static UcDbHelper instance = null;

	private UcDbHelper(Context context) {
		super(context, "az_ucdb", null, 4);
		this.context = context;
	}

	public static UcDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UcDbHelper(context);
		}
		return instance;
	}

	@Override
	protected final BaseDao<?>[] getTables() {
		BaseDao[] baseDaos = {RecommendAppDao.getInstance(context),
				AdvertiseInfoDao.getInstance(context), UserDao.getInstance(context),
				QuestionItemDao.getInstance(context),
				FeedbackCenterDao.getInstance(context),
				StrategyInfoDao.getInstance(context), MessageInfoDao.getInstance(context),
				CertificateBallShowDao.getInstance(context)};
		return baseDaos;
	}

	@Override
	protected final void beforeUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.b("onPreUpgrade");
	}

	@Override
	protected final void afterUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.b("onPostUpgrade");
	}
}
