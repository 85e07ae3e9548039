/*
 * Lays out the 1280x720 map with a play zone inset 96 px on the left, top and bottom, a 192x144
 * cut zone centered in it, and a 288 px fly zone that follows a further 288 px gap and ends at the
 * right edge. Stations go in three groups around the play zone, and each group holds only its own
 * type. Runways use lifts of 20 and 20.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;

public class MapType_7 extends MapsUtil {
    //1280x720
    public MapType_7() {

        worldWidth = 1280;
        worldHeight = 720;

        playZone = new Rectangle();
        playZone.setPosition(USTATION, USTATION);
        // Width is 1280 - 96 - 576 = 608 and height is 720 - 192 = 528; the fly zone then starts
        // at 96 + 608 + 288 = 992 and ends at 1280.
        playZone.setWidth(worldWidth - playZone.getX() - 288 - 288);
        playZone.setHeight(worldHeight - playZone.getY() * 2);

        cutZone = new Rectangle();
        cutZone = new Rectangle();
        cutZone.setSize(192f, 144f);
        cutZone.setX(playZone.getX() + playZone.getWidth()/2 - cutZone.getWidth()/2);
        cutZone.setY(playZone.getY() + playZone.getHeight()/2 - cutZone.getHeight()/2);

        flyZone = new Rectangle(playZone.getX() + playZone.getWidth() + 288,
                0, 288, worldHeight);
    }

    @Override
    public void addStations(GameWorld world, int[] ammount, boolean[][] stationStatus) {
        // k picks the side and the angle (90, 270 or 0), as in the 1440x810 map, but every station
        // in group k is type k and reads stationStatus[k][i].
        for (int k=0; k < ammount.length; ++k) {
            int stAmmount = ammount[k];
            if (k == 0) {
                // With 3 stations, d = (608 - 80) / 3 = 176, so the x positions run 96 + 40 + 88 -
                // 64 = 160, then 336, then 512.
                float distBtwStation = (playZone.width - MapsUtil.STATION_RADIUS * 5) / stAmmount;
                for (int i = 0; i < stAmmount; ++i) {
                    Vector2 pos = new Vector2(playZone.x + STATION_RADIUS * 2.5f + i * distBtwStation + distBtwStation/2 - 64,
                            playZone.y - STATION_RADIUS*7);
                    // Indexes stationStatus[k][i] per station, so each stationStatus[k] needs at least
                    // ammount[k] entries or it throws.
                    world.stations.add(new Station(k, 90, pos, 16,
                            world, stationStatus[k][i], false));
                }
            } else if (k == 1) {
                for (int i = 0; i < stAmmount; ++i) {
                    float distBtwStation = (playZone.width - MapsUtil.STATION_RADIUS * 5) / stAmmount;
                    Vector2 pos = new Vector2(playZone.x + STATION_RADIUS * 2.5f + i * distBtwStation + distBtwStation/2 - 64,
                            playZone.y + playZone.height - MapsUtil.STATION_RADIUS);
                    world.stations.add(new Station(k, 270, pos, 16,
                            world, stationStatus[k][i], false));
                }
            } else if (k == 2) {
                // Stations are spread along the 528 px height; 4 stations give d = (528 - 80) / 4
                // = 112.
                float distBtwStation = (playZone.height - MapsUtil.STATION_RADIUS * 5) / stAmmount;
                for (int i = 0; i < stAmmount; ++i) {
                    Vector2 pos = new Vector2(playZone.x - MapsUtil.STATION_RADIUS*7,
                            playZone.y + STATION_RADIUS * 2.5f + i * distBtwStation + distBtwStation/2 - 64);
                    world.stations.add(new Station(k, 0, pos, 16,
                            world, stationStatus[k][i], false));
                }
            }
        }
    }

    @Override
    public void addRunways(GameWorld world, int ammount, boolean[] activeRunway) {
        // For 3 runways both lifts become 20 / 2 = 10; for 4 runways they stay 20; for any other
        // count they drop to 0.
        addRunways(world, ammount, activeRunway, 20, 20);
    }
}
