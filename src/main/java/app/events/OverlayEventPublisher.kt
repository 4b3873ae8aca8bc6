package app.events

/** The view model's events for a presenter, under the name the presenters use. */
typealias OverlayEventPublisher = app.imagecache.ScopedEventPublisher
