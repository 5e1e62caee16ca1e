/*
 * Binds the Repository interface to RepositoryImpl in the singleton component, so every injection
 * point asking for Repository receives RepositoryImpl.
 */
package com.zendedex.spotlight.cleansource.di

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    abstract fun repository(repository: RepositoryImpl): Repository
}
