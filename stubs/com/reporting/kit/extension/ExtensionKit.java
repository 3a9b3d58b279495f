package com.reporting.kit.extension;

/**
 * Stand-in for the crash-reporting kit's extension: it reports nothing.
 */
public class ExtensionKit {
}
