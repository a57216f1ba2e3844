/*
 * A single shared helper for the az_ucdb database at schema version 6. getTables lists the DAO
 * singletons whose tables it holds, and each of those DAOs fetches this same helper through
 * getInstance. The upgrade hooks only log.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.priravan.common.persist.dao.AbstractDBHelper;

public class UserCenterDbHelper extends AbstractDBHelper {

	private static UserCenterDbHelper instance;
	private Context ctx;

	private UserCenterDbHelper(Context context) {
		super(context, "az_ucdb", null, 6);
		// Keeps the application context so that this long-lived singleton does not hold on to an
		// activity.
		ctx = context.getApplicationContext();
	}

	public static UserCenterDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new UserCenterDbHelper(context);
		}
		return instance;
	}

	@Override
	protected BaseDao<?>[] getTables() {
		return new BaseDao<?>[] { RecommendAppDao.getInstance(ctx),
				AdvertiseDao.getInstance(ctx), UserDao.getInstance(ctx),
				QuestionItemDao.getInstance(ctx),
				FeedbackCenterDao.getInstance(ctx),
				StrategyInfoDao.getInstance(ctx),
				MessageDao.getInstance(ctx),
				CertificateBallDao.getInstance(ctx) };
	}

	@Override
	protected void beforeUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Logger.debug("onPreUpgrade");
	}

	@Override
	protected void afterUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Logger.debug("onPostUpgrade");
	}
}
