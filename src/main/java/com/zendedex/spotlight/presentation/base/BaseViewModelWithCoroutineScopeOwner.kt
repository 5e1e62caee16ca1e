/*
 * Gives view models a coroutine scope and a shared loading flag. Use cases started through either
 * execute override go to the imported top-level execute along with viewModelScope, so their work
 * is tied to this view model's lifetime. Subclasses toggle the flag with showLoading and
 * hideLoading, and views observe it only through the read-only isLoading.
 */
package com.zendedex.spotlight.presentation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendedex.spotlight.cleansource.domain.base.CoroutineScopeOwner
import com.zendedex.spotlight.cleansource.domain.base.FlowUseCase
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.execute
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope

open class BaseViewModelWithCoroutineScopeOwner @Inject constructor(): ViewModel(),CoroutineScopeOwner{

    /**
     * The getter runs on each access, and viewModelScope is cancelled when the view model is
     * cleared.
     */
    override val coroutineScope: CoroutineScope
    get() = viewModelScope

    private val _isLoading = MutableLiveData(false)
    val isLoading:LiveData<Boolean> = _isLoading


    override fun <Arg, ReturnType> UseCase<Arg, ReturnType>.execute(
        arg: Arg, config: UseCase.UseCaseConfig.Builder<ReturnType>.() -> Unit ) {
        this.execute(arg, config, coroutineScope)
    }

    override fun <Arg, ReturnType> FlowUseCase<Arg, ReturnType>.execute(
        arg: Arg, config: FlowUseCase.FlowUseCaseConfig.Builder<ReturnType>.() -> Unit) {
        this.execute(arg,config,coroutineScope)
    }

    /**
     * Assigns value directly, so call this and hideLoading from the main thread only.
     */
    protected fun showLoading(){
        _isLoading.value = true
    }

    protected fun hideLoading(){
        _isLoading.value = false
    }


}
