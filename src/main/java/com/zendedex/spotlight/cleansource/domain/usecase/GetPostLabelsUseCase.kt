/*
 * Fetches the premium post labels from the repository in one suspending call; the use case takes
 * no meaningful input.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import javax.inject.Inject

class GetPostLabelsUseCase @Inject constructor(private val repository: Repository) : UseCase<Any?, List<DTOPostLabel>>() {

    /**
     * arg is ignored, so callers can pass null.
     */
    override suspend fun build(arg: Any?): List<DTOPostLabel> {
        return repository.getPremiumPostLabels()
    }
}
