/*
 * Plain stand-in for the Zendesk Support SDK's Identity (support service; not served by any
 * registry).
 */
package com.zendesk.sdk.model.access;

/**
 * Who the support requests come from.
 */
public interface Identity
{
}
