package com.belnenex.airportcontrol.tools;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.belnenex.airportcontrol.GameLauncher;
import com.belnenex.airportcontrol.screens.GameHandler;
import com.belnenex.airportcontrol.screens.GameLoader;
import com.belnenex.airportcontrol.utils.BatchLoader;

/**
 * Queues every asset of the game on one AssetManager. Nothing is loaded here: SplashScreen drives
 * manager.update() once per frame. The queue runs in order, so the batch comes first and the
 * GameHandler, which reads all the others, comes last. The manager is never disposed, because it
 * owns the shared SpriteBatch.
 */
public class Assets {

    /**
     * Map backgrounds, indexed by LevelData.backgroundTexture.
     */
    public static String[] MAP_BG1 = {"textures/map_bg_0.jpg"};

    private static final String[] SOUNDS = {
            "sounds/planearrive.mp3",
            "sounds/planecrash.mp3",
            "sounds/planelanding.mp3",
            "sounds/plane_timeout.mp3",
            "sounds/planeselect.mp3",
            "sounds/planetarget.mp3",
            "sounds/planetakeoff.mp3",
            "sounds/planetimeoutalarm.mp3",
            "sounds/coin_count.mp3",
            "sounds/button_click.mp3",
            "sounds/popup_open.mp3",
            "sounds/level_over_score_coin.mp3",
            "sounds/starshow.mp3",
            "sounds/level_over_no_star.mp3"};

    public AssetManager manager;

    public void load(GameLauncher game) {
        // Every call builds a fresh manager and drops the one held before.
        manager = new AssetManager();
        FileHandleResolver resolver = manager.getFileHandleResolver();
        // The custom loaders must be registered before the load calls below that name their types.
        manager.setLoader(SpriteBatch.class, new BatchLoader(resolver));
        manager.setLoader(GameHandler.class, new GameLoader(resolver));

        // The batch must exist before the splash screen draws, so it is queued first; the names
        // of the batch and the handler are never opened as files.
        manager.load("batch", SpriteBatch.class, new BatchLoader.BatchLoaderParameter(game));
        manager.load("atlas/home_ui.atlas", TextureAtlas.class);

        // Backgrounds are stretched to the world size, so they are filtered linearly.
        TextureLoader.TextureParameter linear = new TextureLoader.TextureParameter();
        // Both the shrink and the stretch filters are needed. Without them a background would draw
        // with the default nearest filter.
        linear.minFilter = Texture.TextureFilter.Linear;
        linear.magFilter = Texture.TextureFilter.Linear;
        manager.load("textures/main_bg.jpg", Texture.class, linear);
        // Every entry is queued, so any path added to MAP_BG1 must exist as a file.
        for (String bg : MAP_BG1)
            manager.load(bg, Texture.class, linear);

        manager.load("atlas/game_src.atlas", TextureAtlas.class);
        manager.load("atlas/map_creator.atlas", TextureAtlas.class);
        // The home skin shares its regions with the splash atlas; the game skin uses
        // skin/gameui.atlas beside its json.
        manager.load("skin/homeui.json", Skin.class, new SkinLoader.SkinParameter("atlas/home_ui.atlas"));
        manager.load("skin/gameui.json", Skin.class);
        // The loader reads light_ambient.frag beside the vertex shader.
        manager.load("shaders/light_ambient.vert", ShaderProgram.class);
        // Every path here must exist, or loading fails.
        for (String sound : SOUNDS)
            manager.load(sound, Sound.class);

        // This must stay last so that everything it reads is already loaded.
        manager.load("gamehandler", GameHandler.class, new GameLoader.GameLoaderParameter(game));
    }
}
