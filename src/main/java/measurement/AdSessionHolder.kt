/*
 * Pairs an OM partner with a mutable ad session and events object, both null until assigned.
 */
package measurement

import com.iab.omid.library.jungroup.adsession.AdEvents
import com.iab.omid.library.jungroup.adsession.AdSessionImpl
import com.iab.omid.library.jungroup.adsession.Partner

class AdSessionHolder(val partner: Partner) {

    var adSession: AdSessionImpl? = null
    var mediaEvents: AdEvents? = null
}
