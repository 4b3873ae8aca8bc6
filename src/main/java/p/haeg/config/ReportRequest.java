/*
 * Sends one click-threshold item as a JSON POST to a report endpoint taken from the config. The
 * outcome goes to the request callback as success or failure, and a response body is parsed into
 * Layout through Layout.fromString.
 */
package p.haeg.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.features.clickthreshold.ClickThresholdData;

import kotlin.jvm.functions.Function1;

public class ReportRequest extends BaseRequest<Layout> {

    public final ClickThresholdData.ClickThresholdItem reportItem;

    public ReportRequest(ClickThresholdData.ClickThresholdItem order, @NonNull RequestConfig requestConfig) {
        super(requestConfig, Layout.class, null);
        this.reportItem = order;
    }

    @Override
    public boolean shouldRetry() {
        // A failed report is not sent again.
        return false;
    }

    @NonNull
    @Override
    public HttpRequest<Layout> createRequest() {
        // The URL is "https:" followed by the configured API base and endpoint. Each part has a
        // default when its key is missing, so the base must be scheme-relative, starting with //.
        return new HttpRequest<Layout>(
                HttpMethod.POST,
                "https:" + Range.instance.getConfig().getString("apiUrl", "//gateway.example/api/") + Range.instance.getConfig().getString("reportEndpoint", "report"),
                JsonSerializer.serialize(reportItem),
                new ResponseListener<Layout>() {

                    @Override
                    public void onSuccess(@NonNull String url, @NonNull String response, @Nullable Layout data) {
                        if (callback != null) {
                            callback.onResult(RequestResult.SUCCESS, url, data);
                        }
                    }

                    @Override
                    public void onFailure(String url, int responseCode, @Nullable String error) {
                        if (callback != null) {
                            // On failure, neither the URL nor any data reaches the callback, and
                            // the response code and error text are not passed on.
                            callback.onResult(RequestResult.FAILURE, null, null);
                        }
                    }
                }
        );
    }

    @Nullable
    @Override
    public Class<Layout> getResponseClass() {
        return Layout.class;
    }

    @Nullable
    @Override
    public Function1<String, Layout> getParser() {
        return Layout::fromString;
    }
}
