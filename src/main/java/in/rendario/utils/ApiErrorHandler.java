/*
 * Turns a failed call into a toast. A throwable takes precedence over an error body, and when both
 * are null nothing is shown.
 */
package in.rendario.utils;

import com.wowlabz.component.httpclient.JsonHelper;
import com.wowlabz.component.httpclient.NoConnectivityException;
import com.wowlabz.component.models.SimpleResponse;
import com.zupp.R;

import in.rendario.ZuppApplication;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Shows the message for a failed call: a transport failure (throwable) or an error reply (its body).
 */
public final class ApiErrorHandler {
    public static void handle(Throwable throwable, ResponseBody errorBody) throws IOException {
        if (throwable != null) {
            // No connectivity has its own message; any other failure shows a generic one.
            ToastHelper.show(throwable instanceof NoConnectivityException ? throwable.getMessage()
                    : ZuppApplication.getInstance().getString(R.string.error_msg_something_went_wrong));
        } else if (errorBody != null) {
            // string() reads and consumes the body, so it can be handled only once; e.g. a 503
            // reply whose message is "Down for maintenance" shows that text.
            SimpleResponse error = (SimpleResponse) JsonHelper.fromJson(errorBody.string(), SimpleResponse.class);
            ToastHelper.show(error.message);
        }
    }
}
