/*
 * Checks form fields for non-blank text and matching passwords, setting each field's error message
 * as a side effect so the UI shows what failed.
 */
package apps.mpulse.utilities.salesutil

import android.widget.EditText

import com.google.android.material.textfield.TextInputEditText

object FormValidator {

    private fun hasText(editText: TextInputEditText): Boolean {
        // Trimming every char <= ' ' drops spaces and control characters at both ends, so a field
        // holding only whitespace counts as empty.
        val text = editText.text.toString().trim { it <= ' ' }
        // Clears any earlier error first, so a field that now has text shows none.
        editText.error = null

        if (text.isEmpty()) {
            editText.error = "Required"
            return false
        }

        return true
    }

    fun hasText(editText: EditText, error : String): Boolean {
        val text = editText.text.toString().trim { it <= ' ' }
        editText.error = null

        if (text.isEmpty()) {
            editText.error = error
            return false
        }

        return true
    }

    fun doPasswordMatch(password: TextInputEditText, confirmation: TextInputEditText): Boolean {
        val passwordText = password.text.toString().trim { it <= ' ' }
        val confirmationText = confirmation.text.toString().trim { it <= ' ' }
        confirmation.error = null

        // Checks confirmation first; && stops early, so if confirmation is blank the password
        // field isn't checked and keeps its old error state.
        if (hasText(confirmation) && hasText(password)) {
            if (confirmationText != passwordText)
                // A mismatch sets the error on the confirmation field only and falls through to
                // return false.
                confirmation.error = "Password Does not Match"
            else
                return true
        }

        return false
    }
}
