/*
 * Lombok data holder pairing a permission request code with its requested permissions and grant
 * results.
 */
package com.garmerex.lib.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class PermissionEvent
{
    protected int requestCode;
    protected String[] permissions;
    protected int[] grantResults;
}
