/*
 * Event posted by LocatorApiHelper; Lombok's @Data generates its getters, setters, equals,
 * hashCode and toString.
 */
package com.garmerex.arc.locator.response;

import com.garmerex.model.Hospital;

import java.util.ArrayList;

import lombok.Data;
import net.callumtaylor.asynchttp.obj.ConnectionInfo;

@Data
public class HospitalResponse
{
	protected ArrayList<Hospital> hospitals;
	protected ConnectionInfo connectionInfo;
	protected int request;
}
