package app.rollback

import app.init.SdkController

/**
 * Upgrade was successful
 *
 * @param controller Upgraded controller instance
 */
class ControllerUpgraded(val controller: SdkController) : UpgradeResult()
