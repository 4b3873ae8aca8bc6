package com.privonor.android.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * <p>ProxyActivity is a transparent activity that allows to call
 * 'startActivityForResult()' and handle result with a callback.
 * </p>
 */
public final class ProxyActivity extends AppCompatActivity {

    /**
     * The interface is used to inform a caller about opening/closing ProxyActivity.
     */
    public interface IListener {
        /**
         * Called once a proxy activity is successfully opened.
         *
         * @param hostActivity Reference to the activity that may be used to call 'startActivityForResult()'.
         */
        void onProxyActivityOpened(@NonNull Activity hostActivity);

        /**
         * Called once a proxy activity is closed or an error happens.
         *
         * @param result The result returned from a launched process (if available).
         */
        void onProxyActivityClosed(@Nullable Result result);
    }

    /**
     * Encapsulates the result of an activity.
     *
     * @see #getRequestCode()
     * @see #getCode()
     * @see #getData()
     */
    public static final class Result {
        /** Returns the integer request code originally supplied into 'startActivityForResult()'. */
        public int getRequestCode() {
            return requestCode;
        }

        /** Returns the integer result code (Activity.RESULT_OK/Activity.RESULT_CANCELED). */
        public int getCode() {
            return code;
        }

        /** Returns extra data. */
        @Nullable
        public Intent getData() {
            return data;
        }

        /** Just initializes all the members. No validation is applied. */
        Result(int requestCode, int code, @Nullable Intent data) {
            this.requestCode = requestCode;
            this.code = code;
            this.data = data;
        }

        private final int requestCode;
        private final int code;
        @Nullable
        private final Intent data;
    }

