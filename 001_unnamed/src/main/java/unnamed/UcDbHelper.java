package unnamed;

import android.content.Context;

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
	protected final BaseDao[] getMigrations() {
		BaseDao[] baseDaos = {RecommendAppDao.getInstance(context),
				AdvertiseInfoDao.getInstance(context), UserDao.getInstance(context),
				QuestionItemDao.getInstance(context),
				FeedBackCenterDao.getInstance(context),
				StrategyInfoDao.getInstance(context), MessageInfoDao.getInstance(context),
				CertificateBallShowDao.getInstance(context)};
		return baseDaos;
	}

	@Override
	protected final void beforeUpgrade() {
		Logger.b("onPreUpgrade");
	}

	@Override
	protected final void afterUpgrade() {
		Logger.b("onPostUpgrade");
	}
}
