/*
 * Abstract base for payment requests. It targets ContextUtils.getPayBaseUrl, turns off the session
 * sign and asks for an error dialog. It also reports the source type from a static field and
 * offers lookups of whether the package named by PayChannels.alipayPackage is installed and its
 * version code.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public abstract class PayBaseRequest<T> extends BaseRequest<T> {

    /**
     * Static and mutable, so a change here alters getSourceType for every pay request, including
     * ones already built.
     */
    public static int requestType = 0;

    public PayBaseRequest(MainActivityProxy context) {
        super(context);
    }


    @Override
    protected boolean shouldShowErrorDialog() {
        return true;
    }

    @Override
    public int getSourceType() {
        return requestType;
    }

    @Override
    public boolean needsSessionSign() {
        return false;
    }

    @Override
    public String getBaseUrl() {
        return ContextUtils.getPayBaseUrl(this.context);
    }

    public boolean isZfbExists() {
        return PackageInfoHelper.getInstance(this.context).isInstalled(PayChannels.alipayPackage);
    }

    public int getZfbVersion() {
        return PackageInfoHelper.getInstance(this.context).getVersionCode(PayChannels.alipayPackage);
    }

}
