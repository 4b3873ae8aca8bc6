package app.permission

/** The client-error reporter under the name the presenters use. */
typealias ClientErrorController = clienterror.ClientErrorController
