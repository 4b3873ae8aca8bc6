package audio

/** A volume reading of the music stream. */
data class Event(val currentVolume: Int, val maxVolume: Int, val minVolume: Int = 0)
