/*
 * Abstract WebApiBase API that declares one paged query over a start and end time given as long
 * values, with no async wrapper.
 */
package cn.syvovio.chcare.core.webapi.async;

import cn.syvovio.chcare.core.webapi.WebApiBase;
import cn.syvovio.chcare.core.webapi.bean.ResponseBean;
import cn.syvovio.chcare.core.webapi.util.HttpRequestException;

public abstract class QueryApi extends WebApiBase implements ApiMarker {
    public abstract ResponseBean query(long timeStart, long timeEnd, int page, int pageSize) throws HttpRequestException;

}
