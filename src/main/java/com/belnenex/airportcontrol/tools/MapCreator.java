/*
 * Paints a level's static background once into an offscreen framebuffer and publishes its texture
 * as gameWorld.backGroundTexture. The layers, in order, are the water texture, the playground and
 * cut zone, tiled border corners and lines, takeoff runways, and each station's base, logo and
 * shadow. The constructor caches the atlas and its regions. createMap reads gameWorld's playArea,
 * cutArea, runways, stations and currentLevel, so these must be set first, and it rebuilds both
 * framebuffers whenever the screen size changes.
 */
package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.mapsutil.MapType_0;
import com.belnenex.airportcontrol.mapsutil.MapType_1;
import com.belnenex.airportcontrol.mapsutil.MapType_2;
import com.belnenex.airportcontrol.mapsutil.MapType_3;
import com.belnenex.airportcontrol.mapsutil.MapType_4;
import com.belnenex.airportcontrol.mapsutil.MapType_5;
import com.belnenex.airportcontrol.mapsutil.MapType_6;
import com.belnenex.airportcontrol.mapsutil.MapType_7;
import com.belnenex.airportcontrol.mapsutil.MapsUtil;
import com.belnenex.airportcontrol.sprite.Runway;
import com.belnenex.airportcontrol.sprite.Station;

class MapCreator {

	/**
	 * logoRegions is indexed by station.type, and stationShadowRegions by the index
	 * Station.getIndexFromAngle gives.
	 */
	private final Array<TextureAtlas.AtlasRegion> logoRegions, stationShadowRegions;

	MapsUtil[] mapsGen;

	private final TextureAtlas atlas;

	private final GameWorld gameWorld;

	MapCreator(GameWorld gameWorld) {
		this.gameWorld = gameWorld;

		mapsGen = new MapsUtil[] { new MapType_0(), new MapType_1(), new MapType_2(), new MapType_3(), new MapType_4(),
				new MapType_5(), new MapType_6(), new MapType_7() };

		atlas = gameWorld.screen.handler.assets.get("atlas/map_creator.atlas");

		logoRegions = new Array<>(atlas.findRegions("job_logo"));
		stationShadowRegions = atlas.findRegions("station_shadow");

	}

	void createMap() {
		final FrameBuffer fbo = gameWorld.fbo;
		final SpriteBatch batch = gameWorld.batch;
		final int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();

		// Both framebuffers are recreated together when the main one is missing or no longer
		// matches the backbuffer size.
		if (fbo == null || fbo.getWidth() != w || fbo.getHeight() != h) {
			if (fbo != null)
				fbo.dispose();

			if (gameWorld.bgFbo != null)
				gameWorld.bgFbo.dispose();

			gameWorld.bgFbo = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false, false);
			gameWorld.bgRegion.setTexture(gameWorld.bgFbo.getColorBufferTexture());
			gameWorld.bgRegion.setRegion(0f, 0f, 1f, 1f);
			// The region spans the whole texture and is flipped vertically because a framebuffer's
			// color texture is stored upside down relative to SpriteBatch drawing.
			gameWorld.bgRegion.flip(false, true);

			gameWorld.fbo = new FrameBuffer(Pixmap.Format.RGBA8888, w, h, false, false);
			// The lights are told after gameWorld.fbo is replaced so they can pick up the new
			// buffer.
			gameWorld.lights.fboUpdated();
		}

		// currentLevel.backgroundTexture indexes Assets.MAP_BG1 to choose the water image.
		final Texture bigMap = gameWorld.screen.handler.assets.get(Assets.MAP_BG1[gameWorld.currentLevel.backgroundTexture]);

		batch.setColor(1, 1, 1, 1f);

		gameWorld.bgFbo.begin();
		// Clears to opaque black so nothing from a previous frame shows through.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.enableBlending();

		batch.begin();
		// When camOffsetX is positive the width shrinks by half of it; e.g. a world width of 1280
		// with offset 100 gives 1230.
		final float camHeight = gameWorld.screen.gamePort.getWorldHeight(),
				camWidth = (gameWorld.screen.camOffsetX > 0) ? gameWorld.screen.gamePort.getWorldWidth() - gameWorld.screen.camOffsetX * 0.5f
						: gameWorld.screen.gamePort.getWorldWidth();

		gameWorld.lights.setWaterLight(camWidth, camHeight);

		batch.draw(bigMap, -gameWorld.screen.camOffsetX, -gameWorld.screen.camOffsetY, camWidth, camHeight);

		batch.draw(atlas.findRegion("playground"), gameWorld.playArea.x, gameWorld.playArea.y, gameWorld.playArea.width, gameWorld.playArea.height);

