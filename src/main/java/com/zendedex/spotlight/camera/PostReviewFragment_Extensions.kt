package com.zendedex.spotlight.camera

import android.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.zendedex.spotlight.R
import com.zendedex.spotlight.comment.ProfanityFilter
import com.zendedex.spotlight.comment.WarningWordDialogManager
import com.zendedex.spotlight.databinding.DialogExitPostWarningBinding
import com.zendedex.spotlight.databinding.DialogNsfwWarningBinding

/**
 * PostReviewFragment를 extension으로 구분해놓기 위한 부분
 * **/
/**
 * 이상단어를 포함하는지 유무 반환하고 포함한다면 팝업창 얼러트 띄우기
 * @param text 비속어가 포함되는지 여부를 확인할 텍스트
 * @return [Boolean] t/f
 * */
fun PostReviewFragment.isContainingProfanityWords(text: String): Boolean {
    // A detached fragment reports false, so the text counts as clean and no warning dialog is
    // shown.
    val activity = activity ?: return false
    return if (ProfanityFilter.isContainDirtyWords(text)) {
        // The warning dialog is shown here as a side effect, so callers only need to stop on true.
        WarningWordDialogManager.showExplicitWordWarningDialog(activity)
        true
    } else {
        false
    }
}

/**
 * NSFW 경고 다이얼로그를 보여주는 메소드
 * @param underStandButtonTapped 이해버튼 클릭 시
 * @param postButtonTapped 계속하기 버튼 클릭 시
 * **/
fun PostReviewFragment.showNSFWWarningDialog(
    underStandButtonTapped: () -> Unit, postButtonTapped: () -> Unit
) {
    // activity 참조, 없으면 종료
    val activity = activity ?: return

    // NSFW 경고 다이얼로그 생성
    val builder = AlertDialog.Builder(activity, R.style.TransDialogFragment)
    // A null parent means the dialog's own window supplies the layout params for the inflated
    // root.
    val binding: DialogNsfwWarningBinding = DataBindingUtil.inflate(
        activity.layoutInflater, R.layout.dialog_nsfw_warning, null, false
    )
    builder.setView(binding.root)
    val dialog = builder.create()

    // 이해 버튼 클릭 시
    binding.underStandButton.setOnClickListener {
        // The callback runs before dismiss, so it still sees the dialog on screen.
        underStandButtonTapped()
        dialog.dismiss()
    }

    // 계속하기 버튼 클릭 시
    binding.postVideoButton.setOnClickListener {
        postButtonTapped()
        dialog.dismiss()
    }

    // 액티비티가 종료되지 않았을 때만 다이얼로그 보여주기
    if (!activity.isFinishing) {
        // Showing a dialog on a finishing activity can fail with a window token error, so it is
        // skipped.
        dialog.show()
    }
}

/** Leaving the review asks first: Continue edit stays on it, Exit runs [exitButtonTapped]. */
fun PostReviewFragment.showExitPostWarningDialog(exitButtonTapped: () -> Unit) {
    val activity = activity ?: return
    val binding = DialogExitPostWarningBinding.inflate(activity.layoutInflater)
    val dialog = AlertDialog.Builder(activity, R.style.TransDialogFragment).setView(binding.root).create()
    binding.buttonContinueEdit.setOnClickListener { dialog.dismiss() }
    binding.buttonExit.setOnClickListener {
        dialog.dismiss()
        exitButtonTapped()
    }
    dialog.show()
}
