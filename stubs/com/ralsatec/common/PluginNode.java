/* Stand-in for the aggregator framework (ralsatec core), written from this project's callers. */
package com.ralsatec.common;

/** The points at which registered plug-ins run. */
public final class PluginNode {
    public static final String ON_AGREE_PROTOCOL = "on_agree_protocol";
    public static final String SUBMIT_ROLE_INFO = "submit_role_info";

    private PluginNode() {
    }
}
