/*
 * Sets up one airport layout. The constructor fixes the rectangles, and addStations spreads repair
 * stations in equal slots past the play zone's low-y edge, petrol past its high-y edge and
 * boarding down its left side. Status comes from stationStatus[type][i], so each row needs at
 * least as many entries as its stationInfo count. A count of zero places nothing.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.levels.StationsType;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;

public class MapType_0 extends MapsUtil {

    public MapType_0() {
        playZone = new Rectangle(96, 96, 608, 528);
        cutZone = new Rectangle(0, 0, 0, 0);
        // The fly zone starts at x 992 and runs to the inherited world width, covering the
        // inherited full height, while the cut zone has zero size.
        flyZone = new Rectangle(992, 0, worldWidth - 992, worldHeight);
    }

    @Override
    public void addStations(GameWorld world, int[] stationInfo, boolean[][] stationStatus) {

        for (int j = 0; j < stationInfo.length; j++) {

            int n = stationInfo[j];

            if (j == StationsType.repair.ordinal()) {

                for (int i = 0; i < n; i++) {

                    // Station i is centred in slot i of (608 - 80) / n. For n = 2 each slot is 264
                    // wide, which gives x = 204 and 468 at y = -16.
                    Vector2 decorPos = new Vector2(playZone.x + 40 + (i * ((playZone.width - 80) / n)) + ((playZone.width - 80) / n) / 2f - 64, playZone.y - 112);
                    world.stations.add(new Station(j, 90f, decorPos, 16, world, stationStatus[j][i], false));
                }

            } else if (j == StationsType.petrol.ordinal()) {

                for (int i = 0; i < n; i++) {

                    Vector2 decorPos = new Vector2(playZone.x + 40 + (i * ((playZone.width - 80) / n)) + ((playZone.width - 80) / n) / 2f - 64, playZone.y + playZone.height - 16f);
                    world.stations.add(new Station(j, 270f, decorPos, 16, world, stationStatus[j][i], false));
                }

            } else if (j == StationsType.boarding.ordinal()) {

                for (int i = 0; i < n; i++) {

                    // Uses the same slotting vertically over the height of 528. For n = 2 this
                    // gives y = 164 and 428 at x = -16.
                    Vector2 decorPos = new Vector2(playZone.x - 112, playZone.y + (i * (playZone.height / n)) + (playZone.height / n) / 2f - 64);
                    world.stations.add(new Station(j, 0f, decorPos, 16, world, stationStatus[j][i], false));
                }
            }
        }
    }

    @Override
    public void addRunways(GameWorld world, int numberOfRunway, boolean[] activeRunway) {

        addRunways(world, numberOfRunway, activeRunway, 20, 20);
    }
}
