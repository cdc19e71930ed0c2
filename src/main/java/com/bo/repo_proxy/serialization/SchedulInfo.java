package com.bo.repo_proxy.serialization;

/**
 * Common interface of schedule info types.
 *
 */
public interface SchedulInfo {}
