package com.privonor.android.mobile;

import static com.privonor.android.mobile.Either.left;
import static com.privonor.android.mobile.Either.right;
import static com.privonor.android.mobile.Either.rightUnit;
import static com.privonor.android.mobile.ListUtils.reduceToString;
import static com.privonor.android.mobile.MainThreadScheduler.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Pair;
import android.widget.ImageView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.privonor.android.payments.caching.PayStationCache;
import com.privonor.android.payments.ui.utils.CustomTabsHelper;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

/**
 * Static helpers that open a URL in the default browser or in a custom trusted web activity hosted
 * by a proxy activity. Failures come back as the left side of an Either instead of being thrown.
 */
final class WebUtils {

  @NonNull
  private static Either<Error, Uri> buildUri(@NonNull String url, @Nullable List<QueryParam> queryParams) {
    // Any exception from parsing or from appending parameters becomes a left Error that names the
    // URL and the parameters. A null list leaves the URL as parsed.
    try {
      Uri.Builder builder = Uri.parse(url).buildUpon();
      if (queryParams != null) {
        for (QueryParam param : queryParams) {
          builder.appendQueryParameter(param.getName().toString(), param.getValue());
        }
      }
      return right(builder.build());
    } catch (Exception e) {
      return left(Error.of(
          e,
          "Failed to build an URL (url=%s params=%s)",
          url, queryParamsToString(queryParams).orElse("[]")
      ));
    }
  }

  /**
   * Requests the default browser to open an URL
   *
   * @param context     The Android context used to start an activity with Intent.ACTION_VIEW action
   * @param url         The URL that needs to be opened
   * @param queryParams Query parameters that will be appended the URL (optional)
   */

