/*
 * Shows the screen where a user chooses how to register or log in, and checks the server before
 * acting on any choice except exit. Clicks arrive in onClick, which asks the view model to check
 * the database connection. While the check runs, the view model's isLoading, observed in bindData,
 * shows a lock-UI loading overlay. On success the chosen branch either starts Google sign-in
 * through the auth manager or opens the email sign-up or sign-in screens. A flag read from the
 * launching intent decides whether the result goes back to the dance challenge caller or the user
 * moves on to the main or username screens.
 */
package com.zendedex.spotlight

import com.zendedex.spotlight.service.AuthManager.SocialLoginResult as LoginResult
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment
import com.amplifyframework.auth.AuthProvider
import com.google.firebase.analytics.FirebaseAnalytics
import com.zendedex.spotlight.api.SpotlightApiManager
import com.zendedex.spotlight.login.SignInActivity
import com.zendedex.spotlight.login.SignUpActivity
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeFragment
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.settings.PrivacyPolicy
import com.zendedex.spotlight.utils.BaseActivity
import com.zendedex.spotlight.utils.IntentSenderUtils
import com.zendedex.spotlight.view.AppBottomSheet
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable

@AndroidEntryPoint
class SocialLogin : Hilt_SocialLogin(), View.OnClickListener, View.OnTouchListener {

    /**
     * Created lazily on first access, so the observer registered in bindData is what first creates
     * it.
     */
    val viewModel: SocialLoginViewModel by viewModels()

