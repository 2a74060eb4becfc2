/*
 * Gson type token describing a ResponseBean whose Data is a list of Family objects.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.Family;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class FamilyListTypeToken extends TypeToken<ResponseBean<List<Family>>> {
}
