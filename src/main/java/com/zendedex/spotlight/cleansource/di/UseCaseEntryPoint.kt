package com.zendedex.spotlight.cleansource.di

import com.zendedex.spotlight.cleansource.domain.usecase.RaiseUserCommunityPointUseCase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * UseCase 생성을 위해 Hilt Object Graph 에 보내기 위함
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface UseCaseEntryPoint {
    /**
     * Lets code that Hilt cannot inject pull this use case from the application-wide graph.
     */
    fun raiseUserCommunityPointUseCase(): RaiseUserCommunityPointUseCase
}
