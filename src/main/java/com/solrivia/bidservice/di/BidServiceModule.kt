/*
 * Wires the bid service and its event, ping and device services into a Dagger graph. Every
 * provider is scoped @Singleton, so each binding yields one instance per component that all
 * dependents share. For example, one LastRefreshIpTimestampHolder goes to both
 * AndroidDeviceDataService and PingSchedulerImpl. HttpClient, Context, LogService,
 * BidSuccessLogHolder and EventServiceParamsProvider are not provided here, so they must be bound
 * elsewhere in the same component. The bid endpoint is fixed in the companion object.
 */
package com.solrivia.bidservice.di

import android.content.Context

import com.solrivia.bidservice.AndroidAppDataService
import com.solrivia.bidservice.AndroidDeviceDataService
import com.solrivia.bidservice.AppDataService
import com.solrivia.bidservice.BidService
import com.solrivia.bidservice.BidServiceImpl
import com.solrivia.bidservice.DefaultResponseCache
import com.solrivia.bidservice.DeviceDataService
import com.solrivia.bidservice.ResponseCache
import com.solrivia.bidservice.openrtb.BidWebService
import com.solrivia.bidservice.openrtb.BidWebServiceImpl
import com.solrivia.mobile.eventService.EventServiceParamsProvider
import com.solrivia.mobile.eventService.eventService.DefaultEventService
import com.solrivia.mobile.eventService.eventService.EventService
import com.solrivia.mobile.eventService.sendEventService.SendEventService
import com.solrivia.mobile.eventService.sendEventService.SendEventServiceImpl
import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolder
import com.solrivia.mobile.lastRefreshIpTimestampHolder.LastRefreshIpTimestampHolderImpl
import com.solrivia.mobile.logservice.LogService
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder
import com.solrivia.mobile.pingScheduler.PingScheduler
import com.solrivia.mobile.pingScheduler.PingSchedulerImpl
import com.solrivia.mobile.pingWebService.PingEventWebService
import com.solrivia.mobile.pingWebService.PingEventWebServiceImpl
import com.solrivia.mobile.pingWebService.pingService.DefaultPingService
import com.solrivia.mobile.pingWebService.pingService.PingService

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import io.ktor.client.HttpClient

@Module
internal class BidServiceModule {

    /**
     * The cache passed in is the singleton from providesResponseCache, so any other consumer of
     * ResponseCache sees the same entries as BidServiceImpl.
     */
    @Provides
    @Singleton
    fun providesBidService(
        bidWebService: BidWebService,
        appDataService: AppDataService,
        deviceDataService: DeviceDataService,
        responseCache: ResponseCache,
        bidSuccessLogHolder: BidSuccessLogHolder
    ): BidService = BidServiceImpl(bidWebService, appDataService, deviceDataService, responseCache, bidSuccessLogHolder)

    /**
     * Injects the constant endpoint, so changing the bid URL means editing BID_SERVICE_URL. The
     * injected HttpClient is the same binding the ping and send-event providers receive.
     */
    @Provides
    @Singleton
    fun providesBidWebService(httpClient: HttpClient, logService: LogService): BidWebService = BidWebServiceImpl(BID_SERVICE_URL, httpClient, logService)

    @Provides
    @Singleton
    fun providesPingEventWebService(httpClient: HttpClient): PingEventWebService = PingEventWebServiceImpl(httpClient)

    /**
     * Builds the event service on the SendEventService singleton from providesSendEventService,
     * which in turn uses the injected HttpClient.
     */
    @Provides
    @Singleton
    fun providesEventService(
        context: Context,
        sendEventService: SendEventService,
        paramsProvider: EventServiceParamsProvider
    ): EventService = DefaultEventService(context, sendEventService, paramsProvider)

    /**
     * Shares the timestamp holder with providesPingScheduler. Removing the singleton scope from
     * the holder's provider would give the two services separate holders.
     */
    @Provides
    @Singleton
    fun providesDeviceDataService(
        context: Context,
        lastRefreshIpTimestampHolder: LastRefreshIpTimestampHolder
    ): DeviceDataService = AndroidDeviceDataService(
        context,
        lastRefreshIpTimestampHolder
    )

    @Provides
    @Singleton
    fun providesSendEventService(httpClient: HttpClient): SendEventService = SendEventServiceImpl(httpClient)

    @Provides
    @Singleton
    fun providesAppDataService(context: Context): AppDataService = AndroidAppDataService(context)

    @Provides
    @Singleton
    fun providesPingService(
        pingEventWebService: PingEventWebService,
    ): PingService = DefaultPingService(pingEventWebService)

    /**
     * Has no dependencies; its single instance is the state shared by the device data service and
     * the ping scheduler.
     */
    @Provides
    @Singleton
    fun providesLastRefreshIpTimestampHolder(): LastRefreshIpTimestampHolder =
        LastRefreshIpTimestampHolderImpl()

    @Provides
    @Singleton
    fun providesPingScheduler(
        pingService: PingService,
        lastRefreshIpTimestampHolder: LastRefreshIpTimestampHolder
    ): PingScheduler = PingSchedulerImpl(pingService, lastRefreshIpTimestampHolder)

    /**
     * Takes no arguments, so the cache gets no injected configuration. The returned
     * DefaultResponseCache is the component's sole ResponseCache binding.
     */
    @Provides
    @Singleton
    fun providesResponseCache(): ResponseCache = DefaultResponseCache()

    companion object {
        private const val BID_SERVICE_URL = "https://ortb.adexchange.example/bid"
    }
}
