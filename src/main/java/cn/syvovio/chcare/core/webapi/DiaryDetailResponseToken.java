/*
 * Gson type token whose getType() lets parseBean turn Data into a DiaryInfo after a success state.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

class DiaryDetailResponseToken extends TypeToken<ResponseBean<DiaryInfo>> {
}
