package com.reporting.kit;

/**
 * Stand-in for the crash-reporting kit: it reports nothing.
 */
public class ReportingKit {
}
