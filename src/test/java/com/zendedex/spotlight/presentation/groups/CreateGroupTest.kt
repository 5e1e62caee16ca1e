package com.zendedex.spotlight.presentation.groups

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.BackendServer
import com.zendedex.spotlight.TestSession
import com.zendedex.spotlight.cleansource.data.repository.RepositoryImpl
import com.zendedex.spotlight.cleansource.di.ApiModule
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase
import com.zendedex.spotlight.presentation.groups.create_group.CreateGroupViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Groups: the create screen's view model makes the group on the backend stand-in, with the type that the user picked. */
@RunWith(RobolectricTestRunner::class)
class CreateGroupTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    private fun viewModel(): Pair<CreateGroupViewModel, RepositoryImpl> {
        val api = ApiModule.provideRetrofit(
            ApiModule.provideGson(), ApiModule.providesOkHttpClient(context, ApiModule.providesHttpLoggingInterceptor())
        )
        val repo = RepositoryImpl(api)
        return CreateGroupViewModel(repo, PostCreateGroupUseCase(repo), UploadGroupLogoUseCase(context), context) to repo
    }

    private fun create(viewModel: CreateGroupViewModel, name: String): DTOGroup? {
        var answered = false
        var created: DTOGroup? = null
        viewModel.createGroup(name) { created = it; answered = true }
        TestSession.waitUntil("the group's creation") { answered }
        return created
    }

    @Test
    fun createsAPrivateGroupOnTheBackend() = runBlocking {
        BackendServer.start()
        TestSession.signIn(context, "founder" + System.nanoTime())
        val (viewModel, repo) = viewModel()
        viewModel.privateGroup = true
        viewModel.publicGroup = false
        val name = "crew" + (System.nanoTime() % 100000)

        val group = create(viewModel, name)!!
        val stored = repo.getDanceGroup(group.id)!!
        assertEquals(name, stored.name)
        assertTrue(group.isPrivateGroup && stored.isPrivateGroup)
        assertFalse(viewModel.isLoading.value!!)
    }

    @Test
    fun refusesNamesOutsideTheLimitsWithoutAsking() {
        val (viewModel, _) = viewModel()
        assertNull(create(viewModel, "a"))
        assertNull(create(viewModel, "a name much longer than twenty"))
    }
}
