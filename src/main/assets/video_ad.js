// The VAST players' script, shared by their pages (video_ad*.html): beginVideo(skip offset, autoplay) starts
// the video; the countdown, mute, quartiles and end are reported to the player's "android" bridge.
var countdownPaused = false;
var video = document.getElementById("video"), skip = document.getElementById("skip");
var started = false, reported = {};
function toggleMute() {
    video.muted = !video.muted;
    document.getElementById("mute").textContent = video.muted ? "Unmute" : "Mute";
    if (video.muted) android.muteAudio(); else android.unMuteAudio();
}
function once(name, call) { if (!reported[name]) { reported[name] = true; call(); } }
function beginVideo(offset, autoplay) {
    var remaining = offset;
    skip.textContent = remaining > 0 ? remaining : "Skip";
    skip.disabled = remaining > 0;
    var timer = setInterval(function () {
        if (countdownPaused || remaining <= 0) return;
        remaining--;
        skip.textContent = remaining > 0 ? remaining : "Skip";
        if (remaining <= 0) { skip.disabled = false; clearInterval(timer); }
    }, 1000);
    if (autoplay) video.play();
}
video.addEventListener("playing", function () {
    if (started) return;
    started = true;
    android.trackImpression();
    android.trackStart(video.duration);
});
video.addEventListener("timeupdate", function () {
    var part = video.currentTime / video.duration;
    if (part >= 0.25) once("q1", function () { android.trackFirstQuartile(); });
    if (part >= 0.5) once("q2", function () { android.trackMidPoint(); });
    if (part >= 0.75) once("q3", function () { android.trackThirdQuartile(); });
});
video.addEventListener("ended", function () {
    android.trackCompleteVideo();
    skip.textContent = "Close";
    skip.disabled = false;
});
setInterval(function () { if (countdownPaused) video.pause(); else if (started && !video.ended) video.play(); }, 500);
