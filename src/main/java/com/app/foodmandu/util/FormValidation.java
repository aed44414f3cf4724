/*
 * Validators for email, password and required fields. Each returns a new Validation holding a
 * valid flag and, on failure, a string resource id for the error message. The static field is
 * overwritten on every call, but each returned object belongs to that call alone.
 */
package com.app.foodmandu.util;

import android.util.Patterns;

import com.app.foodmandu.R;

public class FormValidation {

    private static Validation validation;

    public static Validation validateEmail(String email) {
        validation = new Validation();
        boolean isValidEmail;

        // Null and empty both give errorEmptyField; otherwise the whole string must match
        // Android's EMAIL_ADDRESS pattern.
        if (email != null && !email.isEmpty()) {
            isValidEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();
            validation.setValid(isValidEmail);
            if (!isValidEmail) {
                validation.setMsg(R.string.errorInvalidEmail);
            }
        } else {
            validation.setMsg(R.string.errorEmptyField);
            validation.setValid(false);
        }
        return validation;
    }

    public static Validation validatePassword(String password) {
        validation = new Validation();

        if (password != null && !password.isEmpty()) {
            // The whole password must be at least six characters, each from the bracketed set; for
            // example, "abc12" fails on length alone.
            String regex = "^[a-zA-Z0-9-_\\!\\@\\#\\$\\%\\^&amp;*]{6,}+$";
            if (password.matches(regex)) validation.setValid(true);
            else {
                validation.setValid(false);
                validation.setMsg(R.string.password_error_invalid);
            }
        } else {
            validation.setValid(false);
            validation.setMsg(R.string.errorEmptyField);
        }
        return validation;
    }

    public static Validation validateEmptyField(String field) {
        validation = new Validation();
        if (field != null && !field.isEmpty()) {
            validation.setValid(true);
        } else {
            validation.setValid(false);
            validation.setMsg(R.string.errorEmptyField);
        }
        return validation;
    }

    public static class Validation {

        /**
         * Stays null until setValid is called; every validator here calls it.
         */
        private Boolean isValid;
        /**
         * Left at 0 when validation passes, since only failures set a message id.
         */
        private int msg;

        /**
         * Get the error message that needs to be displayed on the form
         *
         * @return int
         */
        public int getMsg() {
            return msg;
        }

        public void setMsg(int msg) {
            this.msg = msg;
        }

        /**
         * Get validation of a form field
         *
         * @return boolean
         */
        public Boolean getValid() {
            return isValid;
        }

        public void setValid(boolean isValid) {
            this.isValid = isValid;
        }
    }
}
