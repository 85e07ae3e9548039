/*
 * Builds a 1440 by 810 layout with no cut zone, so the cut rectangle stays at zero size. Repair
 * stations are spread in equal slots past the play zone's low-y edge, petrol past its high-y edge
 * and ordinal 2 down its left side. Each edge is inset 40 at both ends. A count of zero places
 * nothing for that type.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.levels.StationsType;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;

public class MapType_5 extends MapsUtil {

    public MapType_5() {

        worldWidth = 1440;
        worldHeight = 810;
        playZone = new Rectangle();
        playZone.setPosition(96, 96);
        playZone.setWidth(worldWidth - playZone.getX() - 288 - FLYZONE_WIDTH);
        // The height is 810 - 192 = 618. The width leaves 288 plus FLYZONE_WIDTH on the right, and
        // the fly zone fills that last FLYZONE_WIDTH up to x = 1440.
        playZone.setHeight(worldHeight - playZone.getY() * 2);

        cutZone = new Rectangle();
        flyZone = new Rectangle(playZone.getX() + playZone.getWidth() + 288, 0, FLYZONE_WIDTH, worldHeight);
    }

    @Override
    public void addStations(GameWorld world, int[] stationInfo, boolean[][] stationStatus) {

        for (int j = 0; j < stationInfo.length; j++) {

            int n = stationInfo[j];

            if (j == StationsType.repair.ordinal()) {

                float size = playZone.width - 80;
                for (int i = 0; i < n; i++) {
                    float s = size / n;
                    // Station i is centred at playZone.x + 40 + s * (i + 0.5), then shifted left
                    // by 64. stationStatus[j] needs n entries.
                    Vector2 decorPos = new Vector2(playZone.x + 40 + (i * s) + s / 2f - 64, playZone.y - 112);
                    world.stations.add(new Station(j, 90f, decorPos, 16, world, stationStatus[j][i], false));
                }

            } else if (j == StationsType.petrol.ordinal()) {

                for (int i = 0; i < n; i++) {
                    float size = playZone.width - 80;
                    float s = size / n;
                    Vector2 decorPos = new Vector2(playZone.x + 40 + (i * s) + s / 2f - 64, playZone.y + playZone.height - 16f);
                    world.stations.add(new Station(j, 270f, decorPos, 16, world, stationStatus[j][i], false));

                }

            } else if (j == 2) {

                float size = playZone.height - 80;
                for (int i = 0; i < n; i++) {
                    float s = size / n;
                    // For n = 2, s = 538 / 2 = 269, which gives y = 96 + 40 + 134.5 - 64 = 206.5
                    // and 475.5.
                    Vector2 decorPos = new Vector2(playZone.x - 112, playZone.y + 40 + (i * s) + s / 2f - 64);
                    world.stations.add(new Station(j, 0f, decorPos, 16, world, stationStatus[j][i], false));
                }
            }
        }
    }


    @Override
    public void addRunways(GameWorld world, int numberOfRunway, boolean[] activeRunway) {
        addRunways(world, numberOfRunway, activeRunway, 40, 20);
    }
}
