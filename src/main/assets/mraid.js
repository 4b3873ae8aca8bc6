// The MRAID bridge's page side: the SDK calls onReady, onStateChange, onViewableChange and onError
// (MraidBridge); the ad listens with addEventListener and opens links with open.
(function () {
    var listeners = {};
    var state = "loading";
    var viewable = false;
    function fire(event, args) {
        (listeners[event] || []).slice().forEach(function (l) { l.apply(null, args || []); });
    }
    window.mraid = {
        getVersion: function () { return "3.0"; },
        getState: function () { return state; },
        isViewable: function () { return viewable; },
        addEventListener: function (event, listener) { (listeners[event] = listeners[event] || []).push(listener); },
        removeEventListener: function (event, listener) {
            listeners[event] = (listeners[event] || []).filter(function (l) { return l !== listener; });
        },
        open: function (url) { window.location.href = url; },
        close: function () { if (window.android) window.android.enableCloseActivity(); },
        onReady: function () { fire("ready"); },
        onStateChange: function (newState) { state = String(newState).toLowerCase(); fire("stateChange", [state]); },
        onViewableChange: function (isViewable) { viewable = isViewable; fire("viewableChange", [isViewable]); },
        onError: function () { fire("error", ["error", ""]); }
    };
})();
