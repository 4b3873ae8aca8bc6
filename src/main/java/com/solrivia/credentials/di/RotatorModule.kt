/*
 * Dagger module that builds the credential, mediation and SDK-log services as singletons over a
 * shared HttpClient, Context and SdkPlugin, which the component installing this module must bind.
 * MediationSdkConfigProvider is made from Context and SdkPlugin. That same config provider then
 * feeds both the mediation web service and the SDK-log web service. The credentials service is
 * built on top of the mediation web service, so asking for it pulls in the whole chain.
 */
package com.solrivia.credentials.di

import android.content.Context
import com.solrivia.credentials.CredentialsService
import com.solrivia.credentials.DefaultCredentialsService
import com.solrivia.credentials.DefaultMediationWebService
import com.solrivia.credentials.DefaultSdkLogDatabaseService
import com.solrivia.credentials.DefaultSdkLogWebService
import com.solrivia.credentials.MediationSdkConfigProvider
import com.solrivia.credentials.MediationWebService
import com.solrivia.credentials.SdkConfigProvider
import com.solrivia.credentials.SdkLogDatabaseService
import com.solrivia.credentials.SdkLogWebService
import com.solrivia.credentials.SdkPlugin
import dagger.Module
import dagger.Provides
import io.ktor.client.HttpClient
import javax.inject.Singleton

@Module
internal class RotatorModule {

    @Provides
    @Singleton
    fun providesCredentialsService(
        context: Context,
        mediationWebService: MediationWebService
    ): CredentialsService {
        return DefaultCredentialsService(context = context, mediationWebService = mediationWebService)
    }

    @Provides
    @Singleton
    fun providesMediationWebService(
        httpClient: HttpClient,
        sdkConfigProvider: SdkConfigProvider
    ): MediationWebService {
        return DefaultMediationWebService(httpClient, sdkConfigProvider)
    }

    /**
     * A single provider instance is shared by both web services, so any config it holds is the
     * same for mediation and log calls.
     */
    @Provides
    @Singleton
    fun providesSdkConfigProvider(
        context: Context,
        plugin: SdkPlugin
    ): SdkConfigProvider {
        return MediationSdkConfigProvider(context, plugin)
    }

    /**
     * Needs only the Context, so it is built without the HTTP client.
     */
    @Provides
    @Singleton
    fun providesSdkLogDatabaseService(
        context: Context
    ): SdkLogDatabaseService {
        return DefaultSdkLogDatabaseService(context)
    }

    @Provides
    @Singleton
    fun providesSdkLogWebService(
        httpClient: HttpClient,
        sdkConfigProvider: SdkConfigProvider
    ): SdkLogWebService {
        return DefaultSdkLogWebService(httpClient, sdkConfigProvider)
    }
}
