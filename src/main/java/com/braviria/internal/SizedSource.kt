package com.braviria.internal

/**
 * [AdEvent] carrying a width and a height.
 */
internal class SizedSource(
  source: EventSource,
  val width: Int?,
  val height: Int?
) : AdEvent(source, null) {
  /**
   * Without a source, events default to EventSource.JS; sizes may be null.
   */
  constructor(width: Int? = null, height: Int? = null) : this(EventSource.JS, width, height)
}
