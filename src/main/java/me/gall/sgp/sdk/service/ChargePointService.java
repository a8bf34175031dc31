package me.gall.sgp.sdk.service;

import java.util.Collection;

import me.gall.sgp.sdk.entity.app.ChargePoint;

/**
 * getAllChargePoints lists every point. getAvailableChargePoints narrows that to points valid by
 * time and rule.
 */
public interface ChargePointService {

	/**
	 * get all of charge list
	 */
	public Collection<ChargePoint> getAllChargePoints();

	/**
	 * get available charge point by time and rule.
	 */
	public Collection<ChargePoint> getAvailableChargePoints();
}
