/*
 * Holds the same shape of record as Hospital: flat fields plus nested address, position, service
 * and contact groups, with Lombok @Data generating accessors, equals, hashCode and toString for
 * every class. Its service group carries only an id and detail text.
 */
package com.garmerex.storm.locator.model;

import com.garmerex.storm.ui.model.Model;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Our model class for Locator.  Holds a single location entry: its name, status, distance,
 * address, position, service and contact details.
 */
@Data
public class LocatorModel extends Model
{
    private int id;

    private String name;
    private long timestamp;
    private int status;
    private int distance;
    private LocatorAddress address;
    private LocatorPosition position;
    private LocatorService service;
    private LocatorContact contact;

    /**
     * callSuper = false limits equals and hashCode to the fields declared here, so two addresses
     * with matching values are equal whatever state Model holds.
     */
    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class LocatorAddress extends Model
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
    public static class LocatorPosition extends Model
    {
        /**
         * Float coordinates keep about seven significant digits, the same precision Hospital uses
         * for its position.
         */
        private float lat;
        private float lng;
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class LocatorService extends Model
    {
        // ID for Service.
        private int id;

        private String detail;
    }

    @EqualsAndHashCode(callSuper = false)
    @Data
    public static class LocatorContact extends Model
    {
        private String telephone;
        private String web;
    }
}
