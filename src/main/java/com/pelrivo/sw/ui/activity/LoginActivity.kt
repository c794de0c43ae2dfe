/*
 * Handles login: a stored non-empty userId sends the user straight to HomeActivity. Otherwise a
 * click passes the application's registration code and the typed credentials to LoginPresenter,
 * which reports back through loginSuccess. That callback stores user and hospital preferences
 * under the keys HospitalActivity2 also uses, then opens HomeActivity.
 */
package com.pelrivo.sw.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import com.pelrivo.sw.R
import com.pelrivo.sw.bean.User
import com.pelrivo.sw.ext.Preference
import com.pelrivo.sw.presenter.LoginPresenter
import com.pelrivo.sw.ui.YyzxAppilcation
import com.pelrivo.sw.ui.view.ILoginView

class LoginActivity : BaseActivity(),
    ILoginView {
    lateinit var mLoginPresenter: LoginPresenter
    private var userId: String by Preference(this, "userId", "")

    private var hospitalId: String by Preference(this, "hospitalId", "1")
    private var userName: String by Preference(this, "userName", "")
    private var hospitalShortName: String by Preference(this, "hospitalShortName", "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        mLoginPresenter = LoginPresenter(this)

        findViewById<TextView>(R.id.tv_login).setOnClickListener {
            val registerCode = (application as YyzxAppilcation).dataAny
            // With no registration code the click does nothing.
            if (!TextUtils.isEmpty(registerCode)) {
                mLoginPresenter.login(
                    mContext,
                    registerCode,
                    findViewById<EditText>(R.id.et_user).text.toString(),
                    findViewById<EditText>(R.id.et_password).text.toString())
            }
        }
        findViewById<TextView>(R.id.tv_forgetPassword).setOnClickListener {
            startActivity(Intent(mContext, ConfirmAccountActivity::class.java))
        }

        // Prefills the last saved user name.
        findViewById<EditText>(R.id.et_user).setText(userName)

        // Runs after the listeners are set; a stored id skips the form entirely.
        if (userId.isNotEmpty()) {
            //已登录
            toHome()
        }

    }

    override fun loginSuccess(user: User) {
        userId = user.userId
        // A null hospitalId or hospitalName keeps the previously stored value.
        user.hospitalId?.let {
            hospitalId = it
        }
        user.hospitalName?.let {
            hospitalShortName = it
        }
        // The saved name is the typed text, not a field of User.
        userName = findViewById<EditText>(R.id.et_user).text.toString()
        toHome()
    }

    private fun toHome() {
        startActivity(Intent(mContext, HomeActivity::class.java))
        // Finishing removes the login screen, so back from HomeActivity does not return here.
        finish()
    }
}
