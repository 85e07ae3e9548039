/*
 * Builds a 1440 by 810 layout with a cut zone centred inside the play zone, and places stations of
 * the first three types on the play zone's outer edges and on the cut zone's edges. addStations
 * reads playZone and cutZone, so it relies on the constructor having set them. For each type, a
 * count of exactly 2 selects a two-station arrangement. Any other count selects a three-station
 * arrangement that reads status indices 0 to 2, so that row needs three entries. Stations placed
 * against the cut zone pass true as the final Station argument.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.levels.StationsType;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.LayoutSize;

public class MapType_1 extends MapsUtil {

    private final int GAPE = LayoutSize.stationOutsideInteriorOffset;

    public MapType_1() {

        worldWidth = 1440;
        worldHeight = 810;
        playZone = new Rectangle();
        playZone.setPosition(96, 96);
        // The width leaves 288 plus FLYZONE_WIDTH to the right of the play zone, and the height is
        // 810 - 96 * 2 = 618.
        playZone.setSize(worldWidth - playZone.getX() - 288 - FLYZONE_WIDTH, worldHeight - playZone.getY() * 2);

        // The fly zone starts 288 past the play zone's right edge, so it ends exactly at x = 1440.
        flyZone = new Rectangle(playZone.getX() + playZone.getWidth() + 288, 0, FLYZONE_WIDTH, worldHeight);
        cutZone = new Rectangle();
        cutZone.setWidth(240 + LayoutSize.stationOutsideInteriorOffset * 4);
        cutZone.setHeight(224 + LayoutSize.stationOutsideInteriorOffset);

        // Centres the cut zone in the play zone. The size must be set first, because these offsets
        // use it.
        cutZone.setX(playZone.getX() + (playZone.getWidth() / 2f) - (cutZone.getWidth() / 2f));
        cutZone.setY(playZone.getY() + (playZone.getHeight() / 2f) - (cutZone.getHeight() / 2f));

    }

    @Override
    public void addStations(GameWorld world, int[] stationInfo, boolean[][] stationStatus) {

        for (int j = 0; j < stationInfo.length; j++) {

            int n = stationInfo[j];
            if (j == StationsType.repair.ordinal()) {

                if (n == 2) {

                    // In the two-station case, one station is centred past the play zone's low-y
                    // edge and the other faces the cut zone's left side at its vertical middle.
                    Vector2 decorPos = new Vector2(playZone.getX() + (playZone.getWidth() / 2f) - 64, playZone.getY() - 128 + 16);
                    world.stations.add(new Station(j, 90f, decorPos, 16, world, stationStatus[j][0], false));

                    Vector2 decorPos2 = new Vector2(cutZone.getX() - 16, cutZone.getY() + (cutZone.getHeight() / 2f) - 64);
                    world.stations.add(new Station(j, 180f, decorPos2, 16, world, stationStatus[j][1], true));
                } else {

                    // In the three-station case, stations go at a quarter of the width on the
                    // high-y edge and at three quarters on the low-y edge, and the third goes on
                    // the cut zone's left side.
                    Vector2 decorPos = new Vector2(playZone.getX() + (playZone.getWidth() / 4f) - 64, playZone.getY() + playZone.getHeight() - 16f);
                    world.stations.add(new Station(j, 270f, decorPos, 16, world, stationStatus[j][0], false));

                    Vector2 decorPos1 = new Vector2(playZone.getX() + (playZone.getWidth() * 3f / 4f) - 64, playZone.getY() - 128 + 16);
                    world.stations.add(new Station(j, 90f, decorPos1, 16, world, stationStatus[j][1], false));

                    Vector2 decorPos2 = new Vector2(cutZone.getX() - 16, cutZone.getY() + (cutZone.getHeight() / 2f) - 64);
                    world.stations.add(new Station(j, 180f, decorPos2, 16, world, stationStatus[j][2], true));
                }
            } else if (j == StationsType.petrol.ordinal()) {

                if (n == 2) {

                    Vector2 decorPos = new Vector2(playZone.getX() + (playZone.getWidth() / 2f) - 64, playZone.getY() + playZone.getHeight() - 16f);
                    world.stations.add(new Station(j, 270f, decorPos, 16, world, stationStatus[j][0], false));

                    // Here x = cutZone.x + 112 + GAPE and y = cutZone.y - 16, which puts it on the
                    // cut zone's low-y edge.
                    Vector2 decorPos1 = new Vector2(cutZone.getX() - 16 + 128 + GAPE, cutZone.getY() - 16);
                    world.stations.add(new Station(j, 270f, decorPos1, 16, world, stationStatus[j][1], true));
                } else {

                    Vector2 decorPos = new Vector2(playZone.getX() + (playZone.getWidth() / 4f) - 64, playZone.getY() - 128 + 16);
                    world.stations.add(new Station(j, 90f, decorPos, 16, world, stationStatus[j][0], false));

                    Vector2 decorPos1 = new Vector2(playZone.getX() + (playZone.getWidth() * 3f / 4f) - 64, playZone.getY() + playZone.getHeight() - 16f);
                    world.stations.add(new Station(j, 270f, decorPos1, 16, world, stationStatus[j][1], false));

                    // The third petrol station goes on the play zone's left side at three quarters
                    // of its height, not on the cut zone.
                    Vector2 decorPos2 = new Vector2(playZone.getX() - 128 + 16, playZone.getY() + (playZone.getHeight() * 3f / 4f) - 64);
                    world.stations.add(new Station(j, 0f, decorPos2, 16, world, stationStatus[j][2], false));
                }

            } else if (j == StationsType.boarding.ordinal()) {

                if (n == 2) {

                    Vector2 decorPos = new Vector2(playZone.getX() - 128 + 16, playZone.getY() + (playZone.getHeight() / 2f) - 64);
                    world.stations.add(new Station(j, 0f, decorPos, 16, world, stationStatus[j][0], false));

                    // Shares its x with the cut-zone petrol station and sits on the cut zone's
                    // high-y edge.
                    Vector2 decorPos1 = new Vector2(cutZone.getX() - 16 + 128 + GAPE, cutZone.getY() + cutZone.getHeight() - 128 + 16);
                    world.stations.add(new Station(j, 90f, decorPos1, 16, world, stationStatus[j][1], true));
                } else {

                    // With three stations, the first is at a quarter of the height on the left,
                    // and the other two take the cut zone's low-y and high-y edges at one shared
                    // x.
                    Vector2 decorPos = new Vector2(playZone.getX() - 128 + 16, playZone.getY() + (playZone.getHeight() / 4f) - 64);
                    world.stations.add(new Station(j, 0f, decorPos, 16, world, stationStatus[j][0], false));

                    Vector2 decorPos1 = new Vector2(cutZone.getX() - 16 + 128 + GAPE, cutZone.getY() - 16);
                    world.stations.add(new Station(j, 270f, decorPos1, 16, world, stationStatus[j][1], true));

                    Vector2 decorPos2 = new Vector2(cutZone.getX() - 16 + 128 + GAPE, cutZone.getY() + cutZone.getHeight() - 128 + 16);
                    world.stations.add(new Station(j, 90f, decorPos2, 16, world, stationStatus[j][2], true));
                }
            }
        }
    }

    @Override
    public void addRunways(GameWorld world, int numberOfRunway, boolean[] activeRunway) {

        addRunways(world, numberOfRunway, activeRunway, 20, 20);
    }
}
