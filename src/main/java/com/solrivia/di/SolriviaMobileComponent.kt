/*
 * Dagger component that joins NetworkModule and LoggingModule into one singleton graph. Its
 * factory binds a Context and an SdkPlugin given by the caller. The inject methods fill the
 * injectable members of the SDK's ad and setup objects. The accessor methods hand out the graph's
 * shared services directly. Each component instance keeps its own singletons, so code must reuse
 * one instance to share state.
 */
package com.solrivia.di

import android.content.Context
import com.solrivia.credentials.SdkPlugin
import com.solrivia.mobile.Initialization
import com.solrivia.mobile.bannerads.BannerView
import com.solrivia.mobile.eventService.eventService.EventService
import com.solrivia.mobile.interstitialads.BaseInterstitialAd
import com.solrivia.mobile.logservice.LogService
import com.solrivia.mobile.logservice.LoggingUtils
import com.solrivia.mobile.logservice.bidSuccessLogHolder.BidSuccessLogHolder
import com.solrivia.mobile.nativeads.NativeAd
import com.solrivia.mobile.pingScheduler.PingScheduler
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton

@Singleton
@Component(
    modules = [NetworkModule::class, LoggingModule::class]
)
internal interface SolriviaMobileComponent {
    fun inject(loggingUtils: LoggingUtils)
    fun inject(initialization: Initialization)
    /**
     * Dagger injects only members visible on the declared type, so fields a subclass adds itself
     * are not filled by this method.
     */
    fun inject(interstitialAd: BaseInterstitialAd)
    fun inject(bannerView: BannerView)
    fun inject(nativeAd: NativeAd)
    fun loggingUtils(): LoggingUtils
    fun logService(): LogService
    fun cleanupManager(): CleanupManager
    fun eventService(): EventService
    fun pingScheduler(): PingScheduler
    fun bidSuccessLogHolder(): BidSuccessLogHolder

    @Component.Factory
    interface Factory {
        fun create(
            @BindsInstance context: Context,
            @BindsInstance plugin: SdkPlugin = SdkPlugin.ANDROID
        ): SolriviaMobileComponent
    }
}
