/*
 * Plain data record for a hospital. Lombok's @Data generates getters, setters, equals, hashCode
 * and toString for the top-level fields and for each nested group. The address, position, service
 * and contact details sit in their own nested classes, each also extending Model.
 */
package com.garmerex.storm.locator.model;

import com.garmerex.storm.ui.model.Model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A representative of a nearby hospital.
 */
@Data
public class Hospital extends Model
{
    private int id;

    private String name;
    private long timestamp;
    private int status;
    private int distance;
    private HospitalAddress address;
    private HospitalPosition position;
    private HospitalService service;
    private HospitalContact contact;

    /**
     * callSuper = false makes equality and hashing compare only the fields declared in this class,
     * ignoring any state inherited from Model.
     */
    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class HospitalAddress extends Model
    {
        // House Number
        private int number;
        private String road;
        private String city;
        private String county;
        private String state;
        private String zip;
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class HospitalPosition extends Model
    {
        /**
         * Coordinates are floats, so each keeps about seven significant digits, fewer than a
         * double would.
         */
        private float lat;
        private float lng;
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class HospitalService extends Model
    {
        // ID for Service.
        private int id;

        private String detail;
        private int emergency;
        private int minor;
        private int critical;
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class HospitalContact extends Model
    {
        private String telephone;
        private String web;
    }
}
