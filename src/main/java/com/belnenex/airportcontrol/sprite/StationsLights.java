/*
 * Builds and recolours the light sprites of a station: two indicator lights, a glow sprite beside
 * each of them and one large station light. The texture regions are looked up once in the
 * constructor. Each LightInfo obtains its sprites from gameWorld.spriteGen, switches them between
 * a green/free look and a red/busy look through setType, and returns them through freeSprite.
 */
package com.belnenex.airportcontrol.sprite;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.belnenex.airportcontrol.tools.GameWorld;

public class StationsLights {
    private GameWorld gameWorld;

    private TextureRegion greenRegion;
    private TextureRegion redRegion;
    private TextureRegion shaderBusyLight;
    private TextureRegion shaderFreeLight;


    public StationsLights(GameWorld gameWorld) {
        this.gameWorld = gameWorld;
        greenRegion = gameWorld.gameAtlas.findRegion("green_station_light");
        redRegion = gameWorld.gameAtlas.findRegion("red_station_light");
        shaderBusyLight = gameWorld.gameAtlas.findRegion("station_busy_light");
        shaderFreeLight = gameWorld.gameAtlas.findRegion("station_free_light");
    }

    public void reset(){

    }

    /**
     * Factory for LightInfo: type is passed on to setType, and angle rotates the lights and
     * selects the glow offsets.
     */
    LightInfo createLightInfo(Station station,Vector2 light1, Vector2 light2, int type, float angle){
        return new LightInfo(station,light1,light2,type,angle);
    }

    class LightInfo{
        Sprite greenLight1;
        Sprite greenLight2;

        Sprite freeLight1;
        Sprite freeLight2;

        Sprite stationLight;

        /**
         * light1 and light2 are the bottom-left positions of the two indicator sprites.
         */
        LightInfo(Station station,Vector2 light1, Vector2 light2, int type, float angle){
            greenLight1 = gameWorld.spriteGen.obtain(greenRegion);
            greenLight1.setPosition(light1.x,light1.y);
            greenLight1.setRotation(angle);
            greenLight2 = gameWorld.spriteGen.obtain(greenRegion);
            greenLight2.setPosition(light2.x,light2.y);
            greenLight2.setRotation(angle);

            // Each right angle shifts the glow sprites by 8 or 16 pixels from the light positions;
            // at 180, the glow for a light at (100, 50) goes to (84, 42). Rotation and position
            // are independent in Sprite, so their order in these branches does not matter.
            if (angle == 0){
                freeLight1 = gameWorld.spriteGen.obtain(shaderFreeLight);
                freeLight1.setPosition(light1.x, light1.y - 8);
                freeLight1.setRotation(angle);
                freeLight2 = gameWorld.spriteGen.obtain(shaderFreeLight);
                freeLight2.setPosition(light2.x, light2.y - 8);
                freeLight2.setRotation(angle);
            }else if(angle == 90){
                freeLight1 = gameWorld.spriteGen.obtain(shaderFreeLight);
                freeLight1.setRotation(angle);
                freeLight1.setPosition(light1.x - 8, light1.y);
                freeLight2 = gameWorld.spriteGen.obtain(shaderFreeLight);
                freeLight2.setRotation(angle);
                freeLight2.setPosition(light2.x - 8, light2.y);
            }else if(angle == 180){
                freeLight1 = gameWorld.spriteGen.obtain(shaderFreeLight);
                freeLight1.setRotation(angle);
                freeLight1.setPosition(light1.x - 16, light1.y - 8);
                freeLight2 = gameWorld.spriteGen.obtain(shaderFreeLight);
                freeLight2.setRotation(angle);
                freeLight2.setPosition(light2.x - 16, light2.y - 8);
            }else if(angle == 270){
                freeLight1 = gameWorld.spriteGen.obtain(shaderFreeLight);
                freeLight1.setRotation(angle);
                freeLight1.setPosition(light1.x - 8, light1.y - 16);
                freeLight2 = gameWorld.spriteGen.obtain(shaderFreeLight);
                freeLight2.setRotation(angle);
                freeLight2.setPosition(light2.x - 8, light2.y - 16);
            }

            stationLight = gameWorld.spriteGen.obtain(gameWorld.gameAtlas.findRegion("station_0_light"));
            // 160 = 128 + 2 x 16, so the shift of 16 on both axes centres the sprite on a
            // 128-pixel square at station.pos, the size ShadowCaster gives station sprites; it
            // rotates about that centre.
            stationLight.setSize(160,160);
            stationLight.setOriginCenter();
            stationLight.setRotation(station.angle);
            stationLight.setPosition(station.pos.x - 16, station.pos.y - 16);

            // Sprites start with the green and free regions, so type 1 changes nothing and type 2
            // switches them to red and busy.
            setType(type);
        }

        /**
         * Returns all five sprites to gameWorld.spriteGen; this LightInfo still holds references
         * to them.
         */
        public void freeSprite(){
            gameWorld.spriteGen.free(greenLight1);
            gameWorld.spriteGen.free(greenLight2);
            gameWorld.spriteGen.free(freeLight1);
            gameWorld.spriteGen.free(freeLight2);
            gameWorld.spriteGen.free(stationLight);
        }

        /**
         * Handles only 2 (red light, busy glow) and 1 (green light, free glow); any other value
         * keeps the current regions.
         */
        public void setType(int type){
            if(type == 2){
                freeLight1.setRegion(shaderBusyLight);
                freeLight2.setRegion(shaderBusyLight);
                greenLight1.setRegion(redRegion);
                greenLight2.setRegion(redRegion);
            }else if(type == 1){
                freeLight1.setRegion(shaderFreeLight);
                freeLight2.setRegion(shaderFreeLight);
                greenLight1.setRegion(greenRegion);
                greenLight2.setRegion(greenRegion);
            }
        }
    }
}