  @AnyThread
  @NonNull
  public static Either<Error, Void> openUrl(@NonNull Context context, @NonNull String url, @Nullable List<QueryParam> queryParams) {
    // A right result only means an activity resolved the intent and the start was scheduled. If
    // the later startActivity call fails, that failure is only logged.
    return buildUri(url, queryParams).flatMapRight(uri -> {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Logger.debug(String.format(Locale.getDefault(), "[WebUtils][OpenURL] Opening URL: uri=%s", uri.toString()));
        // Checking resolution first turns "no handler" into a left Error rather than an exception
        // at start time.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
          // The start is posted through schedule, which is why this method may be called from any
          // thread.
          schedule(() -> {
            try {
              context.startActivity(intent);
            } catch (Exception e) {
              Logger.error(Error.of(e, "Failed to start an activity for the `ACTION_VIEW` intent: %s", uri.toString()));
            }
          });
          return rightUnit();
        } else {
          return left(Error.of("Tried to open the URL, but there's no browser available on the device (uri=%s)", uri.toString()));
        }
      } catch (Exception e) {
        return left(Error.of(e, "Failed to open the URL (uri=%s)", uri.toString()));
      }
    });
  }

  /**
   * Opens an URL in a custom trusted web activity hosted by a proxy activity
   * and reports the result to the callback.
   *
   * @param context     The activity used to open the proxy activity
   * @param url         The URL that needs to be opened
   * @param queryParams Query parameters that will be appended the URL (optional)
   */
  @AnyThread
  public static void openUrl(@NonNull Context context, @NonNull String url, @Nullable List<QueryParam> queryParams,
                             @NonNull IOpenUrlCallback callback) {
    // Adapts the two-consumer overload to the single callback, wrapping each outcome in an Either.
    openUrl(context, url, queryParams,
        result -> callback.onOpenUrl(result != null
            ? Either.<Error, QueryResult>right(result)
            : Either.<Error, QueryResult>left(Error.of("The proxy activity was closed without a result"))),
        error -> callback.onOpenUrl(left(error)));
  }

  /**
   * @param context      The Android context used to start the activity that will show a view
   * @param url          The URL that needs to be opened
   * @param queryParams  Query parameters that will be appended the URL (optional)
   * @param onSuccess A function that is invoked once the activity has been opened and closed.
   * @param onError  A function that is invoked if opening the URL fails.
   */
  @AnyThread
  public static void openUrl(
      @NonNull Context context,
      @NonNull String url,
      @Nullable List<QueryParam> queryParams,
      @NonNull Consumer<QueryResult> onSuccess,
      @Nullable Consumer<Error> onError
  ) {
    // Both consumers are invoked through schedule. With a null onError, errors are dropped.
    // onSuccess receives null when the proxy activity closed without a result.
    FutureUtils.ifCompleted(openUrlInternal(context, url, queryParams), either -> either.voidFold(
        error -> {
          if (onError != null) {
            schedule(() -> onError.accept(error));
          }
        },
        result -> schedule(() -> onSuccess.accept(result.orElse(null)))
    ));
  }

  @AnyThread
  @NonNull
  static CompletableFuture<Either<Error, Optional<QueryResult>>> openUrlInternal(@NonNull Context context, @NonNull String url, @Nullable List<QueryParam> queryParams) {
    final CompletableFuture<Either<Error, Optional<QueryResult>>> future = new CompletableFuture<>();
    // The whole chain runs inside schedule. A context that is not an Activity completes the future
    // as a left Error without opening anything.
    schedule(() -> Either.<Error, Context>right(context).flatMapRight(c -> c instanceof Activity
        ? Either.<Error, Activity>right((Activity) c)
        : Either.left(Error.of("The supplied context is not an activity"))
    ).flatMapRight(activity -> buildUri(url, queryParams).mapRight(uri -> Pair.create(activity, uri))).voidFold(
        error -> FutureUtils.completeAsLeft(future, error),
        result -> {
          final Activity activity = result.first;
          final Uri uri = result.second;
          try {
            // The future stays pending until the proxy activity reports that it closed, or until
            // open itself throws.
            ProxyActivity.open(activity, new ProxyActivity.IListener() {
              @Override
              public void onProxyActivityOpened(@NonNull Activity activity) {
                Logger.debug("[WebUtils] Opening URL='" + url + "' (query_params=[" + queryParamsToString(queryParams).orElse("") + "])");
                final CustomTrustedWebActivity.Request request = new CustomTrustedWebActivity.Request(
                    activity,
                    uri.toString(),
                    7,
                    new CustomTrustedWebActivity.SplashScreen(
                        CustomTrustedWebActivityImageRef.getEmpty(),
                        ImageView.ScaleType.CENTER,
                        AppResources.color.privonor_open_url_background,
                        100
                    )
                );
                final CustomTrustedWebActivity customTrustedWebActivity = CustomTrustedWebActivity.getInstance();
                // Reuses the cached Custom Tabs session when PayStationCache holds one, and passes
                // null otherwise.
                customTrustedWebActivity.launch(request, Optional.ofNullable(PayStationCache.Companion.getInstance(activity)
                        .getCachedSession())
                    .map(CustomTabsHelper.CustomTabsSessionHolder::getSession)
                    .orElse(null));

              }

              @Override
              public void onProxyActivityClosed(@Nullable ProxyActivity.Result result) {
                // A null proxy result still completes as right, holding an empty Optional.
                future.complete(Either.right(Optional.ofNullable(result).map(QueryResult::new)));
              }
            });
          } catch (Exception e) {
            Logger.error("[WebUtils] Failed to open an URL", e);
            FutureUtils.completeAsError(
                future,
                "Failed to open an URL (url='" + url + "', query_params=[" + queryParamsToString(queryParams).orElse("") + "])",
                e
            );
          }
        }
    ));
    return future;
  }

  @NonNull
  private static Optional<String> queryParamsToString(@Nullable List<QueryParam> queryParams) {
    // A null list yields an empty Optional, so each caller picks its own fallback text.
    return Optional.ofNullable(queryParams).map(queryParams$ -> reduceToString(queryParams$, Object::toString));
  }

  public interface IOpenUrlCallback {
    void onOpenUrl(@NonNull Either<Error, QueryResult> result);
  }

  /**
   * Encapsulates data associated with a single URL query parameter.
   */
  public final static class QueryParam {
    @NonNull
    static QueryParam of(@NonNull String name, @Nullable String value) {
      // The name must be non-empty, because charAt(0) throws on an empty string. A null value is
      // stored as "".
      return new QueryParam(NonEmptyString.of(name.charAt(0), name.substring(1)), value == null ? "" : value);
    }

    @NonNull
    private final NonEmptyString nameNE;

    @NonNull
    private final String value;

    private QueryParam(@NonNull NonEmptyString name, @NonNull String value) {
      this.nameNE = name;
      this.value = value;
    }

    @NonNull
    public static Either<Error, QueryParam> create(@NonNull String name, @NonNull String value) {
      // An empty name yields a left Error instead of an exception.
      return Either.ofOptional(
          NonEmptyString.of(name).map(name$ -> create(name$, value)),
          () -> Error.forMessage("Query parameter name is empty.")
      );
    }

    @NonNull
    public static QueryParam create(@NonNull NonEmptyString name, @NonNull String value) {
      return new QueryParam(name, value);
    }

    @NonNull
    public NonEmptyString getName() {
      return nameNE;
    }

    @NonNull
    public String getValue() {
      return value;
    }
  }

  /**
   * Encapsulates data associated with the URL query result.
   */
  public final static class QueryResult {

    @NonNull
    private final ProxyActivity.Result result;

    /**
     * Only constructed from a non-null proxy result; a null result is mapped to an empty Optional
     * before reaching here.
     */
    QueryResult(@NonNull ProxyActivity.Result result) {
      this.result = result;
    }

    public int getCode() {
      return result.getCode();
    }

    @Nullable
    public Intent getData() {
      return result.getData();
    }
  }
}
