package com.garmerex.storm.viewbuilder.lib.processor;

/**
 * Processes the views the module builds; ModuleSettings holds the module's one.
 */
public abstract class ViewProcessor
{
}
