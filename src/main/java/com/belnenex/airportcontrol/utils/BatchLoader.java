/*
 * Lets an AssetManager create a SpriteBatch as if it were a loadable asset. The parameter carries
 * the game launcher; loading builds the batch, stores it on the launcher and returns it. Because
 * the loader is synchronous, the batch is created on the thread that drives the manager's update.
 */
package com.belnenex.airportcontrol.utils;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.belnenex.airportcontrol.GameLauncher;

public class BatchLoader extends SynchronousAssetLoader<SpriteBatch, BatchLoader.BatchLoaderParameter> {
    public BatchLoader (FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public SpriteBatch load (AssetManager assetManager, String fileName, FileHandle file, BatchLoaderParameter parameter) {
        // Needs a non-null parameter with its game set. The new batch is assigned to the launcher
        // field and also returned, so both refer to the same instance.
        parameter.game.batch = new SpriteBatch();
        return parameter.game.batch;
    }

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, BatchLoaderParameter parameter) {
        // Returning null tells the manager that this asset has no dependencies to load first.
        return null;
    }

    /**
     * Carries the launcher into load. The game field is package-private, so code outside this
     * package can only set it through the constructor.
     */
    static public class BatchLoaderParameter extends AssetLoaderParameters<SpriteBatch> {
        GameLauncher game;
        public BatchLoaderParameter (GameLauncher game) {
            this.game = game;
        }
    }
}