		batch.draw(atlas.findRegion("cut_zone"), gameWorld.cutArea.x, gameWorld.cutArea.y, gameWorld.cutArea.width, gameWorld.cutArea.height);

		Sprite sprite = gameWorld.spriteGen.obtain(atlas.findRegion("outer_corner"));

		// Half the corner width, so each corner sprite is centered on a playArea corner; a
		// 32-pixel corner gives 16.
		final int offset = (int) sprite.getWidth() / 2;

		sprite.setPosition(gameWorld.playArea.x - offset, gameWorld.playArea.y - offset);
		sprite.draw(batch);

		// Flips add up on the same sprite: bottom-left is drawn unflipped, bottom-right flipped in
		// x, top-right flipped in x and y, and top-left flipped in y only.
		sprite.flip(true, false);
		sprite.setPosition(gameWorld.playArea.x + gameWorld.playArea.width - offset, gameWorld.playArea.y - offset);
		sprite.draw(batch);

		sprite.flip(false, true);
		sprite.setPosition(gameWorld.playArea.x + gameWorld.playArea.width - offset, gameWorld.playArea.y + gameWorld.playArea.height - offset);
		sprite.draw(batch);

		sprite.flip(true, false);
		sprite.setPosition(gameWorld.playArea.x - offset, gameWorld.playArea.y + gameWorld.playArea.height - offset);
		sprite.draw(batch);

		gameWorld.spriteGen.free(sprite);

		sprite = gameWorld.spriteGen.obtain(atlas.findRegion("outer_line"));

		final float w1 = sprite.getWidth(), h1 = sprite.getHeight();

		// The +1 makes the tiles reach the far corner, and the last one may overlap it; width 500,
		// offset 16 and tile 40 give 468 / 40 = 11, so 12 tiles.
		int n = (int) ((gameWorld.playArea.width - 2 * offset) / sprite.getWidth()) + 1;

		// The bottom edge sits just below playArea and the top edge sits just above it.
		float y = gameWorld.playArea.y - sprite.getHeight(), x = gameWorld.playArea.x + offset;

		for (int i = 0; i < n; i++) {
			sprite.setPosition(x, y);
			sprite.draw(batch);
			x += sprite.getWidth();
		}

		sprite.setOriginCenter();
		sprite.flip(false, true);
		x = gameWorld.playArea.x + offset;
		y = gameWorld.playArea.y + gameWorld.playArea.height;

		for (int i = 0; i < n; i++) {
			sprite.setPosition(x, y);
			sprite.draw(batch);
			x += sprite.getWidth();
		}

		// Width and height were saved before rotating, so after the quarter turn the size is
		// swapped to tile up the left and right edges.
		sprite.rotate90(false);
		sprite.setSize(h1, w1);
		n = (int) ((gameWorld.playArea.height - 2 * offset) / sprite.getHeight()) + 1;
		x = gameWorld.playArea.x - sprite.getWidth();
		y = gameWorld.playArea.y + offset;

		for (int i = 0; i < n; i++) {
			sprite.setPosition(x, y);
			sprite.draw(batch);
			y += sprite.getHeight();
		}

		sprite.flip(false, true);
		x = gameWorld.playArea.x + gameWorld.playArea.width;
		y = gameWorld.playArea.y + offset;

		for (int i = 0; i < n; i++) {
			sprite.setPosition(x, y);
			sprite.draw(batch);
			y += sprite.getHeight();
		}

		gameWorld.spriteGen.free(sprite);