    /**
     * <p>Opens a proxy activity to receive an activity result in a callback.
     * </p><p>Must be called on the main (UI) thread.
     * </p>
     *
     * @param hostActivity A host activity that may be used to open an arbitrary activity.
     *
     * @param listener An interested listener.
     *
     * @throws Exception Too many activities opened.
     */
    @UiThread
    public static void open(@NonNull Activity hostActivity, @Nullable IListener listener)
            throws Exception {
        // Throws when no ID can be allocated, which happens while too many earlier requests are
        // still open and not yet closed.
        RequestManager.getInstance().startActivity(hostActivity, listener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A tap outside the transparent window must not finish this activity before the launched
        // activity reports back.
        setFinishOnTouchOutside(false);

        if (savedInstanceState != null) {
            // The activity is being recreated by Android OS (for example, after a rotation).
            // We don't keep any state in this transparent activity,
            // so the safest behavior is to close this recreated activity immediately.
            finish();
            return;
        }

        // Try to find the pending request.
        // Android OS may start this activity with an intent that has no pending request,
        // in that case the activity is just closed.
        Request request = RequestManager.getInstance().popPendingRequest(getIntent());
        // With no matching request, mActiveListener stays null, so onDestroy sends no close
        // notification for this instance.
        if (request == null) {
            finish();
            return;
        }

        // Prepare
        mWasAlreadyPaused = false;
        mWasAlreadyClosed = false;
        // This is the manager's wrapper listener, whose close callback also frees the request ID.
        mActiveListener = request.listener;

        // A new activity is opened
        mActiveListener.onProxyActivityOpened(this);
    }

    /**
     * Android delivers onActivityResult before onResume, so the result reaches the listener here
     * and the later handleFinish(null) in onResume does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handle result
        handleFinish(new Result(requestCode, resultCode, data));

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Mark the proxy activity was really opened.
        mWasAlreadyPaused = true;
    }

    /**
     * The first onResume comes right after onCreate, before any pause, so the flag keeps that call
     * from closing the proxy at once. Only a resume after the launched activity covered this one
     * counts as a return.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The activity was previously paused (while waiting for its resulting activity)
        // and its return to the foreground means that
        // an operation in the resulting activity is over.
        if (mWasAlreadyPaused) {
            // It seems that the previously launched activity is closed
            handleFinish(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Covers finishing by any other path, so that a listener that was set gets exactly one
        // close notification.
        super.onDestroy();

        // The activity is destroyed before the listener was notified about closing.
        if (!mWasAlreadyClosed && mActiveListener != null) {
            mWasAlreadyClosed = true;
            mActiveListener.onProxyActivityClosed(null);
        }
    }

    /**
     * The flag is set before the listener runs, so a nested call from inside the listener is a
     * no-op. mActiveListener must be non-null here.
     */
    private void handleFinish(@Nullable Result result) {
        // The listener should be notified about closing only once
        if (!mWasAlreadyClosed) {
            mWasAlreadyClosed = true;
            mActiveListener.onProxyActivityClosed(result);
            finish();
        }
    }

    // Wrapper to hide the manager
    @UiThread
    private static final class RequestManager {
        /**
         * This is the capacity given to the ID allocator. An alloc result of zero or below means
         * every slot is taken.
         */
        private static final int MAX_NUM_ACTIVITIES = 4;
        /**
         * The same key must be used to put the ID into the intent and to read it back.
         */
        private static final String INTERNAL_INTENT_EXTRA_PENDING_ACTIVITY_ID =
                String.format("%08X", 0xa37f3031);

        // get/push/pop are called on the UI thread only. No synchronization is needed.

        private static final class InstanceHolder {
            @NonNull
            public static final RequestManager instance = new RequestManager();
        }

        @NonNull
        public static RequestManager getInstance() {
            return InstanceHolder.instance;
        }

        // The user should call the 'startActivity' method instead of this constructor.
        private RequestManager() { /* Do nothing */ }

        // Pops the activity's pending request by the intent belonging to it.
        public @Nullable
        Request popPendingRequest(@NonNull Intent intent) {
            // Try to find the request by ID
            int requestId = intent.getIntExtra(INTERNAL_INTENT_EXTRA_PENDING_ACTIVITY_ID, 0);
            // 0 is the default for a missing extra, so valid IDs are always positive and an intent
            // without the extra yields null.
            if (requestId > 0) {
                for (int i = 0; i < pendingRequests.size(); ++i) {
                    Request request = pendingRequests.get(i);
                    if (request.id == requestId) {
                        // Removing the request on lookup lets each request be claimed by one
                        // activity only. A second pop with the same intent gets null.
                        pendingRequests.remove(i);
                        return request;
                    }
                }
            }

            // The request can't be found
            return null;
        }

        public void startActivity(
                @NonNull Activity hostActivity,
                @Nullable IListener listener)
                throws Exception {
            // Allocate an ID
            int id = idAllocator.alloc();
            if (id <= 0) {
                throw new Exception(
                        "Too many pending activities (cannot allocate a new ID for proxy activity)");
            }

            // Create an activity's intent
            Intent nativeIntent = new Intent(hostActivity, ProxyActivity.class);
            {
                nativeIntent.putExtra(INTERNAL_INTENT_EXTRA_PENDING_ACTIVITY_ID, id);
                nativeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            }

            // Forwards the notifications to the user's listener
            IListener listener2 = new IListener() {
                @Override
                public void onProxyActivityOpened(@NonNull Activity activity) {
                    if (listener != null) {
                        listener.onProxyActivityOpened(activity);
                    }
                }

                @Override
                public void onProxyActivityClosed(@Nullable Result result) {
                    // Don't forget to free the ID
                    idAllocator.free(id);
                    // Notify
                    if (listener != null) {
                        listener.onProxyActivityClosed(result);
                    }
                }
            };

            // Push the new activity's state
            pendingRequests.add(new Request(id, listener2));
            // The request is queued before the launch, so the new activity's onCreate can pop it
            // by ID.
            hostActivity.startActivity(nativeIntent);
        }

        @NonNull
        private final FreeIdList idAllocator = new FreeIdList(MAX_NUM_ACTIVITIES);
        @NonNull
        private final ArrayList<Request> pendingRequests = new ArrayList<Request>();
    }

    // The activity is pending, uses the listener for notifications, the ID was already allocated
    private static final class Request {
        public final int id;
        @NonNull
        public final IListener listener;

        public Request(int id, @NonNull IListener listener) {
            this.id = id;
            this.listener = listener;
        }
    }

    // It should be non-empty until the current activity is active, otherwise you lose notifications
    @Nullable
    private IListener mActiveListener = null;
    private boolean mWasAlreadyPaused = false;
    private boolean mWasAlreadyClosed = false;
}
