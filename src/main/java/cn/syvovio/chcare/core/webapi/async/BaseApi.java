/*
 * Abstract WebApiBase subclass tagged with ApiMarker that adds no members.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;

public abstract class BaseApi extends WebApiBase implements ApiMarker {

}
