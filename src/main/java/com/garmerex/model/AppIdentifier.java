/*
 * Lombok data holder for two string maps, android and name, with generated accessors, equals and
 * hashCode.
 */
package com.garmerex.model;

import java.util.HashMap;

import lombok.Data;

@Data
public class AppIdentifier
{

    protected HashMap<String, String> android;
    protected HashMap<String, String> name;

}
