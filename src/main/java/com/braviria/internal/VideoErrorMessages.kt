package com.braviria.internal

// Log messages of the video player's failed commands (PlayerEventCollector), as UnmutePlayerErrorMessage.

internal class PlayVideoErrorMessage : () -> String {
    override fun invoke() = "Couldn't play video"
}

internal class PauseVideoErrorMessage : () -> String {
    override fun invoke() = "Couldn't pause video"
}

internal class MutePlayerErrorMessage : () -> String {
    override fun invoke() = "Couldn't mute player"
}
