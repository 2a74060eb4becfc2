/*
 * Gson type token used to re-parse a successful comment post's Data as an Integer.
 */
package cn.syvovio.chcare.core.webapi;

import cn.syvovio.chcare.core.webapi.bean.ResponseBean;

import com.google.gson.reflect.TypeToken;

class IntegerResponseToken extends TypeToken<ResponseBean<Integer>> {
}
