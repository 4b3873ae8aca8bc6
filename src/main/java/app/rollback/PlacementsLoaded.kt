/*
 * Success result holding the placements JSON string passed by the script.
 */
package app.rollback

internal class PlacementsLoaded(val placementJson: String) : InitializationResult()
