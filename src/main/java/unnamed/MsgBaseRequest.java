/*
 * Abstract base that points message requests at ContextUtils.getMsgUrl; subclasses supply body,
 * API name and parsing.
 */
package unnamed;

import com.priravan.usercenter.sdk.activity.MainActivityProxy;

public abstract class MsgBaseRequest<T> extends BaseRequest<T> {

    public MsgBaseRequest(MainActivityProxy context) {
        super(context);
    }

    @Override
    public String getBaseUrl() {
        return ContextUtils.getMsgUrl(this.context);
    }

}
