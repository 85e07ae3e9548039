/*
 * Compile-time pixel sizes for laying out runways and stations. Most values are fixed integers,
 * and a few are derived from others: runwayZoneWidth is 96 * 3 = 288, runwayWidth is 288 + 12 =
 * 300, and stationSize is 64 * 2 = 128.
 */
package com.belnenex.airportcontrol.tools;

public final class LayoutSize {

	public static final int runwayBoxHeight = 96;
	public static final int runwayBoxWidth = 96;
	public static final int runwayZoneWidth = runwayBoxWidth * 3;
	public static final int runwayHeight = runwayBoxHeight;
	public static final int runwayWidth = runwayZoneWidth + 12;
	public static final int runwayOffset = 8;
	public static final int safeCornerDistance = 20;

	public static final int stationHalfSize = 64;
	
	public static final int stationSize = stationHalfSize * 2;
	public static final int stationThickness = 112;
	
	public static final int stationOffset = 16;
	public static final int stationMinVisibleSize = 96;
		
	public static final int stationWithInterionHeight = 152;
	public static final int stationWithInterionWidth = 124;
	
	public static final int stationInterBuildingWidth = 34;
	public static final int stationBuildingWidth = 112;
	
	/**
	 * Unlike the other fields this one is not final, so it can be changed at runtime; MapCreator
	 * reads it when placing station bases.
	 */
	public static int stationOutsideInteriorOffset = 12;
	
}
