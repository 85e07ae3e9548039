/*
 * Builds a 1440 by 810 layout whose 628 by 248 cut zone is flush with the play zone's left side
 * and centred vertically. addStations ignores stationInfo and always places ten stations: four of
 * type 2 and three each of types 0 and 1. stationStatus[2] therefore needs four entries, and rows
 * 0 and 1 need three each. The cut zone's low-y edge holds types 2, 0, 0, 1 and its high-y edge
 * holds 2, 1, 1, 0 at matching x positions. Only the type 0 and type 1 stations at the fourth
 * position pass true as the final Station argument.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;
import com.belnenex.airportcontrol.tools.LayoutSize;

public class MapType_4 extends MapsUtil {

    public MapType_4() {

        worldWidth = 1440;
        worldHeight = 810;
        playZone = new Rectangle();
        playZone.setPosition(96, 30);
        playZone.setWidth(worldWidth - playZone.getX() - 288 - FLYZONE_WIDTH);
        playZone.setHeight(worldHeight - playZone.getY() * 2);

        cutZone = new Rectangle();
        cutZone.width = 628;
        cutZone.height = 248;
        cutZone.x = playZone.x;
        // y = 30 + 375 - 124 = 281, and x equals the play zone's x, so the cut zone touches its
        // left side.
        cutZone.y = playZone.y + ((playZone.height / 2f) - (cutZone.height / 2f));
        flyZone = new Rectangle(playZone.getX() + playZone.getWidth() + 288, 0, FLYZONE_WIDTH, worldHeight);
    }

    @Override
    public void addStations(GameWorld world, int[] stationInfo, boolean[][] stationStatus) {

        // Two type 2 stations sit 112 left of the play zone, 30 in from its low-y and high-y
        // edges, at y = 60 and y = 622.
        Vector2 decorPos1 = new Vector2(playZone.x - 112, playZone.y + 30);
        world.stations.add(new Station(2, 0f, decorPos1, 16, world, stationStatus[2][0], false));

        Vector2 decorPos2 = new Vector2(playZone.x - 112, playZone.y + playZone.height - 128 - 30);
        world.stations.add(new Station(2, 0f, decorPos2, 16, world, stationStatus[2][1], false));

        Vector2 decorPos3 = new Vector2(playZone.x + LayoutSize.stationOutsideInteriorOffset, cutZone.y - 16);
        world.stations.add(new Station(2, 270f, decorPos3, 16, world, stationStatus[2][2], false));

        Vector2 decorPos4 = new Vector2(playZone.x + LayoutSize.stationOutsideInteriorOffset, cutZone.y + cutZone.height - 112);
        world.stations.add(new Station(2, 90f, decorPos4, 16, world, stationStatus[2][3], false));


        for (int i = 0; i < 2; i++) {

            // Columns start at playZone.x + 152 + offset and step 152 apart.
            Vector2 decorPos = new Vector2(playZone.x + 128 + 24 + 152 * i + LayoutSize.stationOutsideInteriorOffset, cutZone.y - 16);
            world.stations.add(new Station(0, 270f, decorPos, 16, world, stationStatus[0][i], false));
        }

        Vector2 decorPos = new Vector2(playZone.x + 128 + 24 + 152 * 2 + LayoutSize.stationOutsideInteriorOffset, cutZone.y + cutZone.height - 112);
        world.stations.add(new Station(0, 90f, decorPos, 16, world, stationStatus[0][2], true));

        for (int i = 0; i < 2; i++) {

            Vector2 decorPos6 = new Vector2(playZone.x + 128 + 24 + 152 * i + LayoutSize.stationOutsideInteriorOffset, cutZone.y + cutZone.height - 112);
            world.stations.add(new Station(1, 90f, decorPos6, 16, world, stationStatus[1][i], false));
        }

        Vector2 decorPos5 = new Vector2(playZone.x + 128 + 24 + 152 * 2 + LayoutSize.stationOutsideInteriorOffset, cutZone.y - 16);
        world.stations.add(new Station(1, 270f, decorPos5, 16, world, stationStatus[1][2], true));
    }

    @Override
    public void addRunways(GameWorld world, int numberOfRunway, boolean[] activeRunway) {
        addRunways(world, numberOfRunway, activeRunway, 40, 20);
    }
}
