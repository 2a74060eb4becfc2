/*
 * Abstract WebApiBase subclass marked with ApiMarker; it declares nothing itself.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;

public abstract class DiaryApiBase extends WebApiBase implements ApiMarker {

}
