/*
 * Builds a 1440 by 810 layout with a 344 by 248 cut zone centred in the play zone. Repair stations
 * are spread in equal slots along the cut zone's low-y edge and petrol along its high-y edge, and
 * both pass true as the final Station argument. Ordinal 2 (boarding) is spread down the play
 * zone's left side. A count of zero skips its loop, so the division by n never runs.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.levels.StationsType;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;

public class MapType_3 extends MapsUtil {

    public MapType_3() {

        worldWidth = 1440;
        worldHeight = 810;
        playZone = new Rectangle();
        playZone.setPosition(96, 30);
        // The play zone is 1440 - 96 - 576 = 768 wide and 750 tall, so the fly zone spans x 1152
        // to 1440.
        playZone.setWidth(worldWidth - playZone.getX() - 288 - 288);
        playZone.setHeight(worldHeight - playZone.getY() * 2);

        cutZone = new Rectangle();
        cutZone.width = 344;
        cutZone.height = 248;
        // Centred: x = 96 + 384 - 172 = 308, and y = 30 + 375 - 124 = 281.
        cutZone.x = playZone.x + (playZone.width / 2f) - (cutZone.width / 2f);
        cutZone.y = playZone.y + ((playZone.height / 2f) - (cutZone.height / 2f));
        flyZone = new Rectangle(playZone.getX() + playZone.getWidth() + 288, 0, 288, worldHeight);
    }

    @Override
    public void addStations(GameWorld world, int[] stationInfo, boolean[][] stationStatus) {

        for (int j = 0; j < stationInfo.length; j++) {

            int n = stationInfo[j];

            if (j == StationsType.repair.ordinal()) {

                for (int i = 0; i < n; i++) {

                    // Slots span 344 - 40 = 304. For n = 2 each slot is 152 wide, which gives x =
                    // 340 and 492 at y = 265.
                    Vector2 decorPos = new Vector2(cutZone.x + 20 + (i * ((cutZone.width - 40) / n)) + ((cutZone.width - 40) / n) / 2f - 64, cutZone.y - 16);
                    world.stations.add(new Station(j, 270f, decorPos, 16, world, stationStatus[j][i], true));
                }
            } else if (j == StationsType.petrol.ordinal()) {

                for (int i = 0; i < n; i++) {
                    Vector2 decorPos2 = new Vector2(cutZone.x + 20 + (i * ((cutZone.width - 40) / n)) + ((cutZone.width - 40) / n) / 2f - 64, cutZone.y + cutZone.height - 112);
                    world.stations.add(new Station(j, 90f, decorPos2, 16, world, stationStatus[j][i], true));
                }

            } else if (j == 2) {


                for (int i = 0; i < n; i++) {

                    // For n = 3 the slots are 250 tall, which gives y = 91, 341 and 591 at x =
                    // -16.
                    Vector2 decorPos = new Vector2(playZone.x - 112, playZone.y + (i * (playZone.height / n)) + (playZone.height / n) / 2f - 64);
                    world.stations.add(new Station(j, 0f, decorPos, 16, world, stationStatus[j][i], false));
                }
            }
        }
    }

    @Override
    public void addRunways(GameWorld world, int numberOfRunway, boolean[] activeRunway) {

        addRunways(world, numberOfRunway, activeRunway, 40, 0);
    }
}
