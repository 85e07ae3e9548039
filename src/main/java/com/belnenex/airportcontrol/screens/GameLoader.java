/*
 * Lets the AssetManager produce the GameHandler as if it were an asset. On the first load a
 * handler is built from the launcher carried in the parameter and kept in a field. Every load then
 * asks that handler to load and returns it only when its load reports success.
 */
package com.belnenex.airportcontrol.screens;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.GameLauncher;

public class GameLoader extends SynchronousAssetLoader<GameHandler, GameLoader.GameLoaderParameter>{

    private GameHandler handler;

    public GameLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public GameHandler load(AssetManager assetManager, String fileName, FileHandle file, GameLoaderParameter parameter) {

        // Because the handler lives in a field, later load calls reuse it for any file name and
        // only call its load method again.
        if(handler == null){
            handler = new GameHandler(parameter.game);
        }

        // A false result from the handler's load yields null in place of the handler.
        return handler.load() ? handler : null;

    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, GameLoaderParameter parameter) {
        return null;
    }

    /**
     * load reads game from this parameter whenever no handler exists yet, so the first load needs
     * one.
     */
    public static class GameLoaderParameter extends AssetLoaderParameters<GameHandler> {

        GameLauncher game;

        public GameLoaderParameter(GameLauncher game) {
            this.game = game;
        }


    }
}
