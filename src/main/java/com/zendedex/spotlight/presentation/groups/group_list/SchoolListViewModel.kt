/*
 * Decides when the school list screen should show a school safety popup, using dialog prefs loaded
 * from storage. fetchDialogPrefs loads the prefs into dialogPrefs, runs the caller's completion
 * and then calls handlePopupLogic. handlePopupLogic compares the open count, the popup phase and
 * the time since the last popup. When a popup is due, it stores the current time as the last popup
 * time, and only the success of that write sets shouldShowPopup to true; otherwise the flag
 * becomes false at once. Every successful use case replaces dialogPrefs with the prefs it returns,
 * so later checks read the latest stored values. Group list paging comes from the base class, set
 * up for school groups only.
 */
package com.zendedex.spotlight.presentation.groups.group_list

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOSchoolSafetyDialogPrefs
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupsPaginationDataUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetSchoolSafetyDialogPrefsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserGroupsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.PutSchoolListOpenCountUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.PutSchoolSafetyLastPopupTimeUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.PutSchoolSafetyPopupPhaseUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.SearchGroupsPaginationDataUseCase
import com.zendedex.spotlight.presentation.adapter.SchoolListAdapter
import com.zendedex.spotlight.presentation.groups.BaseGroupsViewModel
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class SchoolListViewModel @Inject constructor(
    repo: Repository,
    getGroupsPaginationDataUseCase: GetGroupsPaginationDataUseCase,
    searchGroupsPaginationDataUseCase: SearchGroupsPaginationDataUseCase,
    private val getSchoolSafetyDialogPrefsUseCase: GetSchoolSafetyDialogPrefsUseCase,
    private val putSchoolSafetyLastPopupTimeUseCase: PutSchoolSafetyLastPopupTimeUseCase,
    private val putSchoolSafetyPopupPhaseUseCase: PutSchoolSafetyPopupPhaseUseCase,
    private val putSchoolListOpenCountUseCase: PutSchoolListOpenCountUseCase,
    getUserGroupsUseCase: GetUserGroupsUseCase,
) : BaseGroupsViewModel(
    repo = repo,
    getPaginationDataUseCase = getGroupsPaginationDataUseCase,
    searchPaginationDataUseCase = searchGroupsPaginationDataUseCase,
    getUserGroupsUseCase = getUserGroupsUseCase,
    privateGroup = false,
    publicGroup = false,
    school = true
) {

    override val logTag: String get() = "SchoolListViewModel"

    lateinit var adapterList: SchoolListAdapter
    /**
     * A successful fetchDialogPrefs must set this before incrementPopupOpenCount or
     * handlePopupLogic reads it, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogPrefs: DTOSchoolSafetyDialogPrefs

    private val _shouldShowPopup = MutableLiveData<Boolean>()
    val shouldShowPopup: LiveData<Boolean>
        get() = _shouldShowPopup

    /**
     * Writes a zero open count and the given time into the passed SharedPreferences; apply() saves
     * them asynchronously.
     */
    private fun resetCounterAndTime(sharedPreferences: SharedPreferences, currentTime: Long) {
        sharedPreferences.edit()
            .putInt("SchoolListOpenCount", 0)
            .putLong("LastPopupTime", currentTime)
            .apply()
    }

    // Loads the stored dialog prefs, then evaluates whether the popup should show
    internal fun fetchDialogPrefs(context: Context, completion: () -> Unit) {
        val params = GetSchoolSafetyDialogPrefsUseCase.Params(context = context)
        execute(getSchoolSafetyDialogPrefsUseCase, params) {
            onStart {
            }
            onSuccess {
                dialogPrefs = it
                // completion runs before the popup check, so when it runs the caller already sees
                // dialogPrefs filled in.
                completion()
                handlePopupLogic(context)
            }
            onError {
                Log.e("BaseGroupsViewModel", "error: ${it.localizedMessage}")
            }
        }
    }

    private fun putLastPopupTime(context: Context, currentTime: Long) {
        val params = PutSchoolSafetyLastPopupTimeUseCase.Params(context = context, lastPopupTime = currentTime)
        execute(putSchoolSafetyLastPopupTimeUseCase, params) {
            onStart {
            }
            onSuccess {
                dialogPrefs = it
                // The popup is reported only after the new time is stored, so a failed write only
                // logs and leaves shouldShowPopup unchanged.
                _shouldShowPopup.value = true
            }
            onError {
                Log.e("BaseGroupsViewModel", "error: ${it.localizedMessage}")
            }
        }
    }

    private fun putPopupPhase(context: Context, popupPhase: Int) {
        val params = PutSchoolSafetyPopupPhaseUseCase.Params(context = context, popupPhase = popupPhase)
        execute(putSchoolSafetyPopupPhaseUseCase, params) {
            onStart {
            }
            onSuccess {
                dialogPrefs = it
            }
            onError {
                Log.e("BaseGroupsViewModel", "error: ${it.localizedMessage}")
            }
        }
    }

    internal fun incrementPopupOpenCount(context: Context) {
        // The new count is the cached count plus one (3 becomes 4), so this relies on dialogPrefs
        // holding the latest stored value.
        val params = PutSchoolListOpenCountUseCase.Params(context = context, openCount = dialogPrefs.schoolListOpenCount + 1)
        execute(putSchoolListOpenCountUseCase, params) {
            onStart {
            }
            onSuccess {
                dialogPrefs = it
            }
            onError {
                Log.e("BaseGroupsViewModel", "error: ${it.localizedMessage}")
            }
        }
    }

    fun handlePopupLogic(context: Context) {
        val currentTime = System.currentTimeMillis()

        // Determine if it is 1 day/7days beyond the last popup
        val isOneDay = (currentTime - dialogPrefs.lastPopupTime) >= TimeUnit.DAYS.toMillis(1)
        // One day is 86,400,000 ms and seven days are 604,800,000 ms, so a last popup 25 hours ago
        // makes isOneDay true and isOneWeek false.
        val isOneWeek = (currentTime - dialogPrefs.lastPopupTime) >= TimeUnit.DAYS.toMillis(7)

        // Apply Popup Conditions
        if (dialogPrefs.schoolListOpenCount == 3 && dialogPrefs.popupPhase == 0) {
            // The third open in phase 0 shows the popup without any time check.
            putLastPopupTime(context, currentTime)
        } else if (dialogPrefs.popupPhase == 0 && isOneDay && (dialogPrefs.schoolListOpenCount in 4..12)) {
            putLastPopupTime(context, currentTime)
            // For example, count 11 in phase 0 with two days since the last popup shows the popup
            // and moves to phase 1, after which popups need a full week between them.
            if (dialogPrefs.schoolListOpenCount in 10..12) {
                putPopupPhase(context, 1)
            }
        } else if (dialogPrefs.popupPhase == 1 && isOneWeek) {
            putLastPopupTime(context, currentTime)
        } else {
            // Covers every other case, such as phase 0 with a count above 12, or fewer than three
            // opens.
            _shouldShowPopup.value = false
        }
    }

}
