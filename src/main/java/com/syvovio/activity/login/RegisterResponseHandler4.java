package com.syvovio.activity.login;

import cn.syvovio.chcare.core.webapi.async.ResponseParser;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.callback.BaseSync;

/**
 * Forwards every register response to the activity unchanged and always returns null to the
 * caller.
 */
class RegisterResponseHandler4
  extends BaseSync
{
  final RegisterActivity activity;
  
  RegisterResponseHandler4(RegisterActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public Object parseResponse(ResponseBean rb, ResponseParser sp)
  {
    return handleResponse(rb, sp);
  }
  
  public String handleResponse(ResponseBean<?> response, ResponseParser sp)
  {
    activity.handleRegisterResponse(response);
    return null;
  }
}
