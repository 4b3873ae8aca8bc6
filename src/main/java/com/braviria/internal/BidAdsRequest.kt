/*
 * Passes its constructor arguments straight to AdViewModel and adds no behaviour of its own.
 */
package com.braviria.internal

import android.app.Application
import java.io.File

internal class BidAdsRequest(application: Application, bidId: String, defaultAdsDir: File, useCase: RepositoryHolder) :
    AdViewModel(application, bidId, defaultAdsDir, useCase)
