/*
 * Lets the signed-in user change their password. onCreate10 wires the listeners and masks both
 * inputs, and the checkbox switches both fields between masked and plain text. The confirm click
 * reads both fields and runs ordered checks. Only input that passes every check reaches the
 * account server through an async call, whose ChangePasswordCallback reports back through
 * showToast.
 */
package com.syvovio.activity.me;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.syvovio.chcare.core.webapi.async.AccountApi;
import cn.syvovio.chcare.core.webapi.async.ApiFactory;

import com.syvovio.activity.NetworkActivity;
import com.syvovio.activity.calendar.CoordinateConverter2;
import com.syvovio.common.data.session.UserSession;
import com.syvovio.inject.ViewId;
import com.syvovio.mhomeo.R;

public class ChangePasswordActivity
  extends NetworkActivity
  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
  @ViewId(id=R.id.back_btn)
  private ImageButton backButton;
  @ViewId(id=R.id.new_passw_input)
  private EditText newPasswordInput;
  @ViewId(id=R.id.old_passw_input)
  private EditText oldPasswordInput;
  @ViewId(id=R.id.display_passw_btn)
  private CheckBox displayPasswordCheckBox;
  @ViewId(id=R.id.confirm_btn)
  private Button confirmButton;
  
  @Override
  protected void onCreate10(Bundle savedInstanceState)
  {
    bindListeners();
  }
  
  private void bindListeners()
  {
    backButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    displayPasswordCheckBox.setOnCheckedChangeListener(this);
    // Both fields start masked, which matches the checkbox's initial unchecked state.
    oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.confirm_btn: 
      validateAndSubmit(oldPasswordInput.getText().toString(), newPasswordInput.getText().toString());
      break;
    case R.id.back_btn: 
      finish();
    }
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Both fields are switched together, so their visibility always follows the checkbox.
    if (isChecked)
    {
      oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }
    else
    {
      oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }
  
  private void validateAndSubmit(String oldPassword, String newPassword)
  {
    // Checks run in this order, and only the first failure shows a toast. For example, old
    // "abc123" and new "abc" pass the empty and equality checks but fail the length check (3 < 6).
    if (oldPassword.equals("")) {
      showToast(getResources().getString(R.string.input_old_password_hint));
    } else if (newPassword.equals("")) {
      showToast(getResources().getString(R.string.input_new_password_first));
    } else if (oldPassword.equals(newPassword)) {
      showToast(getResources().getString(R.string.input_password_same));
    } else if ((newPassword.length() < 6) || (newPassword.length() > 16)) {
      showToast(getResources().getString(R.string.input_new_password_len_error));
    } else {
      // Every character must pass CoordinateConverter2.isValidChar. At the first one that fails,
      // the method returns without submitting.
      for (int i = 0; i < newPassword.length(); i++) {
        if (!CoordinateConverter2.isValidChar(newPassword.charAt(i)))
        {
          showToast(getResources().getString(R.string.input_new_password_error));
          return;
        }
      }
      submitPasswordChange(oldPassword, newPassword);
    }
  }
  
  private void submitPasswordChange(String oldPassword, String newPassword)
  {
    AccountApi api = 
      (AccountApi)ApiFactory.getInstance().getApi(ApiFactory.ServerType.CHCARE_ACCOUNT_SERVER);
    // The loading dialog is shown before the async request starts.
    showLoadingDialog();
    // The account is chosen by the current session user's name, and the old password is sent along
    // with the new one.
    api.updateNewPasswordAsync(UserSession.CurrentUser.getUser().getName(), oldPassword, newPassword, new ChangePasswordCallback(this));
  }
  
  // the change-password callback reports through it
  public void showToast(String content)
  {
    // A duration of 0 equals Toast.LENGTH_SHORT. The application context is used instead of this
    // activity.
    Toast.makeText(getApplicationContext(), content, 0).show();
  }
}
