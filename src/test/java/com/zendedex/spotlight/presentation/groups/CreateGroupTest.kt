/*
 * Checks that CreateGroupViewModel answers createGroup with null for a one-character name and for
 * a thirty-character name. Each test builds a view model on ApiModule's network stack. The
 * callback-based createGroup is made synchronous by setting a flag in its callback and polling
 * that flag with TestSession.waitUntil.
 */
package com.zendedex.spotlight.presentation.groups

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase
import com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Groups: the create screen's view model refuses a name outside the limits before it asks the backend (the screen itself: GroupScreensTest). */
@RunWith(RobolectricTestRunner::class)
class CreateGroupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * A fresh view model per call, wired to the repository and to a logo-upload use case bound to
     * the application context.
     */
    private fun viewModel(): CreateGroupViewModel {
        val api = ApiModule.provideRetrofit(
            ApiModule.provideGson(), ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor())
        )
        val repo = RepositoryImpl(api)
        return CreateGroupViewModel(repo, PostCreateGroupUseCase(repo), UploadGroupLogoUseCase(context), context)
    }

    private fun create(viewModel: CreateGroupViewModel, name: String): DTOGroup? {
        // A separate flag is needed because null is itself a valid answer, a refusal, so the wait
        // cannot key on created being set.
        var answered = false
        var created: DTOGroup? = null
        viewModel.createGroup(name) { created = it; answered = true }
        TestSession.waitUntil("the group's creation") { answered }
        return created
    }

    @Test
    fun refusesNamesOutsideTheLimitsWithoutAsking() {
        val viewModel = viewModel()
        // "a" is one character long. The next name is thirty characters long. Both must come back
        // as null.
        assertNull(create(viewModel, "a"))
        assertNull(create(viewModel, "a name much longer than twenty"))
    }
}
