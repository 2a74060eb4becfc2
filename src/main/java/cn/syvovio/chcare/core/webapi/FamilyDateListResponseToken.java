/*
 * Gson type token for a ResponseBean whose Data is a list of FamilyDateView, keeping the element
 * type past erasure.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.FamilyDateView;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FamilyDateListResponseToken extends TypeToken<ResponseBean<List<FamilyDateView>>> {
}
