/*
 * Gson type token for a ResponseBean whose Data is a list of DiaryComment, keeping the element
 * type past erasure.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.DiaryComment;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class DiaryCommentListResponseToken extends TypeToken<ResponseBean<List<DiaryComment>>> {
}
