/* Stand-in for the aggregator framework (herosdk face over the ralsatec core), written from this project's callers. */
package com.herosdk.bean;

public class UserInfo extends com.ralsatec.bean.UserInfo {
}
