/*
 * Gson type token for a ResponseBean whose Data is a single DiaryInfo, used to re-parse publish
 * results.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

class DiaryInfoResponseToken extends TypeToken<ResponseBean<DiaryInfo>> {
}
