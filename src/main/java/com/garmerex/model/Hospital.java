/*
 * Serializable data model for a hospital record, with nested Address, Position, Departments,
 * Service and Contact groups. Lombok @Data supplies accessors, equals, hashCode and toString for
 * each class. Every nested class is Serializable too, which Java serialization of a Hospital needs
 * because it holds them as fields. Only Address defines its own toString, to format a one-line
 * postal address.
 */
package com.garmerex.model;

import android.text.TextUtils;

import java.io.Serializable;

import lombok.Data;

@Data
public class Hospital implements Serializable {

    @Data
    public static class Address implements Serializable {
        /**
         * Boxed so a missing street number is told apart from zero and left out of toString.
         */
        protected Integer number;
        protected String road;
        protected String city;
        protected String county;
        protected String state;
        protected String zip;
        /**
         * Not included in toString.
         */
        protected String locale;

        /**
         * Lombok keeps this hand-written toString instead of generating one. Each present part is
         * appended with its separator: number 12, road Main St and city Springfield give 12 Main
         * St, Springfield. trim only strips whitespace, so with no number or road the result
         * starts with a comma.
         */
        @Override
        public String toString()
        {
            String addressString = "";

            if (number != null) {
                addressString += number;
            }

            if (!TextUtils.isEmpty(road)) {
                addressString += " " + road;
            }

            if (!TextUtils.isEmpty(city)) {
                addressString += ", " + city;
            }

            if (!TextUtils.isEmpty(county)) {
                addressString += ", " + county;
            }

            if (!TextUtils.isEmpty(state)) {
                addressString += ", " + state;
            }

            if (!TextUtils.isEmpty(zip)) {
                addressString += ", " + zip;
            }

            return addressString.trim();
        }
    }

    @Data
    public static class Position implements Serializable {
        /**
         * Coordinates are kept as strings; no numeric parsing happens in this class.
         */
        protected String lat;
        protected String lng;
    }

    @Data
    public static class Departments implements Serializable {
        /**
         * Stored as int flags rather than booleans; no value range is checked here.
         */
        protected int healthScreenings;
        protected int mobileHealthServices;
        protected int ambulanceServices;
        protected int certifiedTraumaCenter;
        protected int pediatricEmergencyDepartment;
        protected int urgentCareCenter;
        protected int burnCare;
        protected int primaryCareDepartment;
    }

    @Data
    public static class Service implements Serializable {
        protected int id;
        protected String detail;
        protected int emergency;
        protected int minor;
        protected int critical;
    }

    @Data
    public static class Contact implements Serializable {
        protected String telephone;
        protected String web;
    }

    protected int id;
    protected String hospitalId;
    protected String parentHospitalId;
    protected String name;
    protected int timestamp;
    protected int status;
    protected int medicareCertified;
    protected int distance;
    protected Address address;
    protected Position position;
    protected Departments departments;
    protected Service service;
    protected Contact contact;

}
