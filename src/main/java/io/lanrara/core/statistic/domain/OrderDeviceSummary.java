/*
 * Extends OrderStatistic with a device type kept as a String, not the DeviceType that
 * DailySigninSummary uses.
 */
package io.lanrara.core.statistic.domain;

public interface OrderDeviceSummary extends OrderStatistic {
	String getDeviceType();
	
	void setDeviceType(final String deviceType);
}
