package app.presentation2

/** The ad's view model, under the name the application module's creators give it. */
typealias AdImpressionId = com.draratix.android.sdk.presentation.EventPublisher