    var ib_exit: ImageButton? = null
    var bt_loginEmail: Button? = null
    var bt_loginFacebook: Button? = null
    var bt_loginGoogle: Button? = null
    var getInfo: Button? = null
    var context: Context? = null
    var tv_alreadysigned: TextView? = null
    var tv_privacyPolicy: TextView? = null
    var tv_info:TextView?=null
    private  var mSpotlightApiManager: SpotlightApiManager? = null
    private  var mSubscriptions: CompositeDisposable? = null
    var mProgressViewFragment: DialogFragment? = null
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Set once in onCreate and read in every sign-in branch to pick between returning to the
     * caller and opening the next screen.
     */
    private var isFromChallengeFragment = false
    private val userId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_social_login)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        // True only when the "start_activity" extra equals DanceChallengeFragment's class
        // toString(), for example "class com....DanceChallengeFragment". A missing extra falls
        // back to "" and so gives false.
        isFromChallengeFragment = if (intent != null && intent.extras != null) {
            intent.extras!!.getString("start_activity", "") == DanceChallengeFragment::class.java.toString()
        } else {
            false
        }
       Initialize()
    }

    private fun Initialize(){
         // Must be set before SpotlightApiManager.getInstance below, which receives it.
         context = this@SocialLogin
        bindData()
        mSpotlightApiManager=SpotlightApiManager.getInstance(context)
        mSubscriptions=CompositeDisposable()
        ib_exit=findViewById<View>(R.id.ib_exit) as ImageButton
        ib_exit!!.setOnClickListener(this)
        bt_loginEmail=findViewById<View>(R.id.bt_loginEmail) as Button
        // A true value for the remote config flag hides the email option entirely; false or an
        // unset flag leaves it visible.
        bt_loginEmail?.visibility =
            if (FirebaseRemoteConfigService.getInstance()
                    .getBool(FirebaseRemoteConfigKey.emailRegisterHide)
            ) View.GONE else View.VISIBLE
        bt_loginEmail!!.setOnClickListener(this)
        bt_loginFacebook=findViewById<View>(R.id.bt_loginFacebook) as Button
        bt_loginFacebook!!.setOnClickListener(this)
        bt_loginGoogle=findViewById<View>(R.id.bt_loginGoogle) as Button
        bt_loginGoogle!!.setOnClickListener(this)
        tv_alreadysigned=findViewById<View>(R.id.tv_alreadysigned) as TextView
        tv_alreadysigned!!.setOnClickListener(this)
        tv_privacyPolicy = findViewById<View>(R.id.tv_privacyPolicy) as TextView
        // Makes links inside the privacy policy text clickable.
        tv_privacyPolicy!!.setMovementMethod(LinkMovementMethod.getInstance())
    }

    private fun bindData() {
        viewModel.isLoading.observe(this) { loading ->
            if (loading) {
                showLockUILoading()
            } else {
                hideLockUILoading()
            }
        }
    }


    /**
     * The exit button finishes the activity at once. Every other view first waits for the database
     * check, and only a successful check runs the nested handler; a failed check shows an error
     * sheet instead.
     */
    override fun onClick(view: View) {
        fun handleClickForSignInButtons(view: View) {
            when (view.id) {
                R.id.bt_loginFacebook -> {}
                R.id.bt_loginGoogle -> {
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "click_google_login")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Click Google Login")
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button")
                    mFirebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
                    // The overlay is shown before the web UI opens and is hidden again in both the
                    // onSuccess and onError callbacks.
                    showLockUILoading()
                    authManager?.let { authManager ->
                        authManager.signInWithSocialWebUI(
                            AuthProvider.google(),
                            onSuccess = {loginResult, authUser -> 
                                hideLockUILoading()
                                when(loginResult){
                                    // A returning user launched from the challenge gets RESULT_OK
                                    // with "challenge_clicked" = "OK" so the caller can continue.
                                    // Any other returning user is sent to MainActivity with
                                    // CLEAR_TOP.
                                    LoginResult.EXISTED_USER -> {
                                        if (isFromChallengeFragment) {
                                            setResult(Activity.RESULT_OK, Intent().putExtra("challenge_clicked", "OK"))
                                            finish()
                                        } else {
                                            val intent = Intent(this@SocialLogin, MainActivity::class.java)
                                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            startActivity(intent)
                                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                                        }
                                    }
                                    // A first-time social user is sent to pick a username,
                                    // prefilled with the username from the social account.
                                    LoginResult.NEW_USER -> {
                                        val intent = Intent(context, UserNameUpdateScreen::class.java)
                                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        intent.putExtra("socialUsername", authUser.username)
                                        startActivity(intent)
                                    }
                                }
                            },
                            onError = {errorMessage ->
                                hideLockUILoading()
                                Toast.makeText(this,errorMessage,Toast.LENGTH_LONG).show()
                            }

                        )
                    }
                }
                R.id.bt_loginEmail -> {
                    // FirebaseAnalytics Event (클릭 이벤트 발생)
                    // 이메일 로그인 버튼
                    val bundle = Bundle()
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "click_email_login")
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Click Email Login")
                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "button")
                    mFirebaseAnalytics!!.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

                    // When launched from the challenge, this screen's class name is passed on as
                    // the origin and this screen closes. Otherwise sign-up opens on top and this
                    // screen stays in the back stack.
                    if (isFromChallengeFragment) {
                        IntentSenderUtils.startSignUpActivity(this, SocialLogin::class.java.toString())
                        finish()
                    } else {
                        val intent = Intent(context, SignUpActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        startActivity(intent)
                    }
                }
                // Unlike the email branch, both paths finish this screen after starting sign-in.
                R.id.tv_alreadysigned->{
                    if (isFromChallengeFragment) {
                        IntentSenderUtils.startSignInActivity(this, SocialLogin::class.java.toString())
                    } else {
                        startActivity(Intent(this, SignInActivity::class.java))
                    }
                    finish()
                }
            }
        }

        // Main body
        when (view.id) {
            R.id.ib_exit -> finish()
            else -> viewModel.checkDBConnection { result ->
                if (result) {
                    handleClickForSignInButtons(view)
                } else {
                    AppBottomSheet.getInstance()?.showErrorBottomSheet(this,"Sorry, our server is currently upgrading. Please come back in a few minutes.", ""){}
                }
            }
        }
    }

    /**
     * A cancelled result removes the overlay. Any other result code, including RESULT_OK, shows it
     * again.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: $requestCode-$resultCode-$data")

        when(resultCode){
            RESULT_CANCELED->{
                hideLockUILoading()
            }
            else->{
                showLockUILoading()
            }
        }
    }

    /**
     * Opens the privacy policy only on the finger-up event. Returning true consumes every touch
     * event, including the ones this method ignores.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (view.id) {
            R.id.tv_privacyPolicy -> if (motionEvent.action == MotionEvent.ACTION_UP) {
                PrivacyPolicy.start(this)
            }
        }
        return true
    }

    override fun onDestroy() {
        // mSubscriptions is created in Initialize, so this line assumes onCreate has run.
        mSubscriptions!!.clear()
        super.onDestroy()
    }

    companion object {
        private const val TAG = "SocialLogin"
    }
}
