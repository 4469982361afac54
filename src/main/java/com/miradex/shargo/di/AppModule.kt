package com.miradex.shargo.di

import com.miradex.shargo.base.calladapter.ResultCallAdapterFactory
import com.miradex.shargo.managers.SGAppDelegate
import com.miradex.shargo.network.AppApi
import com.miradex.shargo.network.AuthInterceptor
import com.miradex.shargo.network.DeliveryApi
import com.miradex.shargo.network.DeliveryDataSource
import com.miradex.shargo.network.LocationApi
import com.miradex.shargo.network.ApiService
import com.miradex.shargo.network.ApiEnvironment
import com.miradex.shargo.delivery.AccountRepository
import com.miradex.shargo.delivery.RetrofitDeliveryApi
import com.miradex.shargo.delivery.LocationRepositoryImpl
import com.miradex.shargo.delivery.SenderRepositoryImpl

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class AppModule {

   /**
    * Scoped singletons: every injected target shares one repository instance.
    */
   @Provides @Singleton
   fun provideAppRepository(application: SGAppDelegate, service: ApiService): DeliveryDataSource {
      return SenderRepositoryImpl(application, service)
   }

   @Provides @Singleton
   fun provideLocalDataSource(service: ApiService): DeliveryApi {
      return RetrofitDeliveryApi(service)
   }

   @Provides @Singleton
   fun provideRemoteDataSource(service: ApiService): LocationApi {
      return LocationRepositoryImpl(service)
   }

   @Provides @Singleton
   fun provideHeaderInterceptor(): AuthInterceptor {
      return AuthInterceptor()
   }

   @Provides @Singleton
   fun provideOkHttpClient(headerInterceptor: AuthInterceptor, loggingInterceptor: HttpLoggingInterceptor): OkHttpClient {
      // Interceptors run in the order added, so the logger sees each request after the saved
      // environment host (ApiEnvironment.apiUrl), the server setting (ApiEnvironment.serverUrl)
      // and AuthInterceptor have changed it.
      val client = OkHttpClient.Builder()
            .addInterceptor(Interceptor { chain -> chain.proceed(chain.request().newBuilder().url(ApiEnvironment.serverUrl(ApiEnvironment.apiUrl(chain.request().url().toString()))).build()) })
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
      // Gson turns the typed replies and the @Body maps into objects and back. ResultCall return
      // types go to ResultCallAdapterFactory; the rest get Retrofit's own Call adapter.
      val retrofit = Retrofit.Builder()
            .baseUrl("https://api.parcel-service.example")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(ResultCallAdapterFactory.create())
            .client(okHttpClient)
            .build()
      return retrofit
   }

   @Provides @Singleton
   fun provideRepository(service: ApiService): AppApi {
      return AccountRepository(service)
   }

   @Provides @Singleton
   fun provideRepositoryService(retrofit: Retrofit): ApiService {
      // Built from the single Retrofit, so every repository sends through the same client and
      // interceptors.
      val appApiService = retrofit.create(ApiService::class.java)
      return appApiService
   }
}
