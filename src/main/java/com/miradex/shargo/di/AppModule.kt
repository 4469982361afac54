package com.miradex.shargo.di

import com.miradex.shargo.base.calladapter.ResultCallAdapterFactory
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.network.AuthInterceptor
import com.miradex.shargo.network.DeliveryApi
import com.miradex.shargo.network.DeliveryDataSource
import com.miradex.shargo.network.LocationApi
import com.miradex.shargo.network.SGRepositoryService
import com.miradex.shargo.delivery.AccountRepository
import com.miradex.shargo.network.delivery.DeliveryRepositoryImpl
import com.miradex.shargo.delivery.LocationRepositoryImpl
import com.miradex.shargo.delivery.SenderRepositoryImpl

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

@Module
class AppModule {

   /**
    * Scoped singletons: every injected target shares one repository instance.
    */
   @Provides @Singleton
   fun provideAppRepository(application: SGAppDelegate, service: SGRepositoryService): DeliveryDataSource {
      return SenderRepositoryImpl(application, service)
   }

   @Provides @Singleton
   fun provideLocalDataSource(service: SGRepositoryService): DeliveryApi {
      return DeliveryRepositoryImpl(service)
   }

   @Provides @Singleton
   fun provideRemoteDataSource(service: SGRepositoryService): LocationApi {
      return LocationRepositoryImpl(service)
   }

   @Provides @Singleton
   fun provideHeaderInterceptor(): AuthInterceptor {
      return AuthInterceptor()
   }

   @Provides @Singleton
   fun provideOkHttpClient(headerInterceptor: AuthInterceptor, loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
      // Interceptors run in the order added, so the logger sees each request after AuthInterceptor
      // has changed it.
      val client = OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()
      return client
   }

   @Provides @Singleton
   fun provideLoggingInterceptor(): HttpLoggingInterceptor {
      val httpLoggingInterceptor = HttpLoggingInterceptor()
      // Only request lines are logged, so credentials and tokens stay out of the log.
      val logLevel = HttpLoggingInterceptor.Level.BASIC
      httpLoggingInterceptor.level = logLevel
      return httpLoggingInterceptor
   }

   @Provides @Singleton
   fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
      // Call adapter factories are asked in the order added, and the first non-null adapter wins.
      // ResultCall return types reach ResultCallAdapterFactory only when the factory before it
      // declines them.
      val retrofit = Retrofit.Builder()
            .baseUrl("https://api.parcel-service.example")
            .addCallAdapterFactory(retrofit2.y.a.a.a())
            .addCallAdapterFactory(ResultCallAdapterFactory.create())
            .client(okHttpClient)
            .build()
      return retrofit
   }

   @Provides @Singleton
   fun provideRepository(service: SGRepositoryService): AppApi {
      return AccountRepository(service)
   }

   @Provides @Singleton
   fun provideRepositoryService(retrofit: Retrofit): SGRepositoryService {
      // Built from the single Retrofit, so every repository sends through the same client and
      // interceptors.
      val appApiService = retrofit.create(SGRepositoryService::class.java)
      return appApiService
   }
}
