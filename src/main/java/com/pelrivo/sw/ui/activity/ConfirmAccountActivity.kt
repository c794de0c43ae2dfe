package com.pelrivo.sw.ui.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import com.pelrivo.sw.R
import com.pelrivo.sw.presenter.ConfirmAccountPresenter
import com.pelrivo.sw.ui.view.IConfirmAccountView

/**
 * Forgotten password: a code is sent to the phone, then the code and a new password are sent
 * back. On success the screen closes, returning to the login.
 */
class ConfirmAccountActivity : BaseActivity(), IConfirmAccountView {
    lateinit var mConfirmAccountPresenter: ConfirmAccountPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_account)
        mConfirmAccountPresenter = ConfirmAccountPresenter(this)

        findViewById<Button>(R.id.bt_confirm_getCode).setOnClickListener {
            mConfirmAccountPresenter.getPhoneCode(mContext, phone())
        }
        findViewById<Button>(R.id.bt_confirm_submit).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_confirm_code).text.toString()
            val password = findViewById<EditText>(R.id.et_confirm_password).text.toString()
            mConfirmAccountPresenter.updatePassword(mContext, phone(), code, password)
        }
    }

    private fun phone() = findViewById<EditText>(R.id.et_confirm_phone).text.toString()

    override fun updatePasswordSuccess() {
        finish()
    }
}
