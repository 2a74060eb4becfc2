/*
 * Gson type token for a ResponseBean whose Data is a list of FamilyMemberInfo, keeping the element
 * type past erasure.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.FamilyMemberInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FamilyMemberListResponseToken extends TypeToken<ResponseBean<List<FamilyMemberInfo>>> {
}
