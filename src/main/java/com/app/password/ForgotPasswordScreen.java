/*
 * Screen contract the presenter calls; it adds nothing to ForgotPasswordView.
 */
package com.app.password;

public interface ForgotPasswordScreen extends ForgotPasswordView {



}
