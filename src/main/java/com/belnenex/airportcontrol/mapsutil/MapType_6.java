/*
 * Lays out the 1440x810 map. The constructor sets up a play zone inset 96 px from the left, top
 * and bottom, a cut zone centered inside it, and a 280 px fly zone flush with the right edge, with
 * a 288 px gap between play zone and fly zone. addStations lines stations along three sides of the
 * play zone and mixes the three station types on each side. addRunways passes lifts of 40 and 20
 * to the shared runway placement in MapsUtil.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;

public class MapType_6 extends MapsUtil {

    //1440x810
    public MapType_6() {
        worldWidth = 1440;
        worldHeight = 810;

        playZone = new Rectangle();
        playZone.setPosition(USTATION, USTATION);
        // Width is 1440 - 96 - 288 - 280 = 776 and height is 810 - 2 * 96 = 618; MapsUtil places
        // its 196 px runways in the 288 px gap to the right.
        playZone.setWidth(worldWidth - playZone.getX() - 288 - MapsUtil.FLYZONE_WIDTH);
        playZone.setHeight(worldHeight - playZone.getY() * 2);

        cutZone = new Rectangle();
        cutZone.setSize(319.19998f, 148.8f);
        cutZone.setPosition(playZone.x + playZone.width / 2 - cutZone.width / 2,
                playZone.y + playZone.height / 2 - cutZone.height / 2);

        // The fly zone starts at x = 96 + 776 + 288 = 1160, so with width 280 it ends exactly at
        // the world's right edge of 1440.
        flyZone = new Rectangle(playZone.getX() + playZone.getWidth() + 288,
                0, MapsUtil.FLYZONE_WIDTH, worldHeight);
    }

    @Override
    public void addStations(GameWorld world, int[] ammount, boolean[][] stationStatus) {
        // k picks the side: 0 is a row below the play zone's low y edge (y = 96 - 112 = -16), 1 is
        // a row along its high y edge, and 2 is a column left of its low x edge; entries past
        // index 2 place nothing.
        for (int k=0; k < ammount.length; ++k) {
            int stAmmount = ammount[k];
            if (k == 0) {
                int type = k;
                float distBtwStation = (playZone.width - MapsUtil.STATION_RADIUS * 5) / stAmmount;
                int z = 0;
                // The loop update resets type to k, so i == 1 and i == 2 take the other two types
                // and every station from i == 3 on is type k again; for k = 0 this reads
                // stationStatus[0][0], [1][0], [2][0], then [0][3].
                for (int i = 0; i < stAmmount; ++i, type = k) {
                    if (i == 1)
                        type = 1;
                    else if (i == 2)
                        type = 2;

                    // The first three stations read stationStatus column z, and every later one reads
                    // column 3. Each stationStatus[type] needs at least 4 entries.
                    if (i >= 3)
                        z = 3;

                    // Spacing leaves 2.5 radii at the start of the row: with 4 stations d = (776 -
                    // 80) / 4 = 174, so station 0 sits at x = 96 + 40 + 87 - 64 = 159. A count of
                    // 0 gives a float division by zero, but the loop then never runs.
                    Vector2 pos = new Vector2(playZone.x + STATION_RADIUS * 2.5f + i * distBtwStation + distBtwStation/2 - 64,
                            playZone.y - STATION_RADIUS*7);
                    world.stations.add(new Station(type, 90, pos, 16,
                            world, stationStatus[type][z], false));
                }
            } else if (k == 1) {
                int type = k;
                float distBtwStation = (playZone.width - MapsUtil.STATION_RADIUS * 5) / stAmmount;
                // Row 1 starts in column 1 and swaps the first two types, so it reads
                // stationStatus[1][1], [0][1], [2][1], then [1][3].
                int z = 1;
                for (int i = 0; i < stAmmount; ++i, type = k) {
                    if (i == 1)
                        type = 0;
                    else if (i == 2)
                        type = 2;

                    if (i >= 3)
                        z = 3;
                    Vector2 pos = new Vector2(playZone.x + STATION_RADIUS * 2.5f + i * distBtwStation + distBtwStation/2 - 64,
                            playZone.y + playZone.height - MapsUtil.STATION_RADIUS);
                    world.stations.add(new Station(type, 270, pos, 16,
                            world, stationStatus[type][z], false));
                }
            } else if (k == 2) {
                int type = k;
                float distBtwStation = (playZone.height - MapsUtil.STATION_RADIUS * 5) / stAmmount;
                // Column 2 reads stationStatus[2][2], [1][2], [0][2], then [2][3], and spreads the
                // stations along the play zone's height instead of its width.
                int z = 2;
                for (int i = 0; i < stAmmount; ++i, type = k) {
                    if (i == 1)
                        type = 1;
                    else if (i == 2)
                        type = 0;

                    if (i >= 3)
                        z = 3;

                    Vector2 pos = new Vector2(playZone.x - MapsUtil.STATION_RADIUS*7,
                            playZone.y + STATION_RADIUS * 2.5f + i * distBtwStation + distBtwStation/2 - 64);
                    world.stations.add(new Station(type, 0, pos, 16,
                            world, stationStatus[type][z], false));
                }
            }
        }
    }

    /**
     * MapsUtil halves these lifts for 3 runways and zeroes them for any count other than 3 or 4.
     */
    @Override
    public void addRunways(GameWorld world, int ammount, boolean[] activeRunway) {
        addRunways(world, ammount, activeRunway, 40, 20);
    }
}
