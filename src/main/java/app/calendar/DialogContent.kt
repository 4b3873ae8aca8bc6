package app.calendar

/** A dialog the core asks an ad to show: its title, message and buttons. */
class DialogContent(val title: String?, val message: String?, val buttons: List<DialogButton>?)
