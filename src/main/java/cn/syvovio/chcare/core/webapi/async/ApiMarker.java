/*
 * Empty tag interface that the abstract WebApiBase subclasses implement.
 */
package cn.syvovio.chcare.core.webapi.async;

public interface ApiMarker {

}
