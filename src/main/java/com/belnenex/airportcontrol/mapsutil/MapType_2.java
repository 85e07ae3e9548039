/*
 * Lays out six stations in three columns that straddle the play zone's horizontal centre line at y
 * = 360: boarding nearest the left edge, then repair, then petrol. Each type always gets exactly
 * two stations, one turned 270 below the line and one turned 90 above it, whatever stationInfo
 * holds. Each of the first three stationStatus rows therefore needs two entries. Only the petrol
 * pair passes true as the final Station argument.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.levels.StationsType;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;

public class MapType_2 extends MapsUtil {

    /**
     * This is the inset from the play zone's left edge and the gap kept on each side of the centre
     * line.
     */
    private final int GAPE = 10;

    public MapType_2() {

        playZone = new Rectangle(48, 48, 656, 624);
        flyZone = new Rectangle(992, 0, 288, 720);
        cutZone = new Rectangle();
        cutZone.setWidth(270 + 184);
        cutZone.setHeight(244);

        cutZone.setX(playZone.getX());
        // y = 48 + 312 - 10 - 112 = 238, so the cut zone spans y 238 to 482, starting at the play
        // zone's left edge.
        cutZone.setY(playZone.getY() + (playZone.getHeight() / 2f) - GAPE - 112);
    }

    @Override
    public void addStations(GameWorld world, int[] stationInfo, boolean[][] stationStatus) {

        for (int j = 0; j < stationInfo.length; j++) {

            int n = stationInfo[j];
            if (j == StationsType.boarding.ordinal()) {

                // x = 58, and the lower station has y = 48 + 312 - 10 - 128 = 222, while its
                // partner starts at 370.
                Vector2 decorPos2 = new Vector2(playZone.x + GAPE, playZone.y + (playZone.height / 2f) - GAPE - 128);
                world.stations.add(new Station(j, 270f, decorPos2, 16, world, stationStatus[j][0], false));

                Vector2 decorPos3 = new Vector2(playZone.x + GAPE, playZone.y + (playZone.height / 2f) + GAPE);
                world.stations.add(new Station(j, 90f, decorPos3, 16, world, stationStatus[j][1], false));

            } else if (j == StationsType.repair.ordinal()) {

                // Columns step 148 apart, which puts repair at x = 206 and petrol at 354.
                Vector2 decorPos = new Vector2(playZone.x + GAPE + 128 + 20, playZone.y + (playZone.height / 2f) - GAPE - 128);
                world.stations.add(new Station(j, 270f, decorPos, 16, world, stationStatus[j][0], false));

                Vector2 decorPos1 = new Vector2(playZone.x + GAPE + 128 + 20, playZone.y + (playZone.height / 2f) + GAPE);
                world.stations.add(new Station(j, 90f, decorPos1, 16, world, stationStatus[j][1], false));

            } else if (j == StationsType.petrol.ordinal()) {

                Vector2 decorPos6 = new Vector2(playZone.x + GAPE + 256 + 40, playZone.y + (playZone.height / 2f) - GAPE - 128);
                world.stations.add(new Station(j, 270f, decorPos6, 16, world, stationStatus[j][0], true));

                Vector2 decorPos7 = new Vector2(playZone.x + GAPE + 256 + 40, playZone.y + (playZone.height / 2f) + GAPE);
                world.stations.add(new Station(j, 90f, decorPos7, 16, world, stationStatus[j][1], true));
            }
        }
    }

    @Override
    public void addRunways(GameWorld world, int numberOfRunway, boolean[] activeRunway) {

        addRunways(world, numberOfRunway, activeRunway, 40, 0);
    }
}
