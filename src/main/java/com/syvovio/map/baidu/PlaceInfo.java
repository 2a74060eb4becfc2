/*
 * Serializable holder for one place's details: title, address, city, district, note, code, phone,
 * tags, a LatLng location, a list of route points and an index. It has only field accessors, with
 * no checks, so any value may be null except index, which defaults to -1.
 */
package com.syvovio.map.baidu;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.List;

public class PlaceInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 11L;
    private String title;
    private String address;
    private String city;
    private String note;
    private String code;
    private String phone;
    private String district;
    private List<String> tags;
    private List<LatLng> routePoints;
    private LatLng location;
    /**
     * Stays -1 until setIndex is called, which keeps an unset position apart from index 0.
     */
    private int index = -1;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Writes the same field as setAddress; both simply replace the value.
     */
    public void updateAddress(String address) {
        this.address = address;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list as it is, so later changes to that list show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<LatLng> getRoutePoints() {
        return routePoints;
    }

    /**
     * The route-point list is kept by reference in the same way, not copied.
     */
    public void setRoutePoints(List<LatLng> routePoints) {
        this.routePoints = routePoints;
    }

}
