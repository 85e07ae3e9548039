/*
 * Base for map layouts. Subclass constructors set worldWidth, worldHeight and the three zone
 * rectangles. The shared addRunways places runway pairs just right of the play zone, so playZone
 * must be set before it runs.
 */
package com.belnenex.airportcontrol.mapsutil;

import com.badlogic.gdx.math.Rectangle;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.sprite.Runway;
import com.belnenex.airportcontrol.sprite.Station;
import com.belnenex.airportcontrol.tools.GameWorld;

public abstract class MapsUtil {
    public static final int STATION_RADIUS = 16; // px

    static final int RUNWAY_HEIGHT = 48; // px
    static final int RUNWAY_WIDTH = 196; // px
    static final int FLYZONE_WIDTH = 280; // px
    static final int USTATION = 96; // px

    Rectangle cutZone;
    Rectangle playZone;
    Rectangle flyZone;

    /**
     * These are defaults only: field initializers run before a subclass constructor body, which
     * then overwrites them.
     */
    public float worldWidth = GameLauncher.V_WIDTH;
    public float worldHeight = GameLauncher.V_HEIGHT;

    public abstract void addStations(GameWorld world, int[] ammount, boolean[][] stationStatus);

    public abstract void addRunways(GameWorld world, int ammount, boolean[] activeRunway);

    /**
     * upLift and downLift trim free space off the two ends of the play zone's height: they are
     * kept for 4 runways, integer-halved for 3, and zeroed for any other count.
     */
    public void addRunways(GameWorld world, int ammount, boolean[] activeRunway, int upLift, int downLift) {
        if(upLift != 0) {
            switch (ammount) {
                case 3:
                    upLift /= 2;
                    break;
                case 4:
                    break;
                default:
                    upLift = 0;
            }
        }

        if(downLift != 0) {
            switch (ammount) {
                case 3:
                    downLift /= 2;
                    break;
                case 4:
                    break;
                default:
                    downLift = 0;
            }
        }

        int oxRWStart = (int) (playZone.x + playZone.width); // right at the end of play zone
        int oxRWFinish = oxRWStart + RUNWAY_WIDTH;
        // Example for the 1440x810 map with 4 runways: 618 - 40 - 20 = 558, each slot is 558 / 4 =
        // 139 (integer), so runway 0 starts at y = 96 + 20 + 69 - 48 = 137 and each next one 139
        // further along.
        int constOY = (int) playZone.height - upLift - downLift; // constant free space
        // With ammount 0 the loop body never runs, so there is no division by zero. activeRunway needs
        // at least ammount entries.
        for (int i = 0; i < ammount; ++i) {
            int startY = (int) (playZone.y + downLift + (constOY / ammount) * i +
                    (constOY / ammount) / 2 - RUNWAY_HEIGHT);
            // Each slot gets a takeoff runway running 196 px outward from the play zone edge and a
            // landing runway over the same span in reverse; both share activeRunway[i].
            world.runways.add(new Runway(Station.TAKEOFF_RUNWAY, oxRWStart, startY, oxRWFinish, world, activeRunway[i])); //takeoff
            world.runways.add(new Runway(Station.LANDING_RUNWAY, oxRWFinish, startY, oxRWStart, world, activeRunway[i])); //landing
        }
    }

    public Rectangle getPlayZone() {
        return playZone;
    }

    public Rectangle getCutZone() {
        return cutZone;
    }

    /**
     * Returns a copy, so callers cannot move the fly zone, while getPlayZone and getCutZone return
     * the live rectangles.
     */
    public Rectangle getFlyZone() {
        return new Rectangle(flyZone);
    }
}