		// The inner border is drawn only when a cut zone exists.
		if (gameWorld.cutArea.width > 0) {
			sprite = gameWorld.spriteGen.obtain(atlas.findRegion("inner_corner"));

			sprite.setOriginCenter();

			sprite.setPosition(gameWorld.cutArea.x, gameWorld.cutArea.y);
			sprite.draw(batch);

			// Each clockwise quarter turn readies the corner for the next position: bottom-left,
			// then top-left, top-right and bottom-right.
			sprite.rotate90(true);

			sprite.setPosition(gameWorld.cutArea.x, gameWorld.cutArea.y + gameWorld.cutArea.getHeight() - sprite.getHeight());
			sprite.draw(batch);

			sprite.rotate90(true);

			sprite.setPosition(gameWorld.cutArea.x + gameWorld.cutArea.getWidth() - sprite.getWidth(),
					gameWorld.cutArea.y + gameWorld.cutArea.getHeight() - sprite.getHeight());
			sprite.draw(batch);

			sprite.rotate90(true);

			sprite.setPosition(gameWorld.cutArea.x + gameWorld.cutArea.width - sprite.getWidth(), gameWorld.cutArea.y);
			sprite.draw(batch);

			// Inner corners lie inside cutArea instead of straddling its edge, so the lines start
			// a full corner width in.
			final int offset1 = (int) sprite.getWidth();
			sprite = new Sprite(atlas.findRegion("inner_line"));

			n = (int) ((gameWorld.cutArea.width - 2 * offset1) / sprite.getWidth()) + 1;
			y = gameWorld.cutArea.y;
			x = gameWorld.cutArea.x + offset1;

			for (int i = 0; i < n; i++) {
				sprite.setPosition(x, y);
				sprite.draw(batch);
				x += sprite.getWidth();
			}

			sprite.setOriginCenter();
			sprite.flip(false, true);
			y = gameWorld.cutArea.y + gameWorld.cutArea.height - sprite.getHeight();
			x = gameWorld.cutArea.x + offset1;

			for (int i = 0; i < n; i++) {
				sprite.setPosition(x, y);
				sprite.draw(batch);
				x += sprite.getWidth();
			}

			sprite.rotate90(false);
			// After the quarter turn the width and height are swapped so the vertical runs tile by
			// the rotated height.
			sprite.setSize(sprite.getHeight(), sprite.getWidth());
			n = (int) ((gameWorld.cutArea.height - 2 * offset1) / sprite.getHeight()) + 1;
			x = gameWorld.cutArea.x;
			y = gameWorld.cutArea.y + offset1;

			for (int i = 0; i < n; i++) {
				sprite.setPosition(x, y);
				sprite.draw(batch);
				y += sprite.getHeight();
			}

			sprite.flip(false, true);
			x = gameWorld.cutArea.x + gameWorld.cutArea.width - sprite.getWidth();
			y = gameWorld.cutArea.y + offset1;

			for (int i = 0; i < n; i++) {
				sprite.setPosition(x, y);
				sprite.draw(batch);
				y += sprite.getHeight();
			}

			gameWorld.spriteGen.free(sprite);
		}

		for (final Runway runway : gameWorld.runways) {
			// Only takeoff runways get a painted strip, drawn 4 pixels below runwayPosition.
			if (runway.type == Station.TAKEOFF_RUNWAY) {
				batch.draw(atlas.findRegion("runway"), runway.runwayPosition.x, runway.runwayPosition.y - 4);
			}
		}

		final Sprite stationBaseSprite = gameWorld.spriteGen.obtain(atlas.findRegion("station_base"));

		for (final Station station : gameWorld.stations) {

			// The base starts 12 + 4 = 16 pixels before the station's position and is rotated
			// about its own center to station.angle.
			stationBaseSprite.setPosition(station.pos.x - LayoutSize.stationOutsideInteriorOffset - 4, station.pos.y - LayoutSize.stationOutsideInteriorOffset - 4);
			stationBaseSprite.setOriginCenter();
			stationBaseSprite.setRotation(station.angle);
			stationBaseSprite.draw(batch);

			// The logo is placed at pos + 64 - 21, i.e. 43 pixels in on each axis.
			batch.draw(logoRegions.get(station.type), station.pos.x + LayoutSize.stationHalfSize - 21, station.pos.y + LayoutSize.stationHalfSize - 21);

			final int index = Station.getIndexFromAngle(station.angle);

			final Sprite shadowSprite = gameWorld.spriteGen.obtain(stationShadowRegions.get(index));

			// Angles 0 and 90 share one offset, 180 shifts the shadow 4 pixels right, and any
			// other angle shifts it 4 pixels up.
			if (station.angle == 0)
				shadowSprite.setPosition(station.pos.x - 12, station.pos.y - 12);
			else if (station.angle == 90)
				shadowSprite.setPosition(station.pos.x - 12, station.pos.y - 12);
			else if (station.angle == 180)
				shadowSprite.setPosition(station.pos.x + 4, station.pos.y - 12);
			else
				shadowSprite.setPosition(station.pos.x - 12, station.pos.y + 4);

			shadowSprite.draw(batch);

			// Each shadow sprite goes back to the pool as soon as it is drawn, so the loop holds
			// only one at a time.
			gameWorld.spriteGen.free(shadowSprite);

		}

		gameWorld.spriteGen.free(stationBaseSprite);

		batch.end();

		gameWorld.bgFbo.end();

		// The texture is published only after bgFbo.end, once all drawing into it has finished.
		gameWorld.backGroundTexture = gameWorld.bgFbo.getColorBufferTexture();

	}

}
