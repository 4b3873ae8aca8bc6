/*
 * Binds the logging types as singletons, so the LogService and BidSuccessLogHolder are the same
 * instances everywhere, including inside LoggingUtilsImpl.
 */
package com.solrivia.di

import com.solrivia.mobile.logservice.DefaultLogService
import com.solrivia.mobile.logservice.LogService
import com.solrivia.mobile.logservice.LoggingUtils
import com.solrivia.mobile.logservice.LoggingUtilsImpl
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolderImpl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class LoggingModule {

    @Provides
    @Singleton
    fun providesLogService(defaultLogService: DefaultLogService): LogService = defaultLogService

    @Provides
    @Singleton
    fun providesBidSuccessLogHolder(): BidSuccessLogHolder = BidSuccessLogHolderImpl()

    /**
     * Gets the singleton LogService and holder rather than new ones, so its records end up in the
     * shared stores.
     */
    @Provides
    @Singleton
    fun provideLoggingUtils(
        logService: LogService,
        bidSuccessLogHolder: BidSuccessLogHolder
    ): LoggingUtils = LoggingUtilsImpl(logService, bidSuccessLogHolder)
}
