package app.rollback

import app.init.SdkController

/**
 * Upgrade was successful
 *
 * @param draraTixController Upgraded controller instance
 */
class ControllerUpgraded(val draraTixController: SdkController) : UpgradeResult()
