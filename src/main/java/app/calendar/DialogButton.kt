package app.calendar

/** A button of a dialog the core asks for: its label and the script it runs in the ad. */
class DialogButton(val name: String?, val script: String?)
