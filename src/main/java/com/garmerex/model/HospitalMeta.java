/*
 * Serializable value of four fields; Lombok generates a constructor taking them in declared order,
 * plus accessors, equals and hashCode.
 */
package com.garmerex.model;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * What the hospital list cache needs besides the hospitals: whether more pages follow, the last
 * page loaded and the point they were loaded for.
 */
@Data
@AllArgsConstructor
public class HospitalMeta implements Serializable
{
	protected boolean isMore;
	protected int page;
	protected float lat;
	protected float lng;
}
