/*
 * Load listener for app open ads: AdLoadListener with Any as its type argument.
 */
package com.opera.ads.appopen

import com.opera.ads.internal.ad.AdLoadListener

interface AppOpenAdLoadListener : AdLoadListener<Any>
