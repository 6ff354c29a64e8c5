package shared.app.core.net;

import com.garriro.xiaotaotu.bean.BaseData;

public abstract class ResponseCallback<T extends BaseData<?>> {

    public abstract void onSuccess(T data);

    public abstract void onError(int code, String message);

    // A status other than 2xx; data is the answer, if it could be read.
    public void onFailure(T data) {
        onError(-1, data != null ? data.getMessage() : null);
    }
}
