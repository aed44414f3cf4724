/*
 * Validates the change-password form and, if it passes, shows a progress dialog and sends the old
 * and new passwords to an HTTP service, with this fragment as the listener. The service answers
 * through setChangePasswordStatus, which closes the dialog and picks a success, session-timeout or
 * error dialog. onServiceUnavailable sends the user to the maintenance-mode screen instead. All
 * checks and the request start from the button handler. The presenter adds nothing to this flow.
 */
package com.app.foodmandu.feature.login.changePassword

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.app.foodmandu.R
import com.app.foodmandu.feature.base.MasterFragment
import com.app.foodmandu.feature.http.ChangePasswordHttpService
import com.app.foodmandu.feature.maintenanceMode.ChangePasswordPresenter
import com.app.foodmandu.feature.maintenanceMode.ChangePasswordView
import com.app.foodmandu.model.listener.ChangePasswordListener
import com.app.foodmandu.util.Util
import kotlinx.android.synthetic.main.fragment_change_password.*

@Suppress("SpellCheckingInspection")
class ChangePasswordFragment : MasterFragment<ChangePasswordView, ChangePasswordPresenter<ChangePasswordView>>(), ChangePasswordListener {
    // Built in onViewCreated with the fragment's context; until then it is null, so the request
    // call below is skipped.
    private var mChangePasswordHttpService: ChangePasswordHttpService? = null

    override fun createPresenter(): ChangePasswordPresenter<ChangePasswordView> {
        return ChangePasswordPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_change_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        btnChange?.setOnClickListener {
            changePasswordButtonClicked()
        }
        mChangePasswordHttpService = ChangePasswordHttpService(context)

        showBackIcon()
        setTitleBar("Change Password")
    }

    fun changePasswordButtonClicked() {
        txvedtNewPasswordConfirm.visibility = View.GONE
        // No check returns early, so one click shows or hides the error for every field. For
        // example, an empty old password and a 3-character new password show both errors.
        var isValid = true
        if (edtOldPassword.text.toString().isEmpty()) {
            txvedtPassword?.text = context?.resources?.getString(R.string.oldpassword_error)
            txvedtPassword.visibility = View.VISIBLE
            isValid = false
        } else {
            txvedtPassword.visibility = View.INVISIBLE
        }
        // Only the character count is checked: "abc12" (5) fails and "abc123" (6) passes.
        if (edtNewPassword.text.toString().length < 6) {
            txvedtNewPassword.text = context?.resources?.getString(R.string.password_error_invalid)
            txvedtNewPassword.visibility = View.VISIBLE
            isValid = false
        } else {
            txvedtNewPassword.visibility = View.INVISIBLE
        }
        // The confirm field is checked for length only; whether it equals the new password is
        // checked after all three checks pass.
        if (edtConfirmPassword.text.toString().length < 6) {
            txvedtNewPasswordConfirm.text = context?.resources?.getString(R.string.password_error_invalid)
            txvedtNewPasswordConfirm.visibility = View.VISIBLE
            isValid = false
        } else {
            txvedtNewPasswordConfirm.visibility = View.INVISIBLE
        }

        if (isValid) {
            val oldPassword = edtOldPassword.text.toString()
            val newPassword = edtNewPassword.text.toString()
            val confirmPassword = edtConfirmPassword.text.toString()
            // Reached only when every check passed, so a short confirm field shows its length
            // error and not the mismatch message.
            if (newPassword == confirmPassword) {
                txvPasswordMismatch.visibility = View.GONE
                Util.showProgressDialog("", context)
                mChangePasswordHttpService?.changePassword(oldPassword, newPassword, this)
            } else {
                txvPasswordMismatch.text = context?.resources?.getString(R.string.errorPasswordDoesntMatch)
                txvPasswordMismatch.visibility = View.VISIBLE
            }

        }
    }

    override fun setChangePasswordStatus(message: String?, statusCode: Int) {
        Util.dismissProgressDialog()
        // Success needs both a non-empty message and status 200. A 200 with an empty message goes
        // to the else branch and, not being 401, opens errorsDialog.
        if (!message.isNullOrEmpty() && statusCode == 200) {
            successDialog(message)

            // Fields are cleared only on success, so after a failure the user can fix the input
            // and resend.
            edtOldPassword.setText("")
            edtNewPassword.setText("")
            edtConfirmPassword.setText("")
        } else {
            // A 401 always means an expired session, whatever the message says.
            if (statusCode == 401) {
                showSessionTimeOutDialog()
            } else {
                errorsDialog(message)
            }
        }
    }

    override fun onServiceUnavailable(message: String?) {
        navigateToMaintenanceMode(message)
    }

    // imgHome acts as a back button here, passing the press to the host activity.
    private fun showBackIcon() {
        imgHome.visibility = View.VISIBLE
        imgHome.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun setTitleBar(title: String) {
        txvTitleBar.text = title
    }
}
