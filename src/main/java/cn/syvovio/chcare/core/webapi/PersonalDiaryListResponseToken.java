/*
 * Gson type token used by diaryPage to re-parse Data as a list of DiaryInfo.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.DiaryInfo;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PersonalDiaryListResponseToken extends TypeToken<ResponseBean<List<DiaryInfo>>> {
}
