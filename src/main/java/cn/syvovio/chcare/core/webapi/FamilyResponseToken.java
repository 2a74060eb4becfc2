/*
 * Gson type token for a ResponseBean whose Data is a single Family object.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

class FamilyResponseToken extends TypeToken<ResponseBean<Family>> {
}
